/*
 * Logs the app in as chenjing, then closes its IM socket from under it and waits for the
 * replacement server to see user 1005 leave and come back, which shows that the app reconnects and
 * logs in again by itself. Only after that does a plain socket log the same account in. The app
 * must then drop back to the login screen with its login status cleared and the toast shown.
 */
package sun.subaux.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jalderen.customsystem.ImLogin;

import java.io.DataInputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ImServer;
import stubs.server.ReplacementServers;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.TestServers;
import sun.recover.im.act.login.LoginPass;
import sun.recover.manager.USerUtils;

/** A dropped socket is reconnected and logged in again; a login of the same user elsewhere logs the app out. */
@RunWith(AppTestRunner.class)
public class ServerRxMsgTest extends AppCase {
    @Test
    public void reconnectsAfterDropAndIsLoggedOutByLoginElsewhere() throws Exception {
        ReplacementServers servers = TestServers.start();
        AppLauncher.launch(LoginPass.class);
        assertTrue(AppLauncher.login("chenjing", "123456") instanceof MainActivity);
        assertTrue(AppLauncher.until(() -> servers.im().isOnline("1005"), 3000));

        // Reflection reads the connection's private socket field so the socket can be closed
        // directly, as a network drop would, without going through EasySocket's own disconnect.
        Socket appSocket = ReflectionHelpers.getField(com.easysocket.EasySocket.getInstance().getConnect(), "socket");
        appSocket.close(); // the connection drops
        assertTrue("dropped", AppLauncher.until(() -> !servers.im().isOnline("1005"), 3000));
        assertTrue("logged in again", AppLauncher.until(() -> servers.im().isOnline("1005"), 8000));

        try (Socket other = new Socket("127.0.0.1", 8851)) {
            ImLogin.REQ_LOGIN req = ImLogin.REQ_LOGIN.newBuilder().setDeviceType(2).setUsername("chenjing")
                    .setCheckCode("123456").setAppType("android").build();
            other.getOutputStream().write(ImServer.frame(1, req.toByteArray()));
            byte[] head = new byte[10];
            new DataInputStream(other.getInputStream()).readFully(head);
            // Byte 4 is the low byte of the little-endian command, so 2 means the server answered
            // this second login with a login reply.
            assertEquals(2, head[4]);
            assertTrue("back to login", AppLauncher.waitFor(LoginPass.class, 5000) instanceof LoginPass);
        }
        assertFalse(USerUtils.getLoginStatus());
        assertEquals("账号已在其他地方登陆", ShadowToast.getTextOfLatestToast());
    }
}
