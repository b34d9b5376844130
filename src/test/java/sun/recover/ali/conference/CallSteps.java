package sun.recover.ali.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.State;

import sun.recover.ali.conference.help.AliMeetingDetail;
import sun.recover.im.AppLauncher;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;

/** Steps of the call tests as a user takes them: zhangwei (1001) logs in, opens the call sheet of a chat, taps. */
public final class CallSteps {
    private CallSteps() {
    }

    public static void loginZhangwei() {
        // as he answers the login screen's request for camera and microphone
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppLauncher.launch(LoginPass.class);
        AppLauncher.login("zhangwei", "123456");
        assertTrue(AppLauncher.until(() -> USer.getUSer("1002") != null && BeanGroup.getDbBeanGroup("5002") != null, 10000));
    }

    /** In the open chat: the input bar's "+", the call item, then the sheet's video or voice entry. */
    public static void callSheet(int entry) {
        Activity chat = AppLauncher.top();
        String item = chat.getString(R.string.string_voice);
        if (!tap(chat.getWindow().getDecorView(), item)) { // the panel is closed
            chat.findViewById(R.id.stub_kb_multimedia).performClick();
            AppLauncher.waitFor(null, 200);
            assertTrue(tap(chat.getWindow().getDecorView(), item));
        }
        PopupWindow sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(entry).performClick();
    }

    /** From the group chat "全体员工" (5002): the call sheet, pick these members, confirm; answers the call screen. */
    public static AliMeetingDetail groupCall(int entry, String... names) {
        USerChatAct.startUserChat(MsgChat.getBeanGroupMsgChat(BeanGroup.getDbBeanGroup("5002")));
        AppLauncher.waitFor(USerChatAct.class, 3000);
        callSheet(entry);
        Activity pick = AppLauncher.waitFor(RoomCallVideo.class, 3000);
        assertTrue(pick instanceof RoomCallVideo);
        for (String name : names) {
            assertTrue(name, AppLauncher.until(() -> tap(pick.findViewById(R.id.listview), name), 5000));
        }
        AppLauncher.waitFor(null, 200);
        Button sure = pick.findViewById(R.id.suerBtn);
        assertEquals("确定(" + (names.length + 1) + ")", sure.getText().toString());
        sure.performClick();
        PopupWindow confirm = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确定选择" + names.length + "位群成员", ((TextView) confirm.getContentView().findViewById(R.id.tvValue)).getText().toString());
        confirm.getContentView().findViewById(R.id.delHistory).performClick();
        Activity a = AppLauncher.waitFor(AliMeetingDetail.class, 5000);
        assertTrue(a instanceof AliMeetingDetail);
        return (AliMeetingDetail) a;
    }

    /** Whether the user has joined the meeting of this code through the meeting service (SDK join done). */
    public static boolean inMeeting(String code, String userId) {
        State.Meeting m = TestServers.start().state().meetingByCode(code);
        State.Member me = m.members.get(userId);
        return me != null && TestServers.start().meeting().members(m.uuid).contains(me.memberUUID);
    }

    /** The text of the newest call record (message type 10) in the chat with a user. */
    public static String lastRecord(String peer) {
        String last = null;
        for (DbMsg m : DbMsg.getAllDbMsg(peer)) {
            if (m.getMsgType() == 10) last = m.getMsg();
        }
        return last;
    }

    /** Clicks the first clickable view holding the visible text. */
    public static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                if (tap(((ViewGroup) v).getChildAt(k), text)) return true;
            }
        }
        return false;
    }
}
