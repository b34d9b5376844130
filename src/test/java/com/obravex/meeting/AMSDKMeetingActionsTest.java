/*
 * Exercises a joined meeting through the SDK manager rather than the UI. Each test creates members
 * on the server state, joins one of them through AMSDKMeetingManager, and reads what the SDK
 * reports from the Calls log. OtherMember plays a second participant over raw OkHttp WebSockets:
 * it sends JSON frames on the status channel, and on the RTC signalling when publishing. It also
 * collects the frames pushed back, so tests can check which event ids were sent for which member.
 * Before each test, the setup grants camera and microphone and declares telephony, so joins need
 * no permission step and an earpiece is available.
 */
package com.obravex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.meeting.api.AMSDKMeetingManager;
import com.obravex.meeting.api.AMSDKMeetingStatus;
import com.obravex.meeting.api.device.AMSDKDeviceManager;
import com.obravex.meeting.api.device.AMSDKMediaDevice;
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback;
import com.obravex.meeting.api.member.AMSDKMeetingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubs.server.ReplacementServers;
import stubs.server.State;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.TestServers;

/** A joined member's actions and the meeting's events, with a second member on the status channel. */
@RunWith(AppTestRunner.class)
public class AMSDKMeetingActionsTest {
    /**
     * The shared servers and their state, set in start before every test.
     */
    ReplacementServers servers;
    State state;

    /**
     * A second member speaking the status channel: registers, starts its status events and keeps those pushed
     * (events) and the bodies of the answers (replies); publish() also joins it on the RTC signalling.
     */
    public static class OtherMember extends WebSocketListener {
        /**
         * Bodies of pushed frames and of answers. They are kept in copy-on-write lists because the
         * socket callbacks add to them while the test thread reads them.
         */
        public final List<JSONObject> events = new CopyOnWriteArrayList<>();
        public final List<JSONObject> replies = new CopyOnWriteArrayList<>();
        public final WebSocket ws;

        /**
         * Opens the status socket with the member's uuid and token in the query, then sends
         * register and startstatusevent straight away. OkHttp queues messages sent before the
         * socket opens, so no wait is needed.
         */
        public OtherMember(State.Member m) {
            ws = new OkHttpClient().newWebSocket(new Request.Builder().url("http://" + TestServers.start().meeting().domain()
                    + "/aliyunmeeting/websocket/channelwithauth?memberUuid=" + m.memberUUID + "&token=" + m.token).build(), this);
            send("wsmessage", "register", "{\"token\":\"" + m.token + "\"}");
            send("meeting_control", "startstatusevent", "{}");
        }

        /** Publishes audio and video on the RTC signalling, as the SDK does after its INIT: register, then invite. */
        public WebSocket publish(State.Member m) {
            // The appointment id comes from the answer to meetinginfo on the status channel, using
            // the first answer that holds it.
            send("meeting_control", "meetinginfo", "{}");
            assertTrue(AppLauncher.until(() -> replies.stream().anyMatch(r -> r.containsKey("appointmentId")), 5000));
            long appointmentId = replies.stream().filter(r -> r.containsKey("appointmentId")).findFirst().get().getLongValue("appointmentId");
            // The RTC socket shares this listener, so its answers land in the same replies list.
            WebSocket rtc = new OkHttpClient().newWebSocket(new Request.Builder().url("http://" + TestServers.start().meeting().domain()
                    + "/ws_meeting").build(), this);
            rtc.send("{\"topic\":\"ws_meeting\",\"messageType\":\"register\",\"requestId\":\"r1\",\"body\":{\"appointmentId\":"
                    + appointmentId + ",\"memberUuid\":\"" + m.memberUUID + "\",\"token\":\"" + m.token + "\"}}");
            String u = m.memberUUID;
            // A minimal SDP offer with one opus audio section and one VP8 video section, both
            // sendrecv, whose msid values carry the member uuid.
            String sdp = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE audio video\r\na=msid-semantic: WMS " + u
                    + "\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\na=ssrc:11 msid:" + u + " a"
                    + "\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:video\r\na=sendrecv\r\na=rtpmap:96 VP8/90000\r\na=ssrc:22 msid:" + u + " v\r\n";
            // The SDP is added with put rather than spliced into the string, so the JSON writer
            // escapes its CR LF line ends.
            JSONObject invite = JSON.parseObject("{\"topic\":\"media\",\"messageType\":\"invite\",\"requestId\":\"r2\",\"body\":{\"jsep\":{\"type\":\"OFFER\"}}}");
            invite.getJSONObject("body").getJSONObject("jsep").put("sdp", sdp);
            // The invite goes out only after some reply carrying sid has arrived. The RTC socket
            // is returned so the test can close it.
            assertTrue(AppLauncher.until(() -> replies.stream().anyMatch(r -> r.containsKey("sid")), 5000));
            rtc.send(invite.toJSONString());
            return rtc;
        }

