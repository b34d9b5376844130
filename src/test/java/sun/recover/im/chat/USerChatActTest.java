/*
 * Robolectric tests log in through LoginPass and drive USerChatAct, while an ImPeer named lina
 * sends messages and reads what the app sends. The private helpers type and send text (send), wait
 * for the server's ack and check the row (assertSent), open the top conversation (open), and read
 * the unread badge (count). Every state is checked both in memory (msgList) and in the DbMsg
 * tables, which are named by peer or group id. The busy-thread test holds the app's worker so the
 * mention picker gets its members while the UI thread is busy.
 */
package sun.recover.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jalderen.customsystem.ServerChatMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.ImPeer;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.act.ChooseTipMen;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;

/**
 * From the conversation list: older history comes on pull; an empty text is not sent; a text shows as
 * sending, reaches the peer and shows as sent on the server's ack, in a 1:1 and in a group chat; "@" picks a member
 * whose id goes out in a type-7 message, and a mention of me shows the @-me hint on the group's row.
 */
@RunWith(AppTestRunner.class)
public class USerChatActTest extends AppCase {
    @Test
    public void textsGoBothWaysWithAcksAndHistoryPages() throws Exception {
        AppLauncher.launch(LoginPass.class);
        MainActivity main = (MainActivity) AppLauncher.login("zhangwei", "123456");
        RecyclerView list = main.findViewById(R.id.msgListView);
        try (ImPeer lina = new ImPeer("lina")) {
            // 32 texts go to 1001 as 1:1 messages; the false flag marks them as not for a group.
            for (int i = 1; i <= 32; i++) lina.text(1001, false, "旧消息" + i);
            // Until 李娜 is listed the expression gives an empty string, so only a badge of 32 on
            // the top row ends the wait; count gives null while the badge is hidden.
            assertTrue("32 received", AppLauncher.until(() -> "32".equals(texts(list).contains("李娜") ? count(list) : ""), 8000));
            assertEquals(32, DbMsg.getAllDbMsg("1002").size());

            USerChatAct chat = open(list);
            assertEquals("李娜", ((TextView) chat.findViewById(R.id.nameTv)).getText().toString());
            // The first page holds 30 messages, the newest, so the oldest shown is 旧消息3 (3 to 32).
            assertTrue(AppLauncher.until(() -> chat.msgList.size() == 30, 3000));
            assertEquals("旧消息3", chat.msgList.get(0).getMsg());
            SwipeRefreshLayout swipe = chat.findViewById(R.id.swipeData);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            // Calling the refresh listener directly loads the remaining 2 at once, putting 旧消息1
            // first.
            assertEquals(32, chat.msgList.size());
            assertEquals("旧消息1", chat.msgList.get(0).getMsg());

            // With an empty input, pressing send must leave the list at 32.
            chat.ekBar.getBtnSend().performClick(); // nothing typed: nothing sent
            assertEquals(32, chat.msgList.size());

            DbMsg sent = send(chat, "你好，李娜");
            assertEquals("你好，李娜", ServerChatMsg.Text_MSG.parseFrom(lina.nextText(sent.getMsgId()).getMsg()).getContext());
            assertSent(chat, sent, "1002");
            // The stored history grows by one, to 33.
            assertEquals(33, DbMsg.getAllDbMsg("1002").size());
            AppLauncher.waitFor(null, 300);
            assertTrue(texts(chat.findViewById(R.id.chatlistview)).contains("你好，李娜"));

            chat.goBack(null);
            assertTrue(AppLauncher.waitFor(MainActivity.class, 2000) instanceof MainActivity);
            // The true flag sends to group 5002; the answer is the message id.
            String id = lina.text(5002, true, "大家好");
            assertTrue("group row", AppLauncher.until(() -> texts(list).contains("全体员工"), 5000));
            assertEquals("大家好", DbMsg.getDbMsgMsgId("5002", id).getMsg());
            // The group's row is now on top of the list, so open taps it.
            USerChatAct group = open(list);
            assertEquals("全体员工", ((TextView) group.findViewById(R.id.nameTv)).getText().toString());
            DbMsg team = send(group, "收到");
            // Waits for the next group message that 1001 sent.
            ServerChatMsg.TEAM_MSG got = lina.nextGroup(1001);
            assertEquals(team.getMsgId(), got.getMsgId());
            assertEquals(5002, got.getTeamId());
            assertSent(group, team, "5002");
        }
    }

