/*
 * Logs in as lina three times in one test: with an empty field, then a wrong password, then the
 * right one. The first two attempts must leave LoginPass in front. Only the third reaches
 * MainActivity and stores the account id, a token the server issued and a refresh token.
 */
package sun.recover.im.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.TestServers;
import sun.recover.manager.USerUtils;
import sun.subaux.im.usermanager.MeUtils;

/** Password login over the IM socket; an empty field or a wrong password stays on LoginPass. */
@RunWith(AppTestRunner.class)
public class LoginPassTest extends AppCase {
    @Test
    public void loginReachesMainOnlyWithRightPassword() {
        AppLauncher.launch(LoginPass.class);
        assertTrue(AppLauncher.login("lina", "", 2000) instanceof LoginPass); // empty field: the click just returns
        // No toast appears either, so the empty field stops the attempt before any request is
        // sent.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(AppLauncher.login("lina", "654321", 3000) instanceof LoginPass);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(USerUtils.getLoginStatus());

        assertTrue(AppLauncher.login("lina", "123456") instanceof MainActivity);
        assertEquals(1002L, MeUtils.getId());
        // The stored access token must map back to user 1002 on the test server.
        assertEquals("1002", TestServers.start().state().userOfAccessToken(USerUtils.getToken()));
        assertFalse(USerUtils.getreToken().isEmpty());
    }
}
