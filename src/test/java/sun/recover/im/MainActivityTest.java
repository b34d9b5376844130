/*
 * Drives the first start after an IM login: it has the replacement servers issue a token pair for
 * user 1003, opens the password login screen, and hands the app the IM server's login reply
 * directly through ServerRxMsg.rspLogin instead of over a socket. It then waits for the main
 * screen, for both tokens to be replaced by ones the server maps back to 1003, and for the
 * directory sync to fill the SQLite tables and preferences. The counts it checks (5 users, 4
 * company rows, 2 groups, 4 apps) are what the replacement server's data yields.
 */
package sun.recover.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.jalderen.customsystem.ImLogin;

import sun.recover.im.act.login.LoginPass;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.db.BeanCompany;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.USer;
import sun.recover.manager.USerUtils;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.sqlite.SQLiteUtils;

/** The first start after login syncs the company directory, groups and apps, and refreshes the tokens. */
@RunWith(AppTestRunner.class)
public class MainActivityTest extends AppCase {
    @Test
    public void firstStartSyncsDirectoryAndRefreshesTokens() {
        // Index 0 is the access token and index 1 the refresh token, as the reply builder below
        // uses them.
        String[] login = TestServers.start().state().issueTokens("1003");
        AppLauncher.launch(LoginPass.class);
        // With a null class, waitFor serves as a short pause, so the login screen is set up before
        // the reply reaches it.
        AppLauncher.waitFor(null, 500);
        // the IM server's login reply, as the socket hands it over after "wangfang" logged in
        ServerRxMsg.rspLogin(ImLogin.RSP_LOGIN.newBuilder().setResult(0).setSelfId(1003)
                .setAccessToken(login[0]).setRefreshToken(login[1]).build().toByteArray());
        assertTrue(AppLauncher.waitFor(MainActivity.class, 3000) instanceof MainActivity);
        // The tokens count as refreshed only when both differ from the issued pair; one rotated
        // token alone keeps the poll waiting.
        assertTrue("tokens refreshed", AppLauncher.until(() -> !login[0].equals(USerUtils.getToken())
                && !login[1].equals(USerUtils.getreToken()), 5000));
        // The server must map the new access token back to 1003, so tokens merely changed on the
        // device would fail here.
        assertEquals("1003", TestServers.start().state().userOfAccessToken(USerUtils.getToken()));

        // Both the user table and the app list fill asynchronously, so the poll waits up to 10 s
        // for both before the later asserts read them without waiting.
        assertTrue("employees", AppLauncher.until(() -> size(USer.class) == 5 && SPFUtil.getInstance().getAllAppList() != null, 10000));
        assertEquals("示例科技有限公司", InfoCompany.getCompanyName());
        assertEquals(4, size(BeanCompany.class));
        assertEquals(2, size(BeanGroup.class));
        assertEquals(2, SPFUtil.getInstance().getGroupList().size());
        assertTrue(SPFUtil.getInstance().getSystemAppList().size() > 0);
        assertEquals(4, SPFUtil.getInstance().getAllAppList().size());
        assertTrue("logged in", AppLauncher.until(USerUtils::getLoginStatus, 5000));
    }

    /**
     * An empty table can come back as null from qureyData; mapping it to 0 lets the polls above
     * compare counts without a NullPointerException.
     */
    private static int size(Class<?> c) {
        java.util.List<?> l = SQLiteUtils.qureyData(c);
        return l == null ? 0 : l.size();
    }
}