    @Test
    public void atMentionPicksAMemberAndMarksTheMentionedRow() throws Exception {
        AppLauncher.launch(LoginPass.class);
        // chenjing (1005) is logged in, the user the mention below points at.
        MainActivity main = (MainActivity) AppLauncher.login("chenjing", "123456");
        RecyclerView list = main.findViewById(R.id.msgListView);
        try (ImPeer lina = new ImPeer("lina")) {
            // Type 7 carries a Tip_Msg whose tipId 1005 names the mentioned user.
            lina.chat(5002, true, 7, ServerChatMsg.Tip_Msg.newBuilder().setTipText("@陈静 请看").setTipId("1005")
                    .setTipType(1).build().toByteString());
            assertTrue("group row", AppLauncher.until(() -> texts(list).contains("全体员工"), 5000));
            // The group's row on top shows the @-me hint.
            View hint = list.getChildAt(0).findViewById(R.id.aMe);
            assertEquals(View.VISIBLE, hint.getVisibility());

            USerChatAct group = open(list);
            group.ekBar.getEtChat().setText("请");
            // Appending "@" opens the member picker.
            group.ekBar.getEtChat().append("@");
            Activity pick = AppLauncher.waitFor(ChooseTipMen.class, 3000);
            assertTrue(pick instanceof ChooseTipMen);
            ViewGroup members = pick.findViewById(R.id.listview);
            assertTrue("members", AppLauncher.until(() -> texts(members).contains("李娜"), 5000));
            for (int i = 0; i < members.getChildCount(); i++) {
                // Tapping 李娜's row returns to the chat and inserts @李娜 after the typed text.
                if (texts(members.getChildAt(i)).contains("李娜")) members.getChildAt(i).findViewById(R.id.topMain).performClick();
            }
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 2000) instanceof USerChatAct);
            assertEquals("请@李娜", group.ekBar.getEtChat().getText().toString());

            group.ekBar.getBtnSend().performClick();
            ServerChatMsg.TEAM_MSG got = lina.nextGroup(1005);
            assertEquals(7, got.getMsgType());
            ServerChatMsg.Tip_Msg tip = ServerChatMsg.Tip_Msg.parseFrom(got.getMsg());
            assertEquals("请@李娜", tip.getTipText());
            // The tip carries 李娜's id 1002 and type 1.
            assertEquals("1002", tip.getTipId());
            assertEquals(1, tip.getTipType());
            // Status 1 marks the message as acknowledged.
            assertTrue("sent", AppLauncher.until(() -> DbMsg.getDbMsgMsgId("5002", got.getMsgId()).getMsgSendStatus() == 1, 3000));
        }
    }

    @Test
    public void membersLoadedWhileTheUiThreadIsBusyReachTheMentionPickerOnIt() {
        AppLauncher.launch(LoginPass.class);
        AppLauncher.login("zhangwei", "123456");
        // Group 5002 must be synced before its chat can be started directly.
        assertTrue(AppLauncher.until(() -> BeanGroup.getDbBeanGroup("5002") != null, 10000));
        USerChatAct.startUserChat(MsgChat.getBeanGroupMsgChat(BeanGroup.getDbBeanGroup("5002")));
        USerChatAct group = (USerChatAct) AppLauncher.waitFor(USerChatAct.class, 3000);
        // The worker is held while the picker opens, so its members load while the UI thread is
        // busy; release runs once the picker is up.
        Runnable release = AppLauncher.holdWorker();
        group.ekBar.getEtChat().append("@");
        ListView rows = AppLauncher.waitFor(ChooseTipMen.class, 3000).findViewById(R.id.listview);
        release.run();
        assertTrue("the list view is told of each change of its list", AppLauncher.throughoutBusy(() -> rows.getCount() == rows.getAdapter().getCount(), 2000));
        // The picker then lays out 5 member rows.
        assertTrue(AppLauncher.until(() -> rows.getChildCount() == 5, 3000));
    }

    /** Types the text and presses send; answers the message, which shows as sending until the ack comes. */
    private static DbMsg send(USerChatAct chat, String text) {
        // The new message is appended at index before, so the size is read first.
        int before = chat.msgList.size();
        chat.ekBar.getEtChat().setText(text);
        chat.ekBar.getBtnSend().performClick();
        assertEquals("", chat.ekBar.getEtChat().getText().toString());
        assertEquals(before + 1, chat.msgList.size());
        // Status 0 means sending: the ack has not come yet.
        DbMsg m = chat.msgList.get(before);
        assertEquals(0, m.getMsgSendStatus());
        return m;
    }

    private static void assertSent(USerChatAct chat, DbMsg m, String table) {
        // Waits for the ack to set status 1, then checks the same status in the table.
        assertTrue("acked", AppLauncher.until(() -> m.getMsgSendStatus() == 1, 3000));
        assertEquals(1, DbMsg.getDbMsgMsgId(table, m.getMsgId()).getMsgSendStatus());
        AppLauncher.waitFor(null, 300);
        RecyclerView rows = chat.findViewById(R.id.chatlistview);
        // The last row must show neither the sending spinner nor the warning icon.
        View last = rows.getLayoutManager().findViewByPosition(chat.msgList.size() - 1);
        assertEquals(View.GONE, last.findViewById(R.id.proSend).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.imgWarn).getVisibility());
    }

    /** Taps the conversation on top of the list. */
    private static USerChatAct open(RecyclerView list) {
        // Taps the row at child 0, the conversation on top.
        list.getChildAt(0).findViewById(R.id.jumpItem).performClick();
        Activity a = AppLauncher.waitFor(USerChatAct.class, 3000);
        assertTrue(a instanceof USerChatAct);
        return (USerChatAct) a;
    }

    private static String count(RecyclerView list) {
        TextView c = list.getChildAt(0).findViewById(R.id.tvCount);
        // null while the badge is hidden, so an unread count of 0 never matches.
        return c.getVisibility() == View.VISIBLE ? c.getText().toString() : null;
    }

    private static String texts(View v) {
        // Collects the texts shown under the view through AppLauncher.
        return AppLauncher.texts(v);
    }
}
