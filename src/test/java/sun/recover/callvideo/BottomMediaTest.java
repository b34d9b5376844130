/*
 * Exercises BottomMedia, the control bar of a call screen, with zhangwei (1001) calling lina and
 * others who act through ImPeer sockets. Each test places a call from a chat or a group and waits
 * until zhangwei is in the meeting and the bar reports connected. Then it taps controls by id and
 * checks the bar's flags, a label's text, the resource each icon was decoded from, the device
 * manager's speaker state, and which notices the peers receive. art() reads that resource id
 * through Robolectric's bitmap shadow.
 */
package sun.recover.callvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sun.recover.ali.conference.CallSteps.callSheet;
import static sun.recover.ali.conference.CallSteps.groupCall;
import static sun.recover.ali.conference.CallSteps.inMeeting;
import static sun.recover.ali.conference.CallSteps.loginZhangwei;

import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.obravex.meeting.api.device.AMSDKDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import sun.recover.ali.conference.ImPeer;
import sun.recover.ali.conference.help.AliMeetingDetail;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.R;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;

/** The controls of a call in progress (BottomMedia): microphone, camera, camera switch, speaker, mute all, call all. */
@RunWith(AppTestRunner.class)
public class BottomMediaTest extends AppCase {

    @Test
    public void videoCallMicrophoneCameraAndSwitch() {
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina")) {
            USerChatAct.startUserChat(MsgChat.getUSerMsgChat(USer.getUSer("1002")));
            AppLauncher.waitFor(USerChatAct.class, 3000);
            // tvValue in the call sheet starts a video call.
            callSheet(R.id.tvValue);
            AliMeetingDetail call = (AliMeetingDetail) AppLauncher.waitFor(AliMeetingDetail.class, 5000);
            String code = lina.nextUserNotice(100).getString("meetingCode");
            // inMeeting polls the meeting server for 1001 while lina's phone is still ringing.
            assertTrue("joined", AppLauncher.until(() -> inMeeting(code, "1001"), 5000));
            lina.joinMeeting(code);
            lina.notice(1001, 101, "{\"meetingCode\":\"" + code + "\"}");
            BottomMedia bar = call.findViewById(R.id.bottomCon);
            // The controls are tapped only after lina's answer has made the bar connected.
            assertTrue(AppLauncher.until(bar::isConnect, 3000));

            ImageView mic = call.findViewById(R.id.imgSilence);
            // Each microphone tap flips isAudio and swaps the icon, so the second tap brings the
            // unmuted icon back.
            mic.performClick();
            assertFalse(bar.isAudio);
            assertEquals(R.mipmap.icon_jydk, art(mic));
            mic.performClick();
            assertEquals(R.mipmap.icon_jybkx, art(mic));

            // lQhyy turns the camera off and relabels its button, and a second tap turns the
            // camera back on.
            call.findViewById(R.id.lQhyy).performClick();
            assertFalse(bar.isOpenCamera);
            assertEquals("切换到视频", bar.tvYyqh.getText().toString());
            call.findViewById(R.id.lQhyy).performClick();
            assertEquals("切换到语音", bar.tvYyqh.getText().toString());

            call.findViewById(R.id.imgStatus).performClick(); // a video call switches the camera
            assertTrue(bar.isConnect());
            assertEquals(null, lina.next(300)); // local controls send no notice
        }
    }

    @Test
    public void callerSpeakerWhileRingingDoesNotAnswer() {
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina")) {
            USerChatAct.startUserChat(MsgChat.getUSerMsgChat(USer.getUSer("1002")));
            AppLauncher.waitFor(USerChatAct.class, 3000);
            // delHistory starts a voice call, so imgStatus here acts as the speaker control.
            callSheet(R.id.delHistory);
            AliMeetingDetail call = (AliMeetingDetail) AppLauncher.waitFor(AliMeetingDetail.class, 5000);
            String code = lina.nextUserNotice(100).getString("meetingCode");
            BottomMedia bar = call.findViewById(R.id.bottomCon);

            call.findViewById(R.id.imgStatus).performClick(); // 免提 while lina's phone rings
            // Runs the app for 300 ms, so an answer or a join would show by now had the tap caused
            // one.
            AppLauncher.waitFor(null, 300);
            assertFalse("still ringing", bar.isConnect());
            assertFalse("not joined before the answer", inMeeting(code, "1001"));

            // Only lina's answer connects the bar and joins 1001 to the meeting.
            lina.notice(1001, 101, "{\"meetingCode\":\"" + code + "\"}");
            assertTrue(AppLauncher.until(bar::isConnect, 3000));
            assertTrue("joined on the answer", AppLauncher.until(() -> inMeeting(code, "1001"), 5000));
        }
    }

    @Test
    public void voiceMeetingSpeakerMuteAllAndCallAll() {
        // a phone: the call can go to the earpiece or the speaker
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina"); ImPeer wangfang = ImPeer.login("wangfang"); ImPeer liuyang = ImPeer.login("liuyang")) {
            // groupCall picks lina and wangfang for a voice call of group 5002, and the team
            // notice goes to the group's members.
            AliMeetingDetail call = groupCall(R.id.delHistory, "李娜", "王芳");
            String code = lina.nextTeamNotice(5002, 100).getString("meetingCode");
            wangfang.nextTeamNotice(5002, 100);
            liuyang.nextTeamNotice(5002, 100); // the group's notice, though he was not picked
            assertTrue("joined", AppLauncher.until(() -> inMeeting(code, "1001"), 5000));
            lina.joinMeeting(code);
            wangfang.joinMeeting(code);
            // Three clients are on screen: zhangwei, lina and wangfang.
            assertTrue(AppLauncher.until(() -> sun.recover.ali.conference.help.AliViewBase.amsdkMeetingClients.size() == 3, 5000));

            // The starting speaker state is read rather than assumed, so the test holds whichever
            // route the device begins on.
            boolean speaker = AMSDKDeviceManager.getManager(null).isSpeakerEnabled();
            ImageView status = call.findViewById(R.id.imgStatus);
            status.performClick();
            assertEquals(!speaker, AMSDKDeviceManager.getManager(null).isSpeakerEnabled());
            // The icon follows the new state: icon_mtgb when the speaker was on before the tap,
            // icon_mtdk when it was off.
            assertEquals(speaker ? R.mipmap.icon_mtgb : R.mipmap.icon_mtdk, art(status));
            status.performClick();
            assertEquals(speaker, AMSDKDeviceManager.getManager(null).isSpeakerEnabled());

            // allMuteAudio toggles: the first tap mutes the other members as their own sockets see
            // it, and the second unmutes them.
            call.findViewById(R.id.allMuteAudio).performClick();
            assertTrue("all muted", AppLauncher.until(() -> lina.mutedInMeeting() && wangfang.mutedInMeeting(), 5000));
            call.findViewById(R.id.allMuteAudio).performClick();
            assertTrue("all on again", AppLauncher.until(() -> !lina.mutedInMeeting() && !wangfang.mutedInMeeting(), 5000));

            // allCall invites liuyang, who was not picked: he receives a type 111 invite with the
            // meeting's code and hasVideo 0.
            call.findViewById(R.id.allCall).performClick();
            JSONObject invite = liuyang.nextUserNotice(111);
            assertEquals(code, invite.getString("meetingCode"));
            assertEquals(0, invite.getIntValue("hasVideo"));
        }
    }

    /** The resource a control's picture was decoded from. */
    static int art(ImageView v) {
        // The cast needs the control to show a BitmapDrawable, and getCreatedFromResId gives the
        // resource id Robolectric recorded when it decoded the bitmap.
        return Shadows.shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromResId();
    }
}
