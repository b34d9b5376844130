/*
 * Drives group calls from a group chat the way a user does: open the call sheet, pick two members,
 * confirm. The tests then read the team notice each peer receives, let the peers join through
 * ImPeer, and check that the meeting screen lists all three clients. The peers log in before
 * groupCall so the notices reach their sockets, and they join only after the caller's own join is
 * registered. One test holds the worker while the picker loads and checks that the list view stays
 * in step with its adapter. Another checks that the publisher's stream keeps a single video sink
 * as the screen is rebuilt for each arriving member.
 */
package sun.recover.ali.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sun.recover.ali.conference.CallSteps.callSheet;
import static sun.recover.ali.conference.CallSteps.groupCall;
import static sun.recover.ali.conference.CallSteps.loginZhangwei;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.State;
import sun.recover.ali.conference.help.AliMeetingDetail;
import sun.recover.ali.conference.help.AliViewBase;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.utils.SPFUtil;

/** A group call from the group chat "全体员工" (5002): pick members, create, team notice 100, members join. */
@RunWith(AppTestRunner.class)
public class RoomCallVideoTest extends AppCase {

    @Test
    public void groupVoiceCallInvitesThePickedMembersWhoJoin() {
        loginZhangwei();
        // Try-with-resources closes both peers' sockets and meeting channels even when an
        // assertion fails.
        try (ImPeer lina = ImPeer.login("lina"); ImPeer wangfang = ImPeer.login("wangfang")) {
            // The sheet entry with id delHistory starts the voice call here, which the invite's
            // hasVideo of 0 confirms.
            AliMeetingDetail call = groupCall(R.id.delHistory, "李娜", "王芳");
            JSONObject invite = lina.nextTeamNotice(5002, 100);
            assertEquals(0, invite.getIntValue("hasVideo"));
            // The picked members' ids, each followed by a comma, so two picks give "1002,1003,".
            assertEquals("1002,1003,", invite.getString("userId"));
            String code = invite.getString("meetingCode");
            // Both peers are invited to the same meeting code.
            assertEquals(code, wangfang.nextTeamNotice(5002, 100).getString("meetingCode"));

            assertEquals(6, call.getBeanCall().getCallType());
            assertEquals(5002L, call.getBeanCall().getObjName());
            assertEquals(code, call.getBeanCall().getMeetingCode());
            // The stored meeting users number five, not just the three in the call.
            assertEquals(5, SPFUtil.getInstance().getMeetingUsers().size());
            State.Meeting m = TestServers.start().state().meetingByCode(code);
            // The caller's SDK join must be registered before the peers join; polling for exactly
            // one member confirms this.
            assertTrue("caller joined", AppLauncher.until(() -> TestServers.start().meeting().members(m.uuid).size() == 1, 5000));
            // the members' apps join the meeting the notice names
            lina.joinMeeting(code);
            wangfang.joinMeeting(code);
            // Three clients on the screen: the caller plus the two peers.
            assertTrue("members on the screen", AppLauncher.until(() -> AliViewBase.amsdkMeetingClients.size() == 3, 5000));
            // The meeting state holds the members keyed by user id, with the caller's id first.
            assertEquals("[1001, 1002, 1003]", m.members.keySet().toString());
        }
    }

    @Test
    public void membersLoadedWhileTheUiThreadIsBusyReachTheListOnIt() {
        loginZhangwei();
        USerChatAct.startUserChat(MsgChat.getBeanGroupMsgChat(BeanGroup.getDbBeanGroup("5002")));
        AppLauncher.waitFor(USerChatAct.class, 3000);
        Runnable release = AppLauncher.holdWorker();
        callSheet(R.id.delHistory);
        RoomCallVideo pick = (RoomCallVideo) AppLauncher.waitFor(RoomCallVideo.class, 3000);
        ListView rows = pick.findViewById(R.id.listview);
        // The worker is released only after the picker is open, so the member load completes while
        // its list is already on screen.
        release.run();
        // A ListView whose cached count differs from its adapter's means the adapter's data
        // changed without notifyDataSetChanged on the UI thread; the check must hold at every poll
        // for 2 s.
        assertTrue("the list view is told of each change of its list", AppLauncher.throughoutBusy(() -> rows.getCount() == rows.getAdapter().getCount(), 2000));
        // Five rows are eventually laid out once loading has settled.
        assertTrue(AppLauncher.until(() -> rows.getChildCount() == 5, 3000));
    }

    @Test
    public void groupVideoCallKeepsOneRenderViewPerMemberAsMembersJoin() {
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina"); ImPeer wangfang = ImPeer.login("wangfang")) {
            // The sheet entry with id tvValue starts the video call.
            groupCall(R.id.tvValue, "李娜", "王芳");
            String code = lina.nextTeamNotice(5002, 100).getString("meetingCode");
            // The second peer's notice only has to arrive; its code is the same one read from the
            // first.
            wangfang.nextTeamNotice(5002, 100);
            State.Meeting m = TestServers.start().state().meetingByCode(code);
            assertTrue("caller joined", AppLauncher.until(() -> TestServers.start().meeting().members(m.uuid).size() == 1, 5000));
            lina.joinMeeting(code);
            wangfang.joinMeeting(code);
            assertTrue("members on the screen", AppLauncher.until(() -> AliViewBase.amsdkMeetingClients.size() == 3, 5000));
            // A 500 ms pause lets the rebuild triggered by the last join finish before the sinks
            // are counted.
            AppLauncher.waitFor(null, 500);
            // the screen was rebuilt as each member came: my camera still plays in one view only
            for (AMSDKMeetingClient client : AliViewBase.amsdkMeetingClients) {
                if (client.isPublisher()) {
                    // Exactly one sink on the caller's stream; a larger count would mean render
                    // views from earlier rebuilds are still attached.
                    assertEquals(1, ((AMSDKInternalMeetingClient) client).getMediaStream().getVideoSink().size());
                }
            }
        }
    }
}
