/*
 * Exercises HttpApps.updataVersion against the stub server's version record. Both tests reach that
 * record by reflection into the server state's versions object, under ANDROID, and restore it in a
 * finally block. The first test checks that no update dialog shows for the current version and
 * that one naming 1.1 shows once the record is raised. The second also points the record's url at
 * a long signed link to a stored file, presses the dialog's confirm button and waits for the
 * download-complete toast. offered scans the texts of the dialogs that are showing.
 */
package sun.subaux.backstage.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.State;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.act.login.LoginPass;
import sun.recover.utils.MaterialDialogUtil;

/**
 * The update check at start says nothing for the same version and offers the download for a newer one, which a long
 * link downloads too.
 */
@RunWith(AppTestRunner.class)
public class HttpAppsTest extends AppCase {
    @Test
    public void offersDownloadOnlyForNewerVersion() {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("liuyang", "123456");
        assertTrue(main instanceof MainActivity);
        // Waits 2 s so the update check at start has had its chance to show a dialog before its
        // absence is asserted.
        AppLauncher.waitFor(null, 2000);
        assertFalse("no update offered for 1.0", offered("发现新版本"));

        // The server's record is changed in place, which is why the finally block must put the old
        // version back for later tests.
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

    @Test
    public void downloadsTheUpdateFromALongLink() {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("liuyang", "123456");
        assertTrue(main instanceof MainActivity);
        AppLauncher.waitFor(null, 2000);
        MaterialDialogUtil.Companion.setInstance(null); // its download folder may be of an earlier test's device
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // so may the provider's roots

        // A 4096-byte file is stored as an apk, and its id goes into the path of the link.
        State.StoredFile apk = TestServers.start().state().storeFile("yanhui.apk", "application/vnd.android.package-archive", new byte[4096]);
        // A signed download link as a file store hands out, of 181 characters.
        String url = "https://127.0.0.1:22002/api/file-center/files/" + apk.id + "/yanhui.apk?Expires=1767225600"
                + "&OSSAccessKeyId=LTSY2RCsscrpfUxhFp6&Signature=kZ3rQ9xT2mW8vB5nL1pY7cF4hJ6dS0aE%2BgUiOoR%3D";
        JSONObject android = ((JSONObject) ReflectionHelpers.getField(TestServers.start().state(), "versions")).getJSONObject("ANDROID");
        // A copy is taken before version and url change, and putAll in finally writes those keys
        // back.
        JSONObject old = (JSONObject) android.clone();
        android.put("version", "1.1");
        android.put("url", url);
        try {
            HttpApps.updataVersion(main);
            assertTrue("update offered for 1.1", AppLauncher.until(() -> offered("发现新版本:1.1"), 5000));
            // Every dialog that is showing and has a sure button gets it pressed, which starts the
            // download.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.sure) != null) d.findViewById(R.id.sure).performClick();
            }
            // Polls up to 10 s for the 下载完成 toast the app shows when the download ends.
            assertTrue("the download finishes", AppLauncher.until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            android.putAll(old);
        }
    }

    private static boolean offered(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A substring match, so offered("发现新版本") is true for a dialog naming any version.
            if (d.isShowing() && AppLauncher.texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }
}
