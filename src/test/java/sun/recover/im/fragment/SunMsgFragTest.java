/*
 * Drives the message tab of user 1004 with ImPeer clients that log in as other users and send it
 * text, then reads the RecyclerView rows by their shown name. row returns the clickable jumpItem
 * view of the laid-out row whose tvName matches, and count and name read from rows. menu
 * long-presses a row and turns the newest popup's texts into a bracketed list, which tap then acts
 * on by item text. Besides the screen, assertions check the stored MsgChat rows, keyed by the
 * other user's id, for read, pinned and deleted state.
 */
package sun.recover.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.ImPeer;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.MsgChat;

/**
 * Messages from two colleagues add rows with their unread counts and the main badge; the long-press menu marks a
 * row read, pins it above a newer one and unpins it, deletes one; a tap opens the conversation, and a text written
 * there puts its row on top. Messages kept while logged out show at the login with their count.
 */
@RunWith(AppTestRunner.class)
public class SunMsgFragTest extends AppCase {
    @Test
    public void receivedMessagesFillTheListAndTheMenuActsOnRows() throws Exception {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("liuyang", "123456");
        assertTrue(main instanceof MainActivity);
        RecyclerView list = main.findViewById(R.id.msgListView);
        TextView badge = main.findViewById(R.id.msgCount);
        // Both peers are closed when this block ends, before the menu steps.
        try (ImPeer lina = new ImPeer("lina"); ImPeer fang = new ImPeer("wangfang")) {
            lina.text(1004, false, "在吗");
            lina.text(1004, false, "下午开会");
            // Two messages from one sender give that row an unread count of 2.
            assertTrue("lina's row", AppLauncher.until(() -> "2".equals(count(list, "李娜")), 5000));
            AppLauncher.waitFor(null, 1100); // the list orders by the second a message came in
            fang.text(1004, false, "收到请回复");
            assertTrue("wangfang's row", AppLauncher.until(() -> "1".equals(count(list, "王芳")), 5000));
            // The badge sums the rows' unread counts: 2 + 1 = 3.
            assertEquals("3", badge.getText().toString());
            assertEquals(View.VISIBLE, badge.getVisibility());
            // Position 0 is the first laid-out child, the top of the list.
            assertEquals("王芳", name(list, 0)); // newest first
            assertEquals("收到请回复", ((TextView) row(list, "王芳").findViewById(R.id.tvMsg)).getText().toString());
        }

        assertEquals("[标记已读, 置顶, 删除]", menu(list, "李娜"));
        tap("标记已读");
        // Marking read hides the row's count, drops the badge from 3 to 1 and sets the stored
        // count to 0.
        assertEquals(null, count(list, "李娜"));
        assertEquals("1", badge.getText().toString());
        assertEquals(0, MsgChat.getMsgChatId("1002").getMsgCount());

        // A read row's menu no longer offers to mark it read.
        assertEquals("[置顶, 删除]", menu(list, "李娜"));
        tap("置顶");
        assertEquals("李娜", name(list, 0)); // pinned above the newer one
        assertTrue(MsgChat.getMsgChatId("1002").isStick());
        assertEquals("[取消置顶, 删除]", menu(list, "李娜"));
        tap("取消置顶");
        assertEquals("王芳", name(list, 0));

        row(list, "李娜").performClick();
        Activity chat = AppLauncher.waitFor(USerChatAct.class, 3000);
        assertTrue(chat instanceof USerChatAct);
        assertEquals("李娜", ((TextView) chat.findViewById(R.id.nameTv)).getText().toString());
        sj.keyboard.XhsEmoticonsKeyBoard keys = chat.findViewById(R.id.ek_bar);
        keys.getEtChat().setText("好的");
        keys.getBtnSend().performClick();
        AppLauncher.waitFor(null, 300);
        ((USerChatAct) chat).goBack(null);
        assertTrue(AppLauncher.waitFor(MainActivity.class, 2000) instanceof MainActivity);
        AppLauncher.waitFor(null, 300);
        // Sending a text moves that conversation above the one that received the last message.
        assertEquals("李娜", name(list, 0)); // the conversation just written in is the newest

        assertEquals("[标记已读, 置顶, 删除]", menu(list, "王芳"));
        tap("删除");
        // One row remains, and the badge is hidden because that row was marked read, leaving 0
        // unread.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, badge.getVisibility());
        // Deletion keeps the stored MsgChat for 1003, flagged by isFail, instead of removing it.
        assertTrue(MsgChat.getMsgChatId("1003").isFail());
    }

    @Test
    public void messagesKeptWhileLoggedOutShowWithTheirCount() throws Exception {
        // Both messages are sent and the peer closed before user 1004 logs in.
        try (ImPeer jing = new ImPeer("chenjing")) {
            jing.text(1004, false, "离线第一条");
            jing.text(1004, false, "离线第二条");
        }
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("liuyang", "123456");
        RecyclerView list = main.findViewById(R.id.msgListView);
        assertTrue(AppLauncher.texts(list), AppLauncher.until(() -> "2".equals(count(list, "陈静")), 5000));
    }

    /** Long-presses the row and answers the menu's items. */
    private static String menu(RecyclerView list, String name) {
        row(list, name).performLongClick();
        AppLauncher.waitFor(null, 200);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        // trim drops outer whitespace, each newline plus two spaces between items becomes a comma
        // and a space, and replaceAll on "^" puts "[" at the start, so three items read as [A, B,
        // C].
        return AppLauncher.texts(p.getContentView()).trim().replace("\n  ", ", ").replaceAll("^", "[") + "]";
    }

    private static void tap(String item) {
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every child is cast to TextView and every matching one is clicked; when none
            // matches, nothing happens and the caller's next assertions fail.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) items.getChildAt(i).performClick();
        }
        AppLauncher.waitFor(null, 300);
    }

    private static View row(RecyclerView list, String name) {
        // Only children currently laid out are searched, so a row scrolled out of view yields
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.tvName)).getText().toString())) return v.findViewById(R.id.jumpItem);
        }
        return null;
    }

    private static String name(RecyclerView list, int position) {
        // The index is a child index, which matches the adapter position only while the list sits
        // at its top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvName)).getText().toString();
    }

    /** The row's unread count as shown, null when hidden or when there is no such row. */
    private static String count(RecyclerView list, String name) {
        View r = row(list, name);
        if (r == null) return null;
        TextView c = r.findViewById(R.id.tvCount);
        return c.getVisibility() == View.VISIBLE ? c.getText().toString() : null;
    }
}