        public void send(String topic, String type, String body) {
            // Each frame gets a fresh random requestId. body is inserted unescaped, so it must
            // already be valid JSON.
            ws.send("{\"topic\":\"" + topic + "\",\"messageType\":\"" + type + "\",\"requestId\":\"" + UUID.randomUUID()
                    + "\",\"body\":" + body + "}");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // A frame whose response flag is true counts as a reply. Anything else, including a
            // frame without the flag, counts as an event. Only the body is kept.
            JSONObject f = JSON.parseObject(text);
            (f.getBooleanValue("response") ? replies : events).add(f.getJSONObject("body"));
        }

        /**
         * Matches on eventId, and also on memberUUID unless memberUuid is null, in which case an
         * event for any member matches.
         */
        public boolean got(int eventId, String memberUuid) {
            for (JSONObject e : events) {
                if (e.getIntValue("eventId") == eventId && (memberUuid == null || memberUuid.equals(e.getString("memberUUID")))) return true;
            }
            return false;
        }
    }

    @Before
    public void start() {
        servers = TestServers.start();
        // as the user grants them on the meeting screen
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // a phone: it has an earpiece besides the speaker
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        state = servers.state();
    }

    /**
     * Waits up to 10 s for either joined or error, then requires joined. A failed join therefore
     * stops the test here, with the call log as the message.
     */
    private AMSDKMeetingManager join(State.Meeting m, State.Member me, AMSDKMeetingJoinTest.Calls calls) {
        AMSDKMeetingManager manager = AMSDKMeetingManager.create();
        manager.joinMeeting(AMSDKMeetingJoinTest.config(m, me, me.token), calls);
        assertTrue(calls.log.toString(), AppLauncher.until(() -> calls.has("joined") || calls.has("error"), 10000));
        assertTrue(calls.log.toString(), calls.has("joined"));
        return manager;
    }

    @Test
    public void muteDevicesMembersStatsAndFinishForAll() {
        State.Meeting m = state.createMeeting("1001", "周会", "");
        State.Member me = state.joinMeeting("1001", m.code, "");
        // The other member is joined on the server state before the own join. Once her socket
        // connects, the SDK's list must report one member added.
        State.Member lina = state.joinMeeting("1002", m.code, "");
        AMSDKMeetingJoinTest.Calls calls = new AMSDKMeetingJoinTest.Calls();
        AMSDKMeetingManager manager = join(m, me, calls);

        OtherMember other = new OtherMember(lina);
        assertTrue(calls.log.toString(), AppLauncher.until(() -> calls.has("list EVENT_ADD 1"), 5000));
        WebSocket media = other.publish(lina);
        // newStream reached the SDK, it subscribed, and the answer carried the other member's tracks
        assertTrue(calls.log.toString(), AppLauncher.until(() -> calls.has("status STATUS_STREAM_READY 李娜"), 5000));
        AMSDKMeetingClient self = manager.getPublisherClient();
        // Muting own audio and video must reach the other member as events 3 and 8 carrying the
        // own uuid.
        self.muteAudio(true, null);
        self.muteVideo(true, null);
        assertTrue(other.events.toString(), AppLauncher.until(() -> other.got(3, me.memberUUID) && other.got(8, me.memberUUID), 5000));
        assertFalse(self.isAudioOn());
        manager.getClient(lina.memberUUID).enableVideo(true, null);

        Application app = RuntimeEnvironment.getApplication();
        AMSDKDeviceManager devices = AMSDKDeviceManager.getManager(app);
        com.obravex.meeting.impl.AMSDKMeetingManagerImpl impl = (com.obravex.meeting.impl.AMSDKMeetingManagerImpl) manager;
        // The camera index is captured before switchCamera, and the change is checked only after
        // the speaker steps.
        int camera = impl.getCurrentInputCameraIndex();
        devices.switchCamera();
        List<String> outputs = new CopyOnWriteArrayList<>();
        // Only output-device changes are recorded, by device name.
        devices.addMediaDeviceChangeCallBack(new AMSDKMediaDeviceChangeCallback() {
            @Override public void onMediaDeviceChange(boolean isAdd, AMSDKMediaDevice device) { }
            @Override public void onVideoInputDeviceChanged(AMSDKMediaDevice device) { }
            @Override public void onAudioOutputDeviceChanged(AMSDKMediaDevice device) { outputs.add(device.getDeviceName()); }
        });
        devices.enableSpeaker(true);
        // Turning the speaker on and then off must report SPEAKER_PHONE and then EARPIECE as
        // outputs, and isSpeakerEnabled must follow each change.
        assertTrue(outputs.toString(), AppLauncher.until(() -> outputs.contains("SPEAKER_PHONE"), 3000));
        assertTrue(devices.isSpeakerEnabled());
        devices.enableSpeaker(false);
        assertTrue(outputs.toString(), AppLauncher.until(() -> outputs.contains("EARPIECE"), 3000));
        assertFalse(devices.isSpeakerEnabled());
        assertTrue(AppLauncher.until(() -> impl.getCurrentInputCameraIndex() != camera, 3000));

        // A one-slot array lets the callback lambda store the result, because a captured local
        // variable cannot be assigned inside a lambda.
        JSONObject[] stats = new JSONObject[1];
        manager.getMediaStats((success, result) -> stats[0] = result);
        assertTrue(AppLauncher.until(() -> stats[0] != null, 5000));
        assertTrue(stats[0].toJSONString(), stats[0].containsKey("audio"));

        // Closing both of her sockets must make the SDK report one member removed.
        media.close(1000, "bye");
        other.ws.close(1000, "bye");
        assertTrue(calls.log.toString(), AppLauncher.until(() -> calls.has("list EVENT_REMOVE 1"), 5000));
        // A new connection for the same member watches the end: event 22 first, then event 25
        // after finishMeeting, with the manager's status at STATUS_FINISHED.
        OtherMember again = new OtherMember(lina);
        assertTrue(AppLauncher.until(() -> again.got(22, null), 5000));
        manager.finishMeeting();
        assertTrue(AppLauncher.until(() -> again.got(25, null), 5000));
        assertEquals(AMSDKMeetingStatus.STATUS_FINISHED, manager.getStatus());
    }

