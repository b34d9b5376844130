package sun.subaux.backstage.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.TestServers;
import sun.recover.im.act.login.LoginPass;

/** The update check at start says nothing for the same version and offers the download for a newer one. */
@RunWith(AppTestRunner.class)
public class HttpAppsTest extends AppCase {
    @Test
    public void offersDownloadOnlyForNewerVersion() {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("liuyang", "123456");
        assertTrue(main instanceof MainActivity);
        AppLauncher.waitFor(null, 2000);
        assertFalse("no update offered for 1.0", offered("发现新版本"));

        JSONObject android = ((JSONObject) ReflectionHelpers.getField(TestServers.start().state(), "versions")).getJSONObject("ANDROID");
        String old = android.getString("version");
        android.put("version", "1.1");
        try {
            HttpApps.updataVersion(main);
            assertTrue("update offered for 1.1", AppLauncher.until(() -> offered("发现新版本:1.1"), 5000));
        } finally {
            android.put("version", old);
        }
    }

    private static boolean offered(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppLauncher.texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }
}
