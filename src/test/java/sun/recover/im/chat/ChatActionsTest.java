/*
 * Drives one open chat screen against a ChatPeer that receives what the app sends and can push
 * messages in. Each outcome is checked in up to three places: what the peer receives, the rows in
 * the chat's msgList, and the DbMsg records stored under "1002". Several tests seed records with
 * stored() before openChat, so the screen loads them on start. Others send through the input bar
 * and wait for the server's ack to mark the message sent before acting on it.
 */
package sun.recover.im.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalderen.customsystem.ServerChatMsg;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.State;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.TestServers;
import sun.recover.im.bean.DbMsg;
import sun.recover.utils.UtilsTime;

/**
 * The long-press menu of a message (copy, delete, recall within two minutes and re-edit, save), a recall from the
 * other user, the retry of a message that was not sent, and clearing the history from the chat settings.
 */
@RunWith(AppTestRunner.class)
public class ChatActionsTest extends AppCase {

    @Test
    public void ownTextIsCopiedRecalledReEditedAndDeleted() throws Exception {
        USerChatAct chat = ChatPeer.openChat();
        try (ChatPeer lina = new ChatPeer()) {
            // Each send waits for the ack, so both texts are marked sent before the menu is used
            // on them.
            String first = send(chat, lina, "明天十点开会");
            String second = send(chat, lina, "地点待定");

            longPress(chat, first, R.id.sendMsg);
            ChatPeer.menu("复制");
            // The copy lands on the system clipboard as the first item of the primary clip.
            ClipboardManager clipboard = (ClipboardManager) SunApp.sunApp.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("明天十点开会", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            longPress(chat, first, R.id.sendMsg);
            ChatPeer.menu("撤回");
            // A recall reaches the peer as its own message of type 6, whose payload names the
            // recalled id.
            ServerChatMsg.PERSONAGE_MSG recall = lina.next();
            assertEquals(6, recall.getMsgType());
            assertEquals(first, ServerChatMsg.Recall_MSG.parseFrom(recall.getMsg()).getMsgId());
            View row = ChatPeer.row(chat, first);
            assertEquals("你撤回了一条消息", ((TextView) row.findViewById(R.id.tvRecall)).getText().toString());
            // Re-edit puts the recalled text back into the input box, ready to send again.
            row.findViewById(R.id.tvEdit).performClick();
            assertEquals("明天十点开会", ((EditText) chat.findViewById(R.id.stub_kb_et_chat)).getText().toString());

            longPress(chat, second, R.id.sendMsg);
            ChatPeer.menu("删除");
            // Delete removes the record from storage as well as from the list on screen.
            assertNull(DbMsg.getDbMsgMsgId("1002", second));
            assertFalse(chat.msgList.stream().anyMatch(m -> m.getMsgId().equals(second)));
        }
    }

    @Test
    public void recallIsOfferedForTwoMinutesOnly() {
        // One record is three minutes old and one is one minute old; with a two-minute limit, 180
        // s is past it and 60 s is within it.
        DbMsg old = stored("三分钟前", UtilsTime.getSystemTime() - 180, 1);
        DbMsg recent = stored("刚才", UtilsTime.getSystemTime() - 60, 1);
        USerChatAct chat = ChatPeer.openChat();
        // Both are sent texts of mine, so only their age decides whether recall is offered.
        longPress(chat, old.getMsgId(), R.id.sendMsg);
        assertFalse(ChatPeer.menuShows("撤回"));
        longPress(chat, recent.getMsgId(), R.id.sendMsg);
        assertTrue(ChatPeer.menuShows("撤回"));
    }

    @Test
    public void recallFromThePeerShowsAndIsNotSentBack() throws Exception {
        USerChatAct chat = ChatPeer.openChat();
        try (ChatPeer lina = new ChatPeer()) {
            // sendToApp answers the message id, which the later recall refers to.
            String text = lina.sendToApp(0, ServerChatMsg.Text_MSG.newBuilder().setContext("发错了").build().toByteString());
            assertTrue(AppLauncher.until(() -> ChatPeer.shown(chat, text), 5000));
            lina.sendToApp(6, ServerChatMsg.Recall_MSG.newBuilder().setMsgId(text).build().toByteString());
            // A recall from the peer turns the stored record into type 6 under the same id, rather
            // than removing it.
            assertTrue(AppLauncher.until(() -> DbMsg.getDbMsgMsgId("1002", text).getMsgType() == 6, 5000));
            assertEquals("对方撤回了一条消息", ((TextView) ChatPeer.row(chat, text).findViewById(R.id.tvRecall)).getText().toString());
            assertTrue("the app sends no recall back", lina.silentFor(1500));
        }
    }

    @Test
    public void receivedImageAndVideoAreSavedToTheDownloadFolder() throws Exception {
        USerChatAct chat = ChatPeer.openChat();
        try (ChatPeer lina = new ChatPeer()) {
            byte[] picture = ChatMediaTest.bytes("picture"), clip = ChatMediaTest.bytes("clip");
            // The thumbnail is empty; only the source URL points at bytes the test server keeps.
            String image = lina.sendToApp(1, ServerChatMsg.Img_MSG.newBuilder().setThumbnailUrl("")
                    .setSourceUrl(url("sea.jpg", picture)).build().toByteString());
            String video = lina.sendToApp(3, ServerChatMsg.Video_MSG.newBuilder().setThumbnailUrl("").setVideoTime(3)
                    .setSourceUrl(url("trip.mp4", clip)).build().toByteString());
            assertTrue(AppLauncher.until(() -> ChatPeer.shown(chat, image, video), 5000));
            // This is the folder the app reports for its saved files, and both saves must land
            // there.
            File folder = SunApp.sunApp.getQappFilePathFile();

            longPress(chat, image, R.id.rxImg);
            ChatPeer.menu("保存");
            // The size is polled too, since the file can exist before all its bytes are written.
            assertTrue(AppLauncher.until(() -> folder.listFiles((d, n) -> n.endsWith(".jpg")).length == 1
                    && folder.listFiles((d, n) -> n.endsWith(".jpg"))[0].length() == picture.length, 5000));
            assertArrayEquals(picture, Files.readAllBytes(folder.listFiles((d, n) -> n.endsWith(".jpg"))[0].toPath()));

            longPress(chat, video, R.id.rxLayout);
            ChatPeer.menu("保存");
            // A saved video records its local path on the message, and that path gives the file to
            // check.
            assertTrue(AppLauncher.until(() -> DbMsg.getDbMsgMsgId("1002", video).getLocalVideo() != null, 5000));
            File saved = new File(DbMsg.getDbMsgMsgId("1002", video).getLocalVideo());
            assertEquals(folder, saved.getParentFile());
            assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
            assertTrue("the gallery is told", shadowOf(SunApp.sunApp).getBroadcastIntents().stream().anyMatch(i ->
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && saved.getPath().equals(i.getData().getPath())));
        }
    }

    @Test
    public void messageNotSentIsRetried() throws Exception {
        // the app stopped while it was sending: shown as failed on the next start
        DbMsg unsent = stored("还在吗", UtilsTime.getSystemTime() - 30, 0);
        // and a picture whose upload failed: stored as sending, with its local file
        DbMsg picture = ChatMsgSend.textToDbMsg(null, ChatPeer.PEER, false,
                ChatMediaTest.file("beach.jpg", ChatMediaTest.bytes("picture")).getPath(), null, null, 1, 0);
        // textToDbMsg only builds the record; this call stores it before the chat opens.
        DbMsg.upDbMsg(picture);
        USerChatAct chat = ChatPeer.openChat();
        try (ChatPeer lina = new ChatPeer()) {
            View warn = ChatPeer.row(chat, unsent.getMsgId()).findViewById(R.id.imgWarn);
            assertEquals(View.VISIBLE, warn.getVisibility());
            AppLauncher.waitFor(null, 2000); // taps closer than two seconds count once
            warn.performClick();
            ServerChatMsg.PERSONAGE_MSG got = lina.next();
            // The retry reuses the stored id and text instead of making a new message.
            assertEquals(unsent.getMsgId(), got.getMsgId());
            assertEquals("还在吗", ServerChatMsg.Text_MSG.parseFrom(got.getMsg()).getContext());
            assertTrue(AppLauncher.until(() -> DbMsg.getDbMsgMsgId("1002", unsent.getMsgId()).getMsgSendStatus() == 1, 5000));
            // A retry must not add a second row for the same message.
            assertEquals(1, chat.msgList.stream().filter(m -> m.getMsgId().equals(unsent.getMsgId())).count());

            AppLauncher.waitFor(null, 2000);
            // Tapping the picture's warning icon retries it from its local file.
            ChatPeer.row(chat, picture.getMsgId()).findViewById(R.id.imgWarn).performClick();
            String sent = lina.next().getMsgId();
            assertTrue(AppLauncher.until(() -> DbMsg.getDbMsgMsgId("1002", sent).getMsgSendStatus() == 1, 5000));
            // One image record, together with the stored picture's status of 1, means the retry
            // went out under the picture's own id and not as a new image message.
            assertEquals(1, DbMsg.getAllDbMsg("1002").stream().filter(m -> m.getMsgType() == 1).count());
            assertEquals(1, DbMsg.getDbMsgMsgId("1002", picture.getMsgId()).getMsgSendStatus());
        }
    }

    @Test
    public void clearingTheHistoryEmptiesTheOpenChat() {
        stored("旧消息", UtilsTime.getSystemTime() - 30, 1);
        USerChatAct chat = ChatPeer.openChat();
        // Waits for the seeded record to load, so that emptying the list below is a real change.
        assertTrue(AppLauncher.until(() -> !chat.msgList.isEmpty(), 3000));
        chat.findViewById(R.id.menuRight).performClick();
        // The chat menu opens the settings screen, whose clear entry asks for confirmation in a
        // popup window.
        AppLauncher.waitFor(USerSet.class, 3000).findViewById(R.id.clearRecord).performClick();
        AppLauncher.waitFor(null, 300);
        shadowOf(SunApp.sunApp).getLatestPopupWindow().getContentView().findViewById(R.id.tvClearHistory).performClick();
        assertTrue(AppLauncher.until(() -> chat.msgList.isEmpty(), 3000));
        // Storage may answer null or an empty list for a chat with no records; both count as
        // cleared.
        assertTrue(DbMsg.getAllDbMsg("1002") == null || DbMsg.getAllDbMsg("1002").isEmpty());
    }

    /** Types the text, sends it and waits until lina has it and the server's ack marked it sent; answers its id. */
    private static String send(USerChatAct chat, ChatPeer lina, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.stub_kb_et_chat)).setText(text);
        chat.findViewById(R.id.stub_kb_send).performClick();
        // The id is taken from what the peer actually received, not from the app's list.
        String id = lina.next().getMsgId();
        assertTrue(AppLauncher.until(() -> DbMsg.getDbMsgMsgId("1002", id).getMsgSendStatus() == 1, 5000));
        return id;
    }

    /** A long press on the row's view, two seconds after the last one (closer ones count once). */
    private static void longPress(USerChatAct chat, String msgId, int view) {
        AppLauncher.waitFor(null, 2000);
        assertTrue(ChatPeer.row(chat, msgId).findViewById(view).performLongClick());
        // A short pause so the popup menu is showing before the caller picks an entry.
        AppLauncher.waitFor(null, 300);
    }

    /** A text of mine to lina stored before the chat opens (sendStatus 1 sent, 0 still sending). */
    private static DbMsg stored(String text, long time, int sendStatus) {
        // Builds a type-0 record to the peer, then backdates it and sets its status before
        // storing, so each test controls the message's age and delivery state.
        DbMsg m = ChatMsgSend.textToDbMsg(text, ChatPeer.PEER, false, null, null, null, 0, 0);
        m.setTime(time);
        m.setMsgSendStatus(sendStatus);
        DbMsg.upDbMsg(m);
        return m;
    }

    private static String url(String name, byte[] content) {
        State.StoredFile f = TestServers.start().state().storeFile(name, "application/octet-stream", content);
        // The URL points at the file-center download path on the test server and is built from the
        // stored file's id and name.
        return "https://127.0.0.1:22002/api/file-center/files/" + f.id + "/" + name;
    }
}
