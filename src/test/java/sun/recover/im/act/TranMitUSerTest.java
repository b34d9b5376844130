/*
 * Tests forwarding a received text from the chat screen with two socket peers, ImPeer objects that
 * log in on their own. One peer sends to group 5001 and directly to user 1003, the user logged in
 * through the app, which yields two conversation rows; the test opens the direct chat with that
 * peer. It forwards the last message first to the group in single mode, then in multi-select mode
 * to the group and to a colleague found by search. The peers read what arrives and acknowledge it,
 * and the local database must hold each forwarded copy as a sent message of 1003.
 */
package sun.recover.im.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jalderen.customsystem.ServerChatMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.ImPeer;
import sun.recover.im.R;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.USerChatAct;

/**
 * A received text is forwarded from the chat's long-press menu, first to one recent group chat, then in
 * multi-select to a recent chat and a colleague found by search; each target receives it and the sender keeps the
 * forwarded copy in his conversation with each target.
 */
@RunWith(AppTestRunner.class)
public class TranMitUSerTest extends AppCase {
    @Test
    public void forwardsToOneAndToSeveralTargets() throws Exception {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("wangfang", "123456");
        RecyclerView list = main.findViewById(R.id.msgListView);
        // Both peers log in over their own sockets and are closed by the try block even when an
        // assert fails.
        try (ImPeer lina = new ImPeer("lina"); ImPeer jing = new ImPeer("chenjing")) {
            lina.text(5001, true, "组里的消息");
            lina.text(1003, false, "请转发");
            // The group message and the direct message each make one row in the conversation list,
            // so the poll waits for exactly 2.
            assertTrue("rows", AppLauncher.until(() -> list.getChildCount() == 2, 5000));
            for (int i = 0; i < 2; i++) {
                // The row order is not fixed, so both rows are checked and the one showing the
                // peer's name is opened.
                if (((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString().equals("李娜")) list.getChildAt(i).findViewById(R.id.jumpItem).performClick();
            }
            USerChatAct chat = (USerChatAct) AppLauncher.waitFor(USerChatAct.class, 3000);

            Activity pick = forward(chat);
            assertEquals("选择发送对象", ((TextView) pick.findViewById(R.id.head_tvTitle)).getText().toString());
            row(pick, "研发部群").performClick();
            // nextGroup acknowledges and skips group messages from other senders until one from
            // 1003 arrives.
            ServerChatMsg.TEAM_MSG got = lina.nextGroup(1003);
            assertEquals("请转发", ServerChatMsg.Text_MSG.parseFrom(got.getMsg()).getContext());
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 2000) instanceof USerChatAct);
            // The copy sent to the group is stored under the group id 5001, with the id the peer
            // received.
            assertCopy("5001", got.getMsgId());

            pick = forward(chat);
            TextView button = pick.findViewById(R.id.head_tvBeizhu);
            assertEquals("多选", button.getText().toString());
            // The header button toggles multi-select, and its label changes to the confirm text.
            button.performClick();
            AppLauncher.waitFor(null, 200);
            assertEquals("确定", button.getText().toString());
            row(pick, "研发部群").performClick();
            ((EditText) pick.findViewById(R.id.inputValue)).setText("陈静");
            AppLauncher.waitFor(null, 300);
            row(pick, "陈静").performClick();
            AppLauncher.waitFor(null, 200);
            // The confirm label counts the selected targets, here the group and the colleague,
            // giving 2.
            assertEquals("确定(2)", button.getText().toString());
            button.performClick();
            // A null id accepts the first direct message to arrive, acknowledging it like any
            // other.
            ServerChatMsg.PERSONAGE_MSG one = jing.nextText(null);
            assertEquals("请转发", ServerChatMsg.Text_MSG.parseFrom(one.getMsg()).getContext());
            assertEquals(1003, one.getSenderId());
            got = lina.nextGroup(1003);
            assertEquals("请转发", ServerChatMsg.Text_MSG.parseFrom(got.getMsg()).getContext());
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 2000) instanceof USerChatAct);
            // The colleague's conversation is keyed 1005 in the local store.
            assertCopy("1005", one.getMsgId());
            assertCopy("5001", got.getMsgId());
            // The source conversation 1002 still holds its single received message, so forwarding
            // adds no copy there.
            assertEquals(1, DbMsg.getAllDbMsg("1002").size()); // the chat forwarded from is unchanged
        }
    }

    /** Long-presses the last message of the chat and picks "转发" from its menu. */
    private static Activity forward(USerChatAct chat) {
        RecyclerView rows = chat.findViewById(R.id.chatlistview);
        // The last visible row holds the newest message, the direct text received from the peer.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.rxMsg).performLongClick();
        AppLauncher.waitFor(null, 200);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The popup's entries are matched by their text, since the menu's order is not relied
            // on.
            if (((TextView) menu.getChildAt(i)).getText().toString().equals("转发")) menu.getChildAt(i).performClick();
        }
        Activity a = AppLauncher.waitFor(TranMitUSer.class, 3000);
        assertTrue(a instanceof TranMitUSer);
        ViewGroup targets = a.findViewById(R.id.listview);
        assertTrue("recent chats", AppLauncher.until(() -> AppLauncher.texts(targets).contains("研发部群"), 3000));
        return a;
    }

    private static View row(Activity pick, String name) {
        ViewGroup targets = pick.findViewById(R.id.listview);
        for (int i = 0; i < targets.getChildCount(); i++) {
            View v = targets.getChildAt(i);
            // Returns the row's topMain view, the part that takes the click; an unknown name fails
            // with the texts the list shows.
            if (name.equals(((TextView) v.findViewById(R.id.nameTv)).getText().toString())) return v.findViewById(R.id.topMain);
        }
        throw new AssertionError(name + " not in " + AppLauncher.texts(targets));
    }

    /** The forwarded copy is stored in my conversation with the target, as my message, sent. */
    private static void assertCopy(String target, String msgId) {
        // Polls until the copy exists and has send status 1, the value this test treats as sent; a
        // copy still sending keeps the poll waiting.
        assertTrue("copy in db" + target, AppLauncher.until(() -> DbMsg.getDbMsgMsgId(target, msgId) != null
                && DbMsg.getDbMsgMsgId(target, msgId).getMsgSendStatus() == 1, 3000));
        DbMsg copy = DbMsg.getDbMsgMsgId(target, msgId);
        assertEquals("请转发", copy.getMsg());
        assertEquals(DbMsg.TX, copy.getType());
    }
}
