/*
 * Runs user 1002 through the me tab against the test servers: it opens the profile, replaces the
 * avatar by answering the gallery pick and the crop request through the shadow activity, edits the
 * signature, clears chat history from settings and logs out. Each change is checked both on screen
 * and in what the servers hold, read through TestServers.start().state() and the IM server's
 * online list. tapInPopup clicks an item in the newest PopupWindow, and next drains queued
 * start-for-result requests up to one with a given action. The steps share one session and run in
 * a fixed order, each starting from the screen the previous one left.
 */
package sun.recover.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.SetCommenAct;
import sun.recover.im.TestServers;
import sun.recover.im.act.CommenSet;
import sun.recover.im.act.InfoUser;
import sun.recover.im.act.ModifySignature;
import sun.recover.im.act.MsgSet;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.USer;
import sun.recover.manager.USerUtils;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.usermanager.MeUtils;

/** The "me" tab: own profile, a new avatar and signature saved on the server, settings, log out. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // the start's phone screen
public class SunMeFragTest extends AppCase {
    @Test
    public void profileAvatarSignatureSettingsAndLogout() throws Exception {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("lina", "123456");
        // the tab is filled as the main screen starts: with the stored user's real name, or, before the sync has
        // stored the user, with the nickname from the login
        assertEquals("李娜", MeUtils.getRealname());
        assertEquals("娜娜", MeUtils.getNickname());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        AppLauncher.waitFor(null, 300);
        String me = AppLauncher.texts(main.findViewById(R.id.viewTop));
        assertTrue(me, me.contains("李娜") || me.contains("娜娜"));
        main.findViewById(R.id.viewTop).performClick();
        InfoUser info = (InfoUser) AppLauncher.waitFor(InfoUser.class, 2000);

        // a new avatar: picked from the gallery, cropped, uploaded and saved in the user's info
        info.findViewById(R.id.upIcon).performClick();
        tapInPopup(R.id.delHistory); // "从手机相册选择"
        ShadowActivity shadow = shadowOf(info);
        // The crop request only exists once the pick result has been delivered, so the two results
        // are fed in this order.
        ShadowActivity.IntentForResult pick = next(shadow, Intent.ACTION_PICK);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 40x40 PNG is written so the app has an image file to decode from the returned
        // file URI.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = next(shadow, "com.android.camera.action.CROP");
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The test stands in for the crop app: it writes the image to the output URI the request
        // names, then reports RESULT_OK with no data intent.
        Uri output = crop.intent.getParcelableExtra("output");
        java.nio.file.Files.copy(picked.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload finishes asynchronously, so its success toast is polled for up to five
        // seconds.
        assertTrue(AppLauncher.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JSONObject onServer = TestServers.start().state().user("1002");
        assertTrue(onServer.getString("avatar"), onServer.getString("avatar").startsWith("https://127.0.0.1:"));
        // The local USer row for 1002 must hold the same URL the server stored, which must point
        // at the local test server.
        assertEquals(onServer.getString("avatar"), USer.getUSer("1002").getAvatar());

        // the signature, saved through the same user-info update
        info.findViewById(R.id.tvSignature).performClick();
        Activity sign = AppLauncher.waitFor(ModifySignature.class, 2000);
        ((EditText) sign.findViewById(R.id.edtName)).setText("今天也要加油");
        sign.findViewById(R.id.head_tvBeizhu).performClick();
        // The save reaches the server asynchronously, so its state is polled rather than read
        // once.
        assertTrue(AppLauncher.until(() -> "今天也要加油".equals(TestServers.start().state().user("1002").getString("signature")), 5000));
        // Two backs return from the signature and profile screens to the main screen.
        sign.onBackPressed();
        AppLauncher.waitFor(InfoUser.class, 1000).onBackPressed();
        AppLauncher.waitFor(null, 300);
        main.findViewById(R.id.viewTop).performClick(); // the profile shows the saved signature
        info = (InfoUser) AppLauncher.waitFor(InfoUser.class, 2000);
        assertEquals("今天也要加油", ((TextView) info.findViewById(R.id.tvSignature)).getText().toString());
        info.onBackPressed();
        AppLauncher.waitFor(null, 300);

        // settings: clearing all chat history drops every chat's messages
        DbMsg msg = new DbMsg();
        msg.setMsgId("m1");
        msg.setReceiId(1003);
        msg.setSendId(1002);
        msg.setType(DbMsg.RX);
        msg.setMsg("你好");
        ServerRxMsg.notifyUpdata(msg); // as a message from wangfang is stored
        assertEquals(1, DbMsg.getAllDbMsg("1003").size());
        main.findViewById(R.id.tvSet).performClick();
        Activity set = AppLauncher.waitFor(SetCommenAct.class, 2000);
        set.findViewById(R.id.tvCommen).performClick();
        // Each settings sub-screen is opened and left, then SetCommenAct is awaited again so the
        // next click lands on it.
        AppLauncher.waitFor(CommenSet.class, 2000).onBackPressed();
        set.findViewById(R.id.tvMsgReMind).performClick();
        AppLauncher.waitFor(MsgSet.class, 2000).onBackPressed();
        AppLauncher.waitFor(SetCommenAct.class, 2000);
        set.findViewById(R.id.tvClearHistory).performClick();
        tapInPopup(R.id.delHistory);
        assertEquals("聊天记录删除成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the lookup yields null rather than an empty list.
        assertNull(DbMsg.getAllDbMsg("1003"));

        // log out: back at the login screen, the socket closed
        assertTrue(TestServers.start().im().isOnline("1002"));
        set.findViewById(R.id.tvLoginOut).performClick();
        tapInPopup(R.id.delHistory);
        assertTrue(AppLauncher.waitFor(LoginPass.class, 3000) instanceof LoginPass);
        assertFalse(USerUtils.getLoginStatus());
        assertTrue(AppLauncher.until(() -> !TestServers.start().im().isOnline("1002"), 5000));
        // The stored user id is still readable after logging out.
        assertEquals(1002L, MeUtils.getId());
    }

    /**
     * Acts on the latest popup only, so it must follow the click that opened it; in this test the
     * same id is the item used in the avatar, clear-history and logout popups.
     */
    private static void tapInPopup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        // The short pause lets the item's action run before the caller checks its effects.
        AppLauncher.waitFor(null, 200);
    }

    /** The next screen started for a result with this action (the main screen's own start-up requests aside). */
    private static ShadowActivity.IntentForResult next(ShadowActivity shadow, String action) {
        ShadowActivity.IntentForResult r;
        do {
            // Each non-matching request is consumed and lost to later calls; when the queue runs
            // out the result is null.
            r = shadow.getNextStartedActivityForResult();
        } while (r != null && !action.equals(r.intent.getAction()));
        return r;
    }
}
