/*
 * Checks, for two device manufacturers, that the splash screen registers with that maker's push
 * service and goes on to the login screen. Each pass resets the app, sets the manufacturer and the
 * system property read for the first maker, and clears the stored device token. It then expects
 * the device type paired with that maker by index and a stored, non-empty push token.
 */
package sun.recover.im.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.act.login.LoginPass;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.constants.ImConstants;

/** On Huawei and Xiaomi devices the splash screen registers with the vendor push (stand-ins) and goes on to login. */
@RunWith(AppTestRunner.class)
public class SplashActPushTest extends AppCase {
    @Test
    public void huaweiAndXiaomiReachLoginWithPushToken() {
        String[] makers = {"HUAWEI", "Xiaomi"};
        // Paired by index with makers: the first maker must store type 4, the second
        // ImConstants.XIAO_MI.
        int[] types = {4, ImConstants.XIAO_MI};
        for (int k = 0; k < 2; k++) {
            // Ending and resetting before each pass keeps one pass's stored state from satisfying
            // the next.
            AppLauncher.end();
            AppLauncher.reset();
            ShadowBuild.setManufacturer(makers[k]);
            // The property is given a value only for the first maker and is empty for the second.
            ShadowSystemProperties.override("ro.build.hw_emui_api_level", k == 0 ? "21" : "");
            // Clearing the token first means a non-empty token afterwards proves this launch's
            // registration stored one.
            SPFUtil.getInstance().setDeviceToken("");
            AppLauncher.launch(SplashAct.class);
            assertTrue(makers[k], AppLauncher.waitFor(LoginPass.class, 5000) instanceof LoginPass);
            assertEquals(types[k], SPFUtil.getInstance().getDeviceType());
            assertFalse(makers[k], TextUtils.isEmpty(SPFUtil.getInstance().getDeviceToken()));
        }
    }
}
