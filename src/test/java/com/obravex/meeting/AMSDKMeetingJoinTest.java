/*
 * Drives the meeting manager through a whole join against the in-process test servers and checks
 * what the SDK reports back. Calls turns each callback into a log line in arrival order. The tests
 * poll that log with AppLauncher.until because the callbacks come in asynchronously. Each test
 * first creates and joins a meeting through the server state to get a member and a token, then
 * builds the SDK config from them. A valid token should end in joined, then finished on leave; a
 * wrong token should end in an error with no member registered.
 */
package com.obravex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obravex.meeting.api.AMSDKErrorCode;
import com.obravex.meeting.api.AMSDKFinishCode;
import com.obravex.meeting.api.AMSDKMeetingCallBack;
import com.obravex.meeting.api.AMSDKMeetingConfig;
import com.obravex.meeting.api.AMSDKMeetingManager;
import com.obravex.meeting.api.AMSDKMeetingStatus;
import com.obravex.meeting.api.member.AMSDKClientListEvent;
import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.obravex.meeting.api.member.AMSDKStatusEvent;
import com.obravex.meeting.api.render.AMSDKEglBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.ReplacementServers;
import stubs.server.State;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.TestServers;

/** Joining a meeting through the replacement's status channel and RTC signalling (stubs/server MeetingServer). */
@RunWith(AppTestRunner.class)
public class AMSDKMeetingJoinTest {
    /**
     * Set afresh by start before each test; both the meeting state and the meeting server's member
     * view are read through it.
     */
    ReplacementServers servers;

    /** Records what the SDK reports, in order. */
    static class Calls implements AMSDKMeetingCallBack {
        /**
         * Callbacks append from SDK threads while the test thread iterates in has and toString, so
         * the list must tolerate concurrent reads and writes.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        /**
         * Volatile so the test thread sees the snapshot written on the callback thread; only the
         * EVENT_INIT callback sets it, and later list events leave it untouched.
         */
        volatile List<AMSDKMeetingClient> initList;

        @Override public void onMeetingJoined() { log.add("joined"); }
        @Override public void onError(AMSDKErrorCode code, String reason) { log.add("error " + code + " " + reason); }
        /**
         * The reason is dropped, so has("finish") matches a finish of any reason.
         */
        @Override public void onMeetingFinish(AMSDKFinishCode code, String reason) { log.add("finish " + code); }
        @Override public void onStreamStatusChange(AMSDKMeetingClient client, boolean active) { }
        @Override public void onChannelMessage(String msg) { }
        @Override public void onWhistlingNoiseStatusChange() { }
        @Override public void onMeetingStatusChange(AMSDKMeetingStatus status) { }
        @Override public void onClientListChange(List<? extends AMSDKMeetingClient> list, AMSDKClientListEvent event) {
            if (event == AMSDKClientListEvent.EVENT_INIT) initList = new java.util.ArrayList<>(list);
            // For example, an initial list holding only the caller logs "list EVENT_INIT 1", which
            // the join test looks for.
            log.add("list " + event + " " + list.size());
        }
        @Override public void onClientStatusChange(AMSDKMeetingClient client, AMSDKStatusEvent event) {
            log.add("status " + event + " " + client.getName());
        }

        /**
         * A prefix match lets tests ignore trailing reason text; "error INITIALIZE_FAILED ..."
         * satisfies has("error").
         */
        boolean has(String prefix) {
            for (String s : log) if (s.startsWith(prefix)) return true;
            return false;
        }
    }

    @Before
    public void start() {
        servers = TestServers.start();
        // as the user grants them on the meeting screen
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
    }

    /** The config map as ConferencePresenter.start builds it, for a member of a meeting. */
    static Map<String, ?> config(State.Meeting m, State.Member member, String token) {
        // The meeting uuid is what the builder takes as the meeting's identity; the member's uuid,
        // user id and token must all belong to that meeting.
        Application app = RuntimeEnvironment.getApplication();
        return new AMSDKMeetingConfig.Builder(app, m.uuid)
                .setMemberUuid(member.memberUUID)
                .setEglBase(new AMSDKEglBase())
                .setAppId("im-android")
                .setUserId(member.userId)
                .setMeetingToken(token)
                .setMeetingDomain(TestServers.start().meeting().domain())
                .setDefaultMuteAudio(false)
                .setOpenCameraDefault(true)
                .setOpenSpeakerDefault(false)
                .setSecurityTransport(true)
                .setSupportVideo(true)
                .build();
    }

    @Test
    public void joinReachesJoinedWithTheMemberList() {
        // The same user creates and then joins the meeting, so the member returned carries a token
        // the meeting server accepts.
        State state = servers.state();
        State.Meeting m = state.createMeeting("1001", "周会", "");
        State.Member me = state.joinMeeting("1001", m.code, "");
        AMSDKMeetingManager manager = AMSDKMeetingManager.create();
        Calls calls = new Calls();

        manager.joinMeeting(config(m, me, me.token), calls);

        // Waits up to 10 s for either outcome, so an early error fails with the log in the message
        // instead of a bare timeout.
        assertTrue(calls.log.toString(), AppLauncher.until(() -> calls.has("joined") || calls.has("error"), 10000));
        assertEquals(calls.log.toString(), AMSDKMeetingStatus.STATUS_JOINED, manager.getStatus());
        // The initial list has exactly one entry because the caller is the only member.
        assertTrue(calls.log.toString(), calls.has("list EVENT_INIT 1"));
        assertEquals("张伟", calls.initList.get(0).getName());
        assertTrue(calls.initList.get(0).isPublisher());
        // On the server side, exactly this member's uuid is registered in the meeting.
        assertEquals(List.of(me.memberUUID), servers.meeting().members(m.uuid));

        manager.leaveMeeting();
        // The FINISHED status is checked at once, but the server learns of the leave
        // asynchronously, so the member removal is polled for up to 5 s.
        assertEquals(AMSDKMeetingStatus.STATUS_FINISHED, manager.getStatus());
        assertTrue(AppLauncher.until(() -> servers.meeting().members(m.uuid).isEmpty(), 5000));
    }

    @Test
    public void wrongMeetingTokenEndsInError() {
        State state = servers.state();
        State.Meeting m = state.createMeeting("1002", "", "");
        State.Member me = state.joinMeeting("1002", m.code, "");
        AMSDKMeetingManager manager = AMSDKMeetingManager.create();
        Calls calls = new Calls();

        // The member is real but the token is not its own, so the SDK's initialization must fail.
        manager.joinMeeting(config(m, me, "not-the-token"), calls);

        assertTrue(calls.log.toString(), AppLauncher.until(() -> calls.has("error"), 10000));
        // The error must be the first entry, which means no joined or list event came before it.
        assertTrue(calls.log.toString(), calls.log.get(0).startsWith("error INITIALIZE_FAILED"));
        assertEquals(AMSDKMeetingStatus.STATUS_ERROR, manager.getStatus());
        // A failed join leaves no member registered on the server.
        assertTrue(servers.meeting().members(m.uuid).isEmpty());
    }
}