    @Test
    public void kickedByServerAndMeetingDestroyed() {
        State.Meeting m = state.createMeeting("1003", "", "");
        State.Member me = state.joinMeeting("1003", m.code, "");
        AMSDKMeetingJoinTest.Calls calls = new AMSDKMeetingJoinTest.Calls();
        join(m, me, calls);
        // A server-side kick must end the join. The wait is for a finish entry, and its reason
        // must then be HANGUP_BY_SERVER.
        servers.meeting().kick(m.uuid, me.memberUUID);
        assertTrue(calls.log.toString(), AppLauncher.until(() -> calls.has("finish"), 5000));
        assertTrue(calls.log.toString(), calls.has("finish HANGUP_BY_SERVER"));

        // A second meeting, with its own Calls log, checks the destroy case, which must finish
        // with MEETING_CANCELLED.
        State.Meeting m2 = state.createMeeting("1003", "", "");
        State.Member me2 = state.joinMeeting("1003", m2.code, "");
        AMSDKMeetingJoinTest.Calls calls2 = new AMSDKMeetingJoinTest.Calls();
        join(m2, me2, calls2);
        servers.meeting().destroy(m2.uuid);
        assertTrue(calls2.log.toString(), AppLauncher.until(() -> calls2.has("finish"), 5000));
        assertTrue(calls2.log.toString(), calls2.has("finish MEETING_CANCELLED"));
    }

    @Test
    public void finishForAllByANonMasterOnlyLeaves() {
        State.Meeting m = state.createMeeting("1004", "", "");
        // User 1004 joins first on the server state, and the test treats that member as the
        // master. The own member is 1005.
        State.Member master = state.joinMeeting("1004", m.code, "");
        State.Member me = state.joinMeeting("1005", m.code, "");
        OtherMember other = new OtherMember(master);
        // The first member's status connection must see event 22 before the own join begins.
        assertTrue(AppLauncher.until(() -> other.got(22, null), 5000));
        AMSDKMeetingJoinTest.Calls calls = new AMSDKMeetingJoinTest.Calls();
        AMSDKMeetingManager manager = join(m, me, calls);
        // The initial list must report two members: the first member and self.
        assertTrue(calls.log.toString(), calls.has("list EVENT_INIT 2"));

        // finishMeeting from this member must produce events 2 and 21 on the other socket, but not
        // 25. The server keeps only the first member, so only this member left the meeting.
        manager.finishMeeting();
        assertTrue(other.events.toString(), AppLauncher.until(() -> other.got(2, me.memberUUID) && other.got(21, null), 5000));
        assertFalse(other.got(25, null));
        assertEquals(List.of(master.memberUUID), servers.meeting().members(m.uuid));
    }
}
