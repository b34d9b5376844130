/*
 * Runs attachments through the chat screen in both directions. The first test drives each input
 * path in turn: gallery, camera photo, camera video, voice, file and map. For each one it reads
 * the next message the peer receives, checks its type and, where there is a file, fetches the
 * source URL to compare bytes. The second test has the peer send one message of each kind,
 * pointing at files the test server stores. It then taps each row and checks the screen that
 * opens, the local copy written and the record updated. The helpers at the end build content, temp
 * files and touch events, and ChatActionsTest shares them.
 */
package sun.recover.im.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.text.TextUtils;
import android.widget.VideoView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalderen.customsystem.ServerChatMsg;

import com.alibaba.fastjson.JSON;
import com.chs.filepicker.filepicker.FilePickerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowVideoView;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.ImagePreviewActivity;
import stubs.server.State;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.DeviceCamera;
import sun.recover.im.DeviceMedia;
import sun.recover.im.DevicePlayer;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.TestServers;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.choose.MultiVideoSelectorActivity;
import sun.recover.im.media.AdPlayVoice;
import sun.recover.im.media.CameraActivity;
import sun.recover.im.media.VideoPlayAct;
import sun.subaux.baidu.MapClickView;
import sun.subaux.baidu.BaiduMapView;

/**
 * Image and video from the gallery picker, photo and video from the camera screen, a voice note from the
 * hold-to-talk button, a file from the file picker and a location from the map: each is uploaded (where it has a
 * file) and reaches the other user with a URL that serves it; and on receipt each opens, plays or downloads.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {DeviceCamera.class, DeviceCamera.Recorder.class, DevicePlayer.class})
public class ChatMediaTest extends AppCase {

    @Test
    public void eachAttachmentIsUploadedAndReachesThePeer() throws Exception {
        USerChatAct chat = ChatPeer.openChat();
        try (ChatPeer lina = new ChatPeer()) {
            // gallery: the picture and the video the device holds
            byte[] picture = bytes("picture"), clip = bytes("clip");
            // DeviceMedia.put makes these files visible to the picker as device media.
            DeviceMedia.put(file("beach.jpg", picture));
            DeviceMedia.put(file("party.mp4", clip));
            attach(chat, "照片");
            Activity picker = AppLauncher.waitFor(MultiVideoSelectorActivity.class, 3000);
            GridView grid = picker.findViewById(R.id.gridview);
            // Polls until both items are drawn, since the picker loads them after it opens.
            assertTrue("the picker lists both", AppLauncher.until(() -> grid.getChildCount() == 2, 3000));
            for (int i = 0; i < 2; i++) grid.getChildAt(i).findViewById(R.id.item_multi_ivCheck).performClick();
            // Confirms the two checked items, which sends both.
            picker.findViewById(R.id.head_tvBeizhu).performClick();
            ServerChatMsg.PERSONAGE_MSG a = lina.next(), b = lina.next();
            // The two messages may arrive in either order, so they are told apart by type: 1 is
            // the image and 3 is the video.
            ServerChatMsg.PERSONAGE_MSG image = a.getMsgType() == 1 ? a : b, video = a.getMsgType() == 1 ? b : a;
            assertEquals(1, image.getMsgType());
            // fetch downloads the URL the peer got, which shows the upload stored the same bytes.
            assertArrayEquals(picture, ChatPeer.fetch(ServerChatMsg.Img_MSG.parseFrom(image.getMsg()).getSourceUrl()));
            assertEquals(3, video.getMsgType());
            assertArrayEquals(clip, ChatPeer.fetch(ServerChatMsg.Video_MSG.parseFrom(video.getMsg()).getSourceUrl()));

            // camera: a tap takes a photo
            ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
            // The camera info added above gives the camera screen a camera to open.
            attach(chat, "拍摄");
            Activity camera = AppLauncher.waitFor(CameraActivity.class, 3000);
            // The shutter is found by its label inside the camera view.
            View shutter = ChatPeer.find(camera.getWindow().getDecorView(), "拍摄");
            touch(shutter, MotionEvent.ACTION_DOWN);
            touch(shutter, MotionEvent.ACTION_UP);
            // Waits for the chat to be back in front after the photo.
            AppLauncher.waitFor(USerChatAct.class, 3000);
            ServerChatMsg.PERSONAGE_MSG photo = lina.next();
            assertEquals(1, photo.getMsgType());
            assertTrue(ChatPeer.fetch(ServerChatMsg.Img_MSG.parseFrom(photo.getMsg()).getSourceUrl()).length > 0);

            // camera: holding the shutter records a video
            attach(chat, "拍摄");
            camera = AppLauncher.waitFor(CameraActivity.class, 3000);
            shutter = ChatPeer.find(camera.getWindow().getDecorView(), "拍摄");
            touch(shutter, MotionEvent.ACTION_DOWN);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500)); // recording from 0.5 s on
            // Reads the file the recorder is writing, so it can be compared with what the peer
            // downloads.
            String recorded = shadowOf((android.media.MediaRecorder) ChatPeer.field(ChatPeer.find(camera.getWindow().getDecorView(), null, com.cjt2325.cameralibrary.JCameraView.class), "recorder")).getOutputPath();
            touch(shutter, MotionEvent.ACTION_UP);
            ServerChatMsg.PERSONAGE_MSG recording = lina.next();
            assertEquals(3, recording.getMsgType());
            // Held 3.5 s with recording from 0.5 s gives 3 s, which is the video length the
            // message carries.
            assertEquals(3, ServerChatMsg.Video_MSG.parseFrom(recording.getMsg()).getVideoTime());
            assertArrayEquals(Files.readAllBytes(new File(recorded).toPath()), ChatPeer.fetch(ServerChatMsg.Video_MSG.parseFrom(recording.getMsg()).getSourceUrl()));

            // voice note: hold to talk for two seconds
            chat.findViewById(R.id.stub_kb_voice_or_text).performClick();
            // The talk button appears after the input bar is switched to voice mode.
            View talk = chat.findViewById(R.id.stub_kb_btn_voice);
            touch(talk, MotionEvent.ACTION_DOWN);
            // The pressed button holds the file it records to; writing known bytes into it lets
            // the upload be checked.
            File voice = (File) ChatPeer.field(talk, "file");
            Files.write(voice.toPath(), bytes("voice"));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            touch(talk, MotionEvent.ACTION_UP);
            ServerChatMsg.PERSONAGE_MSG note = lina.next();
            assertEquals(2, note.getMsgType());
            // Two seconds of idle time while the button is held gives a voice length of 2.
            assertEquals(2, ServerChatMsg.Voice_MSG.parseFrom(note.getMsg()).getVoiceTime());
            assertArrayEquals(bytes("voice"), ChatPeer.fetch(ServerChatMsg.Voice_MSG.parseFrom(note.getMsg()).getSourceUrl()));
            // Switches the bar back to text mode.
            chat.findViewById(R.id.stub_kb_voice_or_text).performClick();

            // file picker: the file in Download
            byte[] report = bytes("report");
            DeviceMedia.put(file("report.pdf", report));
            attach(chat, "文件");
            Activity files = AppLauncher.waitFor(FilePickerActivity.class, 3000);
            // Opens the Download folder first, then picks the file inside it.
            pick(files, "Download/");
            pick(files, "report.pdf");
            ServerChatMsg.PERSONAGE_MSG sent = lina.next();
            assertEquals(4, sent.getMsgType());
            ServerChatMsg.File_MSG f = ServerChatMsg.File_MSG.parseFrom(sent.getMsg());
            assertEquals("report.pdf", f.getFileName());
            // The size travels as the byte count in text: "content of report" is 17 bytes, so the
            // value is "17".
            assertEquals(String.valueOf(report.length), f.getFileSize());
            assertArrayEquals(report, ChatPeer.fetch(f.getSourceUrl()));

            // map: the position found, confirmed
            attach(chat, "位置");
            Activity map = AppLauncher.waitFor(BaiduMapView.class, 3000);
            // Waits until the map screen has a located position before confirming.
            assertTrue("located", AppLauncher.until(() -> ChatPeer.field(map, "beanMap") != null, 3000));
            map.findViewById(R.id.btnSure).performClick();
            ServerChatMsg.PERSONAGE_MSG place = lina.next();
            assertEquals(5, place.getMsgType());
            assertTrue(ServerChatMsg.Map_Location.parseFrom(place.getMsg()).getLatitude().length() > 0);
            // Confirming the place also closes the map and leaves the chat in front.
            assertTrue(AppLauncher.top() instanceof USerChatAct);
        }
    }

    @Test
    public void receivedMediaOpensPlaysAndDownloads() throws Exception {
        USerChatAct chat = ChatPeer.openChat();
        DevicePlayer.install();
        try (ChatPeer lina = new ChatPeer()) {
            // The clip is built by DeviceCamera.mp4 with 2500. The player later shows 00:02 from
            // the file itself, not the 3 s the message claims.
            byte[] picture = bytes("picture"), clip = DeviceCamera.mp4(bytes("clip"), 2500), report = bytes("report");
            // copyOf pads the 6-byte header with zeros to 106 bytes, and the fill then overwrites
            // every byte after the header.
            byte[] voice = java.util.Arrays.copyOf("#!AMR\n".getBytes(), 6 + 100); // 2 s: 100 frames of silence
            java.util.Arrays.fill(voice, 6, voice.length, (byte) 0x7C);
            String image = lina.sendToApp(1, ServerChatMsg.Img_MSG.newBuilder().setThumbnailUrl("")
                    .setSourceUrl(stored("sea.jpg", picture)).build().toByteString());
            String video = lina.sendToApp(3, ServerChatMsg.Video_MSG.newBuilder().setThumbnailUrl("").setVideoTime(3)
                    .setSourceUrl(stored("trip.mp4", clip)).build().toByteString());
            String note = lina.sendToApp(2, ServerChatMsg.Voice_MSG.newBuilder().setThumbnailUrl("").setVoiceTime(2)
                    .setSourceUrl(stored("note.amr", voice)).build().toByteString());
            String file = lina.sendToApp(4, ServerChatMsg.File_MSG.newBuilder().setFileName("plan.pdf")
                    .setFileSize(String.valueOf(report.length)).setSourceUrl(stored("plan.pdf", report)).build().toByteString());
            String place = lina.sendToApp(5, ServerChatMsg.Map_Location.newBuilder().setLatitude("39.915").setLongitude("116.404")
                    .setAddress("北京市东城区").setStreet("长安街").setAccuracy("30").setDirection("0").build().toByteString());
            // Polls until all five rows show before any of them is tapped.
            assertTrue("all shown", AppLauncher.until(() -> ChatPeer.shown(chat, image, video, note, file, place), 5000));

            // the image opens full screen
            ChatPeer.row(chat, image).findViewById(R.id.rxImg).performClick();
            assertTrue(AppLauncher.waitFor(ImagePreviewActivity.class, 3000) instanceof ImagePreviewActivity);
            ImagePreview preview = ImagePreview.getInstance();
            // stored() set this field to its first URL, the picture's, so the preview must open
            // the original picture.
            assertEquals(stored, preview.getImageInfoList().get(preview.getIndex()).getOriginUrl());
            back();

            // the video is downloaded, then plays
            ChatPeer.row(chat, video).findViewById(R.id.rxLayout).performClick();
            // Tapping the video opens the player screen while the file downloads.
            Activity player = AppLauncher.waitFor(VideoPlayAct.class, 3000);
            assertTrue(AppLauncher.until(() -> !TextUtils.isEmpty(DbMsg.getDbMsgMsgId("1002", video).getLocalVideo()), 5000));
            String local = DbMsg.getDbMsgMsgId("1002", video).getLocalVideo();
            assertArrayEquals(clip, Files.readAllBytes(new File(local).toPath()));
            ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.video_view));
            // The player is given the downloaded local path, not the remote URL.
            assertEquals(local, screen.getVideoPath());
            TextView end = player.findViewById(R.id.endTime); // the length the file gives
            assertTrue(AppLauncher.until(() -> "00:02".equals(end.getText().toString()), 3000));
            assertTrue(((VideoView) player.findViewById(R.id.video_view)).isPlaying());
            back();

            // the voice note loses its unplayed dot and plays
            View row = ChatPeer.row(chat, note);
            assertEquals(View.VISIBLE, row.findViewById(R.id.rxIsRead).getVisibility());
            row.findViewById(R.id.rxLayout).performClick();
            // Waits for playback to start and then for it to end, so the row is checked after a
            // full play.
            assertTrue(AppLauncher.until(() -> AdPlayVoice.getInstance().isRun(), 5000));
            assertTrue("played to its end", AppLauncher.until(() -> !AdPlayVoice.getInstance().isRun, 5000));
            assertEquals(View.GONE, row.findViewById(R.id.rxIsRead).getVisibility());
            // Playing marks the stored record read, not just the view.
            assertEquals(1, DbMsg.getDbMsgMsgId("1002", note).getVoiceRead());
            // The downloaded note is kept in the voice media folder under the message id.
            assertArrayEquals(voice, Files.readAllBytes(new File(SunApp.sunApp.getMedia("voice"), note).toPath()));

            // the file is saved from its menu
            ChatPeer.row(chat, file).findViewById(R.id.rxFileTitle).performLongClick();
            ChatPeer.menu("保存");
            // Save downloads the file and records its local path on the message.
            assertTrue(AppLauncher.until(() -> !TextUtils.isEmpty(DbMsg.getDbMsgMsgId("1002", file).getLocalUrl()), 5000));
            assertArrayEquals(report, Files.readAllBytes(new File(DbMsg.getDbMsgMsgId("1002", file).getLocalUrl()).toPath()));

            // the place opens on the map
            ChatPeer.row(chat, place).findViewById(R.id.rxLayout).performClick();
            assertTrue(AppLauncher.waitFor(MapClickView.class, 3000) instanceof MapClickView);
        }
    }

    // Holds the first URL that stored() builds, for the preview check.
    private static String stored;

    /** A file the replacement server keeps, as another user's upload; answers its URL. */
    private static String stored(String name, byte[] content) {
        State.StoredFile f = TestServers.start().state().storeFile(name, "application/octet-stream", content);
        String url = "https://127.0.0.1:22002/api/file-center/files/" + f.id + "/" + name;
        // Only the first call sets the field; later calls leave it alone.
        if (stored == null) stored = url;
        return url;
    }

    private static void back() {
        // Goes back from whichever screen is in front, then waits for the chat again.
        AppLauncher.top().onBackPressed();
        AppLauncher.waitFor(USerChatAct.class, 3000);
    }

    /** Opens the "+" panel of the input bar and taps the attachment with that label. */
    private static void attach(USerChatAct chat, String label) {
        AppLauncher.waitFor(USerChatAct.class, 2000);
        View panel = chat.findViewById(R.id.gv_apps);
        // Taps "+" only when the panel is missing or hidden, so an open panel is reused.
        if (panel == null || !panel.isShown()) chat.findViewById(R.id.stub_kb_multimedia).performClick();
        AppLauncher.waitFor(null, 200);
        View v = ChatPeer.find(chat.findViewById(R.id.gv_apps), label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void pick(Activity files, String name) {
        ListView list = (ListView) ChatPeer.find(files.getWindow().getDecorView(), null, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on a prefix of the item's string form, so "Download/" finds the folder
            // entry.
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(name)) {
                // Clicks by position, with the position also passed as the id.
                list.performItemClick(null, i, i);
                AppLauncher.waitFor(null, 200);
                return;
            }
        }
        // A name that is not in the list fails the test at once.
        throw new AssertionError(name + " not listed");
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, at point (1, 1), with no modifier state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    static byte[] bytes(String s) {
        // The content depends only on the name, so the same name always gives equal bytes to
        // compare, such as "content of picture".
        return ("content of " + s).getBytes(StandardCharsets.UTF_8);
    }

    static File file(String name, byte[] content) throws java.io.IOException {
        // Each call uses a new temp directory, so files with the same name never clash.
        File f = new File(Files.createTempDirectory("media").toFile(), name);
        Files.write(f.toPath(), content);
        return f;
    }
}
