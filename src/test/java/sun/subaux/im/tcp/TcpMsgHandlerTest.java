package sun.subaux.im.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.easysocket.EasySocket;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ServerChatMsg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.ImServer;
import stubs.server.ReplacementServers;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.TestServers;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.service.TcpService;
import sun.subaux.im.LittleEndianBytes;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttpTest;

/**
 * The IM socket of the app (TcpService + EasySocket stand-in) against the replacement IM server: the login through
 * TcpMsgHandler.imLogin stores the id and tokens from RSP_LOGIN; a 1:1 text sent by ServerTxMsg reaches another
 * logged-in user (a plain socket client here) and the sender's stored message is marked sent, a text of over 32767
 * bytes too; that user's text reaches the app and is stored as received.
 */
@RunWith(AppTestRunner.class)
public class TcpMsgHandlerTest {
    private ReplacementServers servers;
    private Activity screen;
    private Socket peer;

    @Before
    public void setUp() {
        servers = TestServers.start();
        // The sandbox is shared with other tests: no connection or open screens left from them.
        EasySocket.getInstance().destroyConnection();
        BaseStack.baseStack = null;
        // Messages are handed on through the screen on top (as while the login screen shows).
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        BaseStack.newIntance().addActivity(screen);
    }

    @After
    public void tearDown() throws IOException {
        SocketHelper.getInstance().disconnect();
        SocketHelper.getInstance().destroy();
        BaseStack.newIntance().removeActivity(screen);
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void loginStoresIdAndTokensTheServerAccepts() {
        loginApp("zhangwei", "123456");

        assertEquals(1001L, MeUtils.getId());
        assertEquals("zhangwei", USerUtils.getLoginName());
        assertEquals("1001", servers.state().userOfAccessToken(USerUtils.getToken()));
        assertFalse(USerUtils.getreToken().isEmpty());
        // The first login opens the main screen.
        Intent started = shadowOf(SunApp.sunApp).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void textReachesTheOtherUserAndIsMarkedSent() throws Exception {
        loginApp("zhangwei", "123456");
        DataInputStream in = loginPeer("lina", "123456");

        // As USerChatAct does: the text is stored as "sending" (0), then handed to ServerTxMsg.
        DbMsg sent = ChatMsgSend.textToDbMsg("你好，李娜", 1002L, false, null, null, null, 0, 0);
        sent.setMsgSendStatus(0);
        DbMsg.upDbMsg(sent);
        ServerTxMsg.sendMsg(sent);

        ServerChatMsg.PERSONAGE_MSG got;
        do { // texts kept for lina by earlier tests come first
            got = ServerChatMsg.PERSONAGE_MSG.parseFrom(readUntil(in, 1000));
        } while (!got.getMsgId().equals(sent.getMsgId()));
        assertEquals(1001L, got.getSenderId());
        assertEquals(1002L, got.getRecverId());
        assertEquals(0, got.getMsgType());
        assertEquals("你好，李娜", ServerChatMsg.Text_MSG.parseFrom(got.getMsg()).getContext());

        MyOkHttpTest.await("the server's ack marks the message sent",
                () -> DbMsg.getDbMsgMsgId("1002", sent.getMsgId()).getMsgSendStatus() == 1);
        // Its callback is done, so no timeout can mark it failed later.
        assertFalse(ServerTxMsg.sendList.containsKey(sent.getMsgId()));

        // The other way: the peer's text is stored in the app as received.
        String replyId = "PEER-" + UUID.randomUUID();
        ServerChatMsg.PERSONAGE_MSG reply = ServerChatMsg.PERSONAGE_MSG.newBuilder()
                .setMsg(ServerChatMsg.Text_MSG.newBuilder().setContext("收到").build().toByteString())
                .setMsgId(replyId).setMsgType(0).setSenderId(1002L).setRecverId(1001L).build();
        peer.getOutputStream().write(ImServer.frame(1000, reply.toByteArray()));
        MyOkHttpTest.await("the reply is stored", () -> DbMsg.getDbMsgMsgId("1002", replyId) != null);
        DbMsg received = DbMsg.getDbMsgMsgId("1002", replyId);
        assertEquals("收到", received.getMsg());
        assertEquals(DbMsg.RX, received.getType());
        assertEquals(1002L, received.getReceiId());
    }

    @Test
    public void longTextReachesTheOtherUserAndIsMarkedSent() throws Exception {
        loginApp("zhangwei", "123456");
        DataInputStream in = loginPeer("lina", "123456");

        // A pasted report: the message is over 32767 bytes (the header's length is read unsigned).
        String text = String.join("", Collections.nCopies(2000, "Long report line. "));
        DbMsg sent = ChatMsgSend.textToDbMsg(text, 1002L, false, null, null, null, 0, 0);
        sent.setMsgSendStatus(0);
        DbMsg.upDbMsg(sent);
        ServerTxMsg.sendMsg(sent);

        ServerChatMsg.PERSONAGE_MSG got;
        do {
            got = ServerChatMsg.PERSONAGE_MSG.parseFrom(readUntil(in, 1000));
        } while (!got.getMsgId().equals(sent.getMsgId()));
        assertEquals(text, ServerChatMsg.Text_MSG.parseFrom(got.getMsg()).getContext());
        MyOkHttpTest.await("the server's ack marks the message sent",
                () -> DbMsg.getDbMsgMsgId("1002", sent.getMsgId()).getMsgSendStatus() == 1);
    }

    /** Opens the app's connection through TcpService and logs in through TcpMsgHandler. */
    private void loginApp(String name, String password) {
        Robolectric.buildService(TcpService.class, new Intent().putExtra("type", 0)).create().startCommand(0, 1);
        MyOkHttpTest.await("socket connected", () -> EasySocket.getInstance().getConnect() != null
                && EasySocket.getInstance().getConnect().getConnectionStatus() == 2);

        TcpMsgHandler.imLogin(SunApp.sunApp, name, password, false, false, "登录中...");

        // Opening the main screen is the last thing the first login does.
        MyOkHttpTest.await("RSP_LOGIN handled", () -> shadowOf(SunApp.sunApp).peekNextStartedActivity() != null);
    }

    /** Another user, logged in with a plain socket speaking the IM protocol. */
    private DataInputStream loginPeer(String name, String password) throws IOException {
        peer = new Socket("127.0.0.1", 8851);
        peer.setSoTimeout(10_000);
        ImLogin.REQ_LOGIN req = ImLogin.REQ_LOGIN.newBuilder().setDeviceType(2).setMethod(0).setUsername(name)
                .setCheckCode(password).setAppType("android").build();
        OutputStream out = peer.getOutputStream();
        out.write(ImServer.frame(1, req.toByteArray()));
        DataInputStream in = new DataInputStream(peer.getInputStream());
        assertEquals(0, ImLogin.RSP_LOGIN.parseFrom(readUntil(in, 2)).getResult());
        return in;
    }

    /** The body of the next frame with this command (others are skipped); the socket's timeout bounds the wait. */
    private static byte[] readUntil(DataInputStream in, int cmd) throws IOException {
        while (true) {
            byte[] head = new byte[10];
            in.readFully(head);
            byte[] body = new byte[LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 6, 8)) & 0xFFFF];
            in.readFully(body);
            if (LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 4, 6)) == (short) cmd) {
                return body;
            }
        }
    }
}
