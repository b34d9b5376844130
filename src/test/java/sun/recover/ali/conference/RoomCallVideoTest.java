package sun.recover.ali.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sun.recover.ali.conference.CallSteps.callSheet;
import static sun.recover.ali.conference.CallSteps.loginZhangwei;
import static sun.recover.ali.conference.CallSteps.tap;

import android.app.Activity;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.State;
import sun.recover.ali.conference.help.AliMeetingDetail;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.utils.SPFUtil;

/** J22: a group call from the group chat "全体员工" (5002): pick members, create, team notice 100, members join. */
@RunWith(AppTestRunner.class)
public class RoomCallVideoTest extends AppCase {

    @Test
    public void groupVoiceCallInvitesThePickedMembersWhoJoin() {
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina"); ImPeer wangfang = ImPeer.login("wangfang")) {
            USerChatAct.startUserChat(MsgChat.getBeanGroupMsgChat(BeanGroup.getDbBeanGroup("5002")));
            AppLauncher.waitFor(USerChatAct.class, 3000);
            callSheet(R.id.delHistory);
            Activity pick = AppLauncher.waitFor(RoomCallVideo.class, 3000);
            assertTrue(pick instanceof RoomCallVideo);
            assertTrue("members listed", AppLauncher.until(() -> tap(pick.findViewById(R.id.listview), "李娜"), 5000));
            assertTrue(tap(pick.findViewById(R.id.listview), "王芳"));
            AppLauncher.waitFor(null, 200);
            Button sure = pick.findViewById(R.id.suerBtn);
            assertEquals("确定(3)", sure.getText().toString());
            sure.performClick();
            PopupWindow confirm = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals("确定选择2位群成员", ((TextView) confirm.getContentView().findViewById(R.id.tvValue)).getText().toString());
            confirm.getContentView().findViewById(R.id.delHistory).performClick();

            JSONObject invite = lina.nextTeamNotice(5002, 100);
            assertEquals(0, invite.getIntValue("hasVideo"));
            assertEquals("1002,1003,", invite.getString("userId"));
            String code = invite.getString("meetingCode");
            assertEquals(code, wangfang.nextTeamNotice(5002, 100).getString("meetingCode"));

            Activity a = AppLauncher.waitFor(AliMeetingDetail.class, 3000);
            assertTrue(a instanceof AliMeetingDetail);
            AliMeetingDetail call = (AliMeetingDetail) a;
            assertEquals(6, call.getBeanCall().getCallType());
            assertEquals(5002L, call.getBeanCall().getObjName());
            assertEquals(code, call.getBeanCall().getMeetingCode());
            assertEquals(5, SPFUtil.getInstance().getMeetingUsers().size());
            State.Meeting m = TestServers.start().state().meetingByCode(code);
            assertTrue(m.members.containsKey("1001"));
            // the members' apps join the meeting the notice names
            TestServers.start().state().joinMeeting("1002", code, "");
            TestServers.start().state().joinMeeting("1003", code, "");
            assertEquals("[1001, 1002, 1003]", m.members.keySet().toString());
        }
    }
}
