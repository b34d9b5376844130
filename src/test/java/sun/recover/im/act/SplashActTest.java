package sun.recover.im.act;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.act.login.LoginPass;
import sun.recover.manager.USerUtils;

/** The splash screen opens the login screen when nobody is logged in, the main screen when a login is stored. */
@RunWith(AppTestRunner.class)
public class SplashActTest extends AppCase {
    @Test
    public void opensLoginOrMainByStoredLogin() {
        AppLauncher.launch(SplashAct.class);
        assertTrue(AppLauncher.waitFor(LoginPass.class, 5000) instanceof LoginPass);

        AppLauncher.end();
        AppLauncher.reset();
        USerUtils.setLoginName("zhangwei");
        USerUtils.setLoginPass("123456");
        USerUtils.setLoginStatus(true);
        AppLauncher.launch(SplashAct.class);
        assertTrue(AppLauncher.waitFor(MainActivity.class, 5000) instanceof MainActivity);
    }
}
