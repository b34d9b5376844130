/*
 * Drives the call screen AliMeetingDetail against the in-process servers, with zhangwei (1001)
 * placing or receiving calls while lina and other users act through ImPeer sockets that read the
 * notices the app sends and send notices of their own. Each test starts a call from the chat's
 * call sheet or from an incoming notice, then uses AppLauncher to wait for screens, meeting
 * membership or media clients. It then checks the screen's texts, the fields of the notices the
 * peers receive, and the chat's last call record once the screen has closed.
 */
package sun.recover.ali.conference.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sun.recover.ali.conference.CallSteps.callSheet;
import static sun.recover.ali.conference.CallSteps.lastRecord;
import static sun.recover.ali.conference.CallSteps.loginZhangwei;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient;

import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.ali.conference.ImPeer;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;

/** 1:1 call from a chat; incoming invites. The other party is lina (1002) on her own IM socket. */
@RunWith(AppTestRunner.class)
public class AliMeetingDetailTest extends AppCase {

    @Test
    public void videoCallFromChatRingsIsAcceptedAndHungUp() {
        // Try-with-resources closes lina's socket after the test, even when an assertion fails
        // first.
        try (ImPeer lina = ImPeer.login("lina")) {
            // R.id.tvValue in the call sheet starts a video call and R.id.delHistory a voice call,
            // as the hasVideo values and the record tags checked in these tests show.
            AliMeetingDetail call = callFromChat(R.id.tvValue);
            // The ring reaches lina as a user notice of type 100, carrying the same meeting code
            // that the call screen holds.
            JSONObject ring = lina.nextUserNotice(100);
            assertEquals(1, ring.getIntValue("hasVideo"));
            assertEquals("1002", ring.getString("userId"));
            String code = ring.getString("meetingCode");
            assertEquals(code, call.getBeanCall().getMeetingId());
            assertEquals("等待对方接听中...", call.bodyCenter.getTvTag().getText().toString());
            // The server state maps the code to the meeting's uuid, which members() needs in order
            // to count who has joined.
            String uuid = TestServers.start().state().meetingByCode(code).uuid;
            // While it rings only the caller is in the meeting, so the count is one.
            assertTrue("caller joined", AppLauncher.until(() -> members(uuid) == 1, 5000));
            // lina's app joins the meeting and answers
            lina.joinMeeting(code);
            // Type 101 from lina to 1001 is the answer, and the screen turns connected on it.
            lina.notice(1001, 101, "{\"meetingCode\":\"" + code + "\"}");
            assertTrue("connected", AppLauncher.until(() -> call.bottomCon.isConnect(), 3000));
            assertTrue("both on the screen", AppLauncher.until(() -> AliViewBase.amsdkMeetingClients.size() == 2, 5000));
            // waitFor with a null target runs the app for the whole half second, so the views
            // rebuilt for the second member settle before the video sinks are counted.
            AppLauncher.waitFor(null, 500);
            for (AMSDKMeetingClient client : AliViewBase.amsdkMeetingClients) { // each rebuild replaced my camera's view
                if (client.isPublisher()) assertEquals(1, ((AMSDKInternalMeetingClient) client).getMediaStream().getVideoSink().size());
            }
            // Hanging up a connected call reaches lina as type 102 with reason 4, and the caller's
            // screen returns to the chat.
            call.findViewById(R.id.imgCancel).performClick();
            JSONObject hangUp = lina.nextUserNotice(102);
            assertEquals(4, hangUp.getIntValue("reason"));
            assertEquals(code, hangUp.getString("meetingCode"));
            // Once the caller has left, lina remains, so the count is one again.
            assertTrue("caller left", AppLauncher.until(() -> members(uuid) == 1, 5000));
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 3000) instanceof USerChatAct);
            // The record carries the duration as two-digit minutes and seconds, e.g. 通话时长00:07
            // [视频R]. Outgoing calls are tagged R here and incoming ones L in the later tests.
            assertTrue(lastRecord("1002"), lastRecord("1002").matches("通话时长\\d\\d:\\d\\d \\[视频R]"));
        }
    }

    @Test
    public void videoCallWithAThirdMemberShowsBothThumbnails() {
        // Three peers share one meeting, and wangfang joins by code without being rung.
        try (ImPeer lina = ImPeer.login("lina"); ImPeer wangfang = ImPeer.login("wangfang")) {
            AliMeetingDetail call = callFromChat(R.id.tvValue);
            String code = lina.nextUserNotice(100).getString("meetingCode");
            lina.joinMeeting(code);
            lina.notice(1001, 101, "{\"meetingCode\":\"" + code + "\"}");
            wangfang.joinMeeting(code);
            // amsdkMeetingClients holds one client per member shown, the caller's own publisher
            // included.
            assertTrue("three on the screen", AppLauncher.until(() -> AliViewBase.amsdkMeetingClients.size() == 3, 5000));
            AppLauncher.waitFor(null, 500);
            ViewGroup screen = call.findViewById(R.id.videoSingView);
            assertEquals(3, screen.getChildCount()); // my camera full-screen, the other two as thumbnails
            View first = screen.getChildAt(1), second = screen.getChildAt(2);
            // The two thumbnails are stacked, not overlapping: the first must end at or above the
            // point where the second begins.
            assertTrue(first.getBottom() + " " + second.getTop(), first.getBottom() <= second.getTop());
        }
    }

    @Test
    public void voiceCallEndsOnRejectBusyCancelAndTimeoutWithItsRecord() {
        try (ImPeer lina = ImPeer.login("lina")) {
            // Four voice calls in a row from the same chat, each ended a different way, while lina
            // stays logged in throughout.
            AliMeetingDetail call = callFromChat(R.id.delHistory);
            String code = lina.nextUserNotice(100).getString("meetingCode");
            // Reason 1 from lina ends the ringing call as rejected, and the screen returns to the
            // chat.
            lina.notice(1001, 102, "{\"meetingCode\":\"" + code + "\",\"reason\":1}");
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 3000) instanceof USerChatAct);
            assertEquals("通话已被拒绝 [电话R]", lastRecord("1002"));

            // callAgain reuses the chat left open by the previous call, so there is no second
            // login.
            callAgain(R.id.delHistory);
            code = lina.nextUserNotice(100).getString("meetingCode");
            // Reason 2 ends the call as busy, which gives a different record text.
            lina.notice(1001, 102, "{\"meetingCode\":\"" + code + "\",\"reason\":2}");
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 3000) instanceof USerChatAct);
            assertEquals("[电话R]正忙", lastRecord("1002"));

            call = callAgain(R.id.delHistory);
            code = lina.nextUserNotice(100).getString("meetingCode");
            // Cancelling before an answer sends reason 0, unlike the reason 4 sent for hanging up
            // a connected call.
            call.findViewById(R.id.imgCancel).performClick();
            JSONObject cancel = lina.nextUserNotice(102);
            assertEquals(0, cancel.getIntValue("reason"));
            assertEquals(code, cancel.getString("meetingCode"));
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 3000) instanceof USerChatAct);
            assertEquals("已取消[电话R]", lastRecord("1002"));

            call = callAgain(R.id.delHistory);
            code = lina.nextUserNotice(100).getString("meetingCode");
            call.callTimer = 55; // 55 seconds of ringing: the next tick gives up
            // No tap is involved: the ringing timer alone sends reason 3.
            JSONObject timeout = lina.nextUserNotice(102);
            assertEquals(3, timeout.getIntValue("reason"));
            assertEquals(code, timeout.getString("meetingCode"));
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 3000) instanceof USerChatAct);
            assertEquals("连接超时[电话R]", lastRecord("1002"));
        }
    }

    @Test
    public void incomingVoiceCallRingsAnswersBusyToASecondCallerAndEndsOnHangUp() {
        // zhangwei logs in directly, since the call comes to him rather than starting from a chat.
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina"); ImPeer wangfang = ImPeer.login("wangfang")) {
            // The meeting is created on the server by 1002 before the invite, so the code in the
            // invite is one the server knows.
            String code = TestServers.start().state().createMeeting("1002", "李娜1001", "").code;
            // An invite of type 100 with hasVideo 0 opens the call screen by itself, with call
            // type 4.
            lina.notice(1001, 100, invite(0, code));
            AliMeetingDetail call = (AliMeetingDetail) AppLauncher.waitFor(AliMeetingDetail.class, 3000);
            assertEquals(4, call.getBeanCall().getCallType());
            assertEquals("李娜", call.bodyCenter.getTvName().getText().toString());
            assertEquals("邀请你语音通话...", call.bodyCenter.getTvTag().getText().toString());
            assertTrue(TestServers.start().state().meetingByCode(code).members.containsKey("1001"));

            // A second invite that arrives during the call is refused without any tap: wangfang
            // receives type 102 with reason 2, the busy value.
            wangfang.notice(1001, 100, invite(1, "123456789"));
            assertEquals(2, wangfang.nextUserNotice(102).getIntValue("reason"));

            // On an incoming call imgStatus answers, and lina receives type 101 with the code.
            call.findViewById(R.id.imgStatus).performClick();
            assertEquals(code, lina.nextUserNotice(101).getString("meetingCode"));
            assertTrue(call.bottomCon.isConnect());
            String uuid = TestServers.start().state().meetingByCode(code).uuid;
            assertTrue("joined on accept", AppLauncher.until(() -> members(uuid) == 1, 5000));
            lina.notice(1001, 102, "{\"meetingCode\":\"" + code + "\",\"reason\":4}");
            // An incoming call closes back to MainActivity, because no chat was opened for it.
            assertTrue(AppLauncher.waitFor(MainActivity.class, 3000) instanceof MainActivity);
            assertTrue(lastRecord("1002"), lastRecord("1002").matches("\\[电话L]通话时长\\d\\d:\\d\\d "));
        }
    }

    @Test
    public void incomingInvitesRejectCancelTeamFinishAndBack() {
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina")) {
            String code = TestServers.start().state().createMeeting("1002", "", "").code;
            lina.notice(1001, 100, invite(1, code));
            AliMeetingDetail call = (AliMeetingDetail) AppLauncher.waitFor(AliMeetingDetail.class, 3000);
            // A video invite gives call type 3, against 4 for voice.
            assertEquals(3, call.getBeanCall().getCallType());
            // On an incoming call imgSilence declines it, sending reason 1.
            call.findViewById(R.id.imgSilence).performClick();
            assertEquals(1, lina.nextUserNotice(102).getIntValue("reason"));
            assertTrue(AppLauncher.waitFor(MainActivity.class, 3000) instanceof MainActivity);
            assertEquals("[视频L]已拒绝", lastRecord("1002"));

            lina.notice(1001, 100, invite(0, code));
            assertTrue(AppLauncher.waitFor(AliMeetingDetail.class, 3000) instanceof AliMeetingDetail);
            // Lina cancelling with reason 0 while it rings closes the screen with the cancelled
            // record checked below.
            lina.notice(1001, 102, "{\"meetingCode\":\"" + code + "\",\"reason\":0}");
            assertTrue(AppLauncher.waitFor(MainActivity.class, 3000) instanceof MainActivity);
            assertEquals("[电话L]已取消通话", lastRecord("1002"));

            // a group call for others only does not ring; one that names me does, as a voice meeting of the group
            lina.teamNotice(5002, 100, "{\"hasVideo\":0,\"meetingCode\":\"" + code + "\",\"userId\":\"1003,\"}");
            // waitFor returns whatever is on top after one second, so MainActivity still on top
            // proves no call screen opened for a userId list without 1001.
            assertTrue(AppLauncher.waitFor(AliMeetingDetail.class, 1000) instanceof MainActivity);
            // The userId list is comma-terminated, and this one includes 1001, so it rings.
            lina.teamNotice(5002, 100, "{\"hasVideo\":0,\"meetingCode\":\"" + code + "\",\"userId\":\"1003,1001,\"}");
            call = (AliMeetingDetail) AppLauncher.waitFor(AliMeetingDetail.class, 3000);
            assertEquals(8, call.getBeanCall().getCallType());
            // For a group call objName holds the group id 5002, while for the type 111 invite
            // below it holds the inviter 1002.
            assertEquals(5002L, call.getBeanCall().getObjName());
            assertEquals("全体员工", call.bodyCenter.getTvName().getText().toString());
            // Type 103 closes the group call screen.
            lina.notice(1001, 103, "{\"meetingCode\":\"" + code + "\"}");
            assertTrue(AppLauncher.waitFor(MainActivity.class, 3000) instanceof MainActivity);

            // Type 111 carries the meeting code, the video flag, an empty password and the invited
            // user, and it opens call type 7.
            lina.notice(1001, 111, "{\"hasVideo\":1,\"meetingCode\":\"" + code + "\",\"password\":\"\",\"userId\":\"1001\"}");
            call = (AliMeetingDetail) AppLauncher.waitFor(AliMeetingDetail.class, 3000);
            assertEquals(7, call.getBeanCall().getCallType());
            assertEquals(1002L, call.getBeanCall().getObjName());
            call.onBackPressed();
            assertTrue(AppLauncher.waitFor(MainActivity.class, 3000) instanceof MainActivity);
            // closed by Back, the screen no longer makes me busy
            lina.notice(1001, 100, invite(1, code));
            assertTrue(AppLauncher.waitFor(AliMeetingDetail.class, 3000) instanceof AliMeetingDetail);
            // No reply comes within half a second: unlike the busy answer wangfang got earlier,
            // lina receives no type 102.
            assertEquals(null, lina.next(500));
        }
    }

    /**
     * Counts the members that the meeting server lists for the uuid, whereas state().meetingByCode
     * is looked up by code.
     */
    static int members(String meetingUuid) {
        return TestServers.start().meeting().members(meetingUuid).size();
    }

    /**
     * Builds an invite body addressed to 1001, where video is the hasVideo flag, 0 or 1 in these
     * tests.
     */
    static String invite(int video, String code) {
        return "{\"hasVideo\":" + video + ",\"meetingCode\":\"" + code + "\",\"userId\":\"1001\"}";
    }

    /** Logs zhangwei in, opens his chat with lina and taps the call item, then video or voice; answers the call screen. */
    static AliMeetingDetail callFromChat(int item) {
        loginZhangwei();
        USerChatAct.startUserChat(MsgChat.getUSerMsgChat(USer.getUSer("1002")));
        AppLauncher.waitFor(USerChatAct.class, 3000);
        return callAgain(item);
    }

    /** From the open chat: the call item, then video or voice. */
    static AliMeetingDetail callAgain(int item) {
        callSheet(item);
        Activity a = AppLauncher.waitFor(AliMeetingDetail.class, 5000);
        // If the call screen never appeared, the message names whatever activity is on top
        // instead.
        assertTrue("call screen: " + a, a instanceof AliMeetingDetail);
        return (AliMeetingDetail) a;
    }
}
