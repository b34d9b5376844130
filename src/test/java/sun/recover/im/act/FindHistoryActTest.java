/*
 * Tests a chat's history screens end to end against the replacement servers. One test logs in
 * through the app, stores an image and a PDF on the file server, and has a raw socket log in as
 * user 1003 and send an image, a video and a file. It then walks from the chat to its settings, to
 * the history, to the media grid (save, forward, delete) and to the file list (download, open with
 * another app), and finally clears the record from the settings popup. The second test starts the
 * download screen for a file the server does not hold and checks that the button comes back for a
 * retry.
 */
package sun.recover.im.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ServerChatMsg;

import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;

import stubs.server.ImServer;
import stubs.server.State;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.USerSet;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.media.VideoImgChoose;
import sun.recover.module.file.DownFile;
import sun.recover.module.file.FileBean;
import sun.recover.utils.ActJumpUtils;

/** A chat's history: its images and videos (save, forward, delete), its files (download, open), clearing it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // the start's phone screen
public class FindHistoryActTest extends AppCase {
    @Test
    public void mediaAndFilesOfAChatAndClearingIt() throws Exception {
        State state = TestServers.start().state();
        AppLauncher.launch(LoginPass.class);
        AppLauncher.login("lina", "123456");
        // The chat is opened from the stored user 1003, so the test waits until the directory sync
        // has written that user.
        assertTrue(AppLauncher.until(() -> USer.getUSer("1003") != null, 10000));
        // A short array that begins like a PNG header; pdf is 3000 zero bytes, matching the
        // fileSize "3000" sent with it.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        byte[] pdf = new byte[3000];
        // storeFile returns the stored entry, and url turns its id and name into the download
        // address the messages carry.
        String image = url(state.storeFile("a.png", "image/png", png));
        String doc = url(state.storeFile("report.pdf", "application/pdf", pdf));
        // The socket writes the login frame but never reads the reply; the three sends follow at
        // once on the same stream.
        try (Socket wangfang = new Socket("127.0.0.1", 8851)) { // wangfang sends an image, a video and a file
            OutputStream out = wangfang.getOutputStream();
            out.write(ImServer.frame(1, ImLogin.REQ_LOGIN.newBuilder().setDeviceType(2).setUsername("wangfang")
                    .setCheckCode("123456").setAppType("android").build().toByteArray()));
            send(out, "i1", 1, ServerChatMsg.Img_MSG.newBuilder().setThumbnailUrl(image).setSourceUrl(image).build().toByteString());
            send(out, "v1", 3, ServerChatMsg.Video_MSG.newBuilder().setThumbnailUrl(image).setSourceUrl(image).setVideoTime(3).build().toByteString());
            send(out, "f1", 4, ServerChatMsg.File_MSG.newBuilder().setFileName("report.pdf").setFileSize("3000").setSourceUrl(doc).build().toByteString());
            // The socket stays open until all three messages (i1, v1, f1) are stored for
            // conversation 1003; getAllDbMsg may return null before the first arrives.
            assertTrue(AppLauncher.until(() -> DbMsg.getAllDbMsg("1003") != null && DbMsg.getAllDbMsg("1003").size() == 3, 5000));
        }

        USerChatAct.startUserChat(MsgChat.getUSerMsgChat(USer.getUSer("1003")));
        Activity chat = AppLauncher.waitFor(USerChatAct.class, 3000);
        // The adapter is kept so the last step can check that clearing the record also empties
        // this still open chat.
        RecyclerView.Adapter<?> shown = ((RecyclerView) chat.findViewById(R.id.chatlistview)).getAdapter();
        assertTrue(AppLauncher.until(() -> shown.getItemCount() == 3, 2000));
        chat.findViewById(R.id.menuRight).performClick();
        Activity set = AppLauncher.waitFor(USerSet.class, 2000);
        set.findViewById(R.id.findRecord).performClick();
        Activity find = AppLauncher.waitFor(FindHistoryAct.class, 2000);

        find.findViewById(R.id.tvImg).performClick();
        VideoImgChoose media = (VideoImgChoose) AppLauncher.waitFor(VideoImgChoose.class, 2000);
        GridView grid = media.findViewById(R.id.ngridView);
        // The image and the video both appear in the media grid and the file does not, so 2 is
        // expected.
        assertTrue(AppLauncher.until(() -> grid.getAdapter().getCount() == 2, 3000));
        // The header button switches the grid into choosing mode, so the cells show their choose
        // box.
        media.findViewById(R.id.head_tvBeizhu).performClick(); // "选择"
        // The later check that i1 is gone relies on cell 0 being the image.
        choose(grid, 0);
        media.findViewById(R.id.imgDown).performClick();
        assertTrue(AppLauncher.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        media.findViewById(R.id.imgTrasmit).performClick();
        Activity forward = AppLauncher.waitFor(TranMitUSer.class, 2000);
        // The forward screen receives exactly the one chosen item as a parcelable list extra.
        assertEquals(1, forward.getIntent().getParcelableArrayListExtra(TranMitUSer.class.getSimpleName()).size());
        forward.onBackPressed();
        AppLauncher.waitFor(VideoImgChoose.class, 2000);
        media.findViewById(R.id.imgDel).performClick();
        // Deleting the chosen image drops the grid to 1 cell and removes message i1 from the
        // database.
        assertTrue(AppLauncher.until(() -> grid.getAdapter().getCount() == 1, 2000));
        assertNull(DbMsg.getDbMsgMsgId("1003", "i1"));
        media.onBackPressed();

        find = AppLauncher.waitFor(FindHistoryAct.class, 2000);
        find.findViewById(R.id.tvFile).performClick();
        Activity files = AppLauncher.waitFor(FileHistoryAct.class, 2000);
        ListView list = files.findViewById(R.id.listview);
        assertTrue(AppLauncher.until(() -> list.getAdapter().getCount() == 1, 2000));
        // The adapter count alone does not mean the row is laid out; getChildAt(0) needs the child
        // view to exist.
        assertTrue(AppLauncher.until(() -> list.getChildCount() == 1, 2000));
        View row = list.getChildAt(0);
        assertTrue(AppLauncher.texts(row), AppLauncher.texts(row).contains("report.pdf"));
        row.findViewById(R.id.onclikDownFile).performClick();
        DownFile down = (DownFile) AppLauncher.waitFor(DownFile.class, 2000);
        // Write permission is granted before the click, so the download goes ahead without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        down.findViewById(R.id.fileBtn).performClick(); // "下载"
        assertTrue(AppLauncher.until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A short pause after the toast, before the saved bytes are read back.
        AppLauncher.waitFor(null, 200);
        // The download lands under the app's "file" media directory with the name from the
        // message.
        File saved = new File(sun.recover.im.SunApp.sunApp.getMedia("file"), "report.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        // After a finished download the same button opens the file, so its second click starts a
        // view Intent.
        down.findViewById(R.id.fileBtn).performClick(); // "用其他应用打开"
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Action and MIME type are joined into one string, so a failure shows both at once.
        assertEquals(Intent.ACTION_VIEW + " application/pdf", open.getAction() + " " + open.getType());
        down.onBackPressed();
        files.onBackPressed();
        AppLauncher.waitFor(FindHistoryAct.class, 1000).onBackPressed();

        AppLauncher.waitFor(USerSet.class, 1000).findViewById(R.id.clearRecord).performClick();
        // The clear button opens a popup, and its confirm entry is clicked inside that popup's
        // content view.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tvClearHistory).performClick();
        assertTrue("the open chat is emptied too", AppLauncher.until(() -> shown.getItemCount() == 0, 2000));
        // After clearing, getAllDbMsg returns null rather than an empty list.
        assertNull(DbMsg.getAllDbMsg("1003"));
    }

    @Test
    public void fileGoneFromServerCanBeDownloadedAgain() {
        FileBean gone = new FileBean();
        gone.setFileName("gone.pdf");
        // The id ffff names no stored file, so the replacement file server fails this download.
        gone.setFileUrl("https://127.0.0.1:22002/api/file-center/files/ffff/gone.pdf");
        ActJumpUtils.nextAct(RuntimeEnvironment.getApplication(), DownFile.class, gone);
        DownFile down = (DownFile) AppLauncher.waitFor(DownFile.class, 2000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Button button = down.findViewById(R.id.fileBtn);
        button.performClick();
        // Right after the click the button is hidden while the download runs.
        assertEquals(View.GONE, button.getVisibility()); // the progress circle instead
        assertTrue(AppLauncher.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppLauncher.waitFor(null, 200);
        // After the failure toast the button is visible again, with its download label, so the
        // user can retry.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("下载", button.getText().toString());
    }

    private static String url(State.StoredFile f) {
        // Builds the file-center address from the stored id and name, e.g. id 7 and "a.png" gives
        // .../files/7/a.png.
        return "https://127.0.0.1:22002/api/file-center/files/" + f.id + "/" + f.name;
    }

    private static void send(OutputStream out, String id, int type, ByteString body) throws Exception {
        // Each message goes out as a command-1000 frame, sent from 1003 to 1002 with the given id
        // and message type.
        out.write(ImServer.frame(1000, ServerChatMsg.PERSONAGE_MSG.newBuilder().setMsg(body).setMsgId(id).setMsgType(type)
                .setSenderId(1003L).setRecverId(1002L).build().toByteArray()));
    }

    private static void choose(GridView grid, int k) {
        AppLauncher.waitFor(null, 200); // laid out again in choosing mode
        grid.getChildAt(k).findViewById(R.id.imgChoose).performClick();
    }
}
