/*
 * Drives the meeting screen end to end under Robolectric against the replacement meeting servers.
 * Each test creates a meeting and a member on the server state, joins through AliMeetingUIManager,
 * goes through the camera and microphone permission screen in join, and then waits for the session
 * screen's fragments, texts and toasts to change. The helpers choose and find press controls on
 * the latest dialog. The helpers shows, seen and state read what the screen displays, both for
 * conditions and for failure messages. Server-side actions such as a kick, a destroy or a second
 * member joining are started from the test. Each wait goes through AppLauncher.until, which is
 * given a condition and a time limit in milliseconds.
 */
package com.alibaba.alimeeting.uisdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.alimeeting.uisdk.permission.DevicePermissionActivity;
import com.obravex.meeting.AMSDKMeetingActionsTest;
import com.obravex.meeting.api.device.AMSDKDeviceManager;
import com.obravex.meeting.impl.AMSDKMeetingManagerImpl;
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServers;
import stubs.server.State;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.TestServers;

/** AliMeetingUIManager.joinMeeting -> MeetingSessionActivity against the replacement meeting servers. */
@RunWith(AppTestRunner.class)
public class MeetingSessionActivityTest extends AppCase {
    /**
     * Camera first, then microphone: join checks the permission request against exactly this
     * order.
     */
    private static final String[] DEVICES = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** The config as the app's callers build it from the meeting join answer. */
    private static AliMeetingJoinConfig config(State.Meeting m, State.Member me, String token) {
        // Builds the join config from the meeting's code and uuid, the member's uuid and the given
        // token. It adds the app id and domain read from the replacement servers, with secure
        // transport off.
        ReplacementServers servers = TestServers.start();
        return new AliMeetingJoinConfig.Builder().userId(me.userId).meetingCode(m.code).securityTransport(false)
                .showMeetingFinishPage(true)
                .meetingDetailConfig(servers.state().meetingAppId(), token, servers.meeting().domain(), m.code, m.uuid,
                        me.memberUUID, "https://127.0.0.1:22002/rating")
                .builder();
    }

    /** joinMeeting before the devices are allowed; the user grants camera and microphone on the request; answers the meeting screen. */
    private static MeetingSessionActivity join(AliMeetingJoinConfig config) {
        // Both devices are denied first, so joinMeeting has to go through
        // DevicePermissionActivity.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(DEVICES);
        // a phone: an earpiece besides the speaker
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AliMeetingUIManager.joinMeeting(app, config);
        Activity permission = AppLauncher.waitFor(DevicePermissionActivity.class, 3000);
        // asList equality depends on order, so the request must name the camera before the
        // microphone, and nothing else.
        assertEquals(asList(DEVICES), asList(shadowOf(permission).getLastRequestedPermission().requestedPermissions));
        // The permissions are granted before the result is delivered. The result array 0, 0 means
        // PERMISSION_GRANTED for both, matching what the system reports after a real grant.
        shadowOf(app).grantPermissions(DEVICES);
        // the result comes back in a message of the main thread, as Android delivers it
        new Handler(Looper.getMainLooper()).post(() -> permission.onRequestPermissionsResult(
                shadowOf(permission).getLastRequestedPermission().requestCode, DEVICES, new int[]{0, 0}));
        // Idling the main looper runs the posted result handler before the wait for the session
        // screen begins.
        shadowOf(Looper.getMainLooper()).idle();
        // Answers the screen that follows the grant, waited for up to 3 s.
        return (MeetingSessionActivity) AppLauncher.waitFor(MeetingSessionActivity.class, 3000);
    }

    private static boolean shows(Activity a, Class<? extends Fragment> page) {
        // True when any fragment of the session is an instance of page, so a subclass also counts.
        for (Fragment f : ((MeetingSessionActivity) a).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return true;
        }
        return false;
    }

    private static String state(MeetingSessionActivity a) {
        // Combines the fragment list with every visible text. It is used only as an assertion
        // message, to show the state of the screen when a wait timed out.
        return a.getSupportFragmentManager().getFragments() + seen(a);
    }

    private static String seen(Activity a) {
        return AppLauncher.texts(a.getWindow().getDecorView());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the item or presses the button showing `text` on the dialog on screen. */
    private static void choose(String text) {
        // Works only on the most recent dialog. A list item with the text wins over a button with
        // the same text.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = (ListView) find(root, v -> v instanceof ListView);
        // If the dialog has no list, the loop is skipped and only buttons are searched.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i).toString())) {
                // The position is passed as both position and id, with no item view.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // If no button carries the text either, find answers null and this call throws, failing
        // the test at this choice.
        find(root, v -> v instanceof Button && text.equals(((Button) v).getText().toString())).performClick();
    }

    private static View find(View v, java.util.function.Predicate<View> p) {
        // Searches depth-first, testing a view before its children, and answers the first match or
        // null.
        if (p.test(v)) return v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View f = find(((ViewGroup) v).getChildAt(k), p);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void joinShowsTheSessionWithParticipantsAndControls() {
        // The meeting and the own membership are created on the server state before the UI join,
        // so the join only needs the member's token.
        ReplacementServers servers = TestServers.start();
        State.Meeting m = servers.state().createMeeting("1001", "周会", "");
        State.Member me = servers.state().joinMeeting("1001", m.code, "");
        MeetingSessionActivity session = join(config(m, me, me.token));
        // The loading page is up right after the join. The next assertion then allows 10 s for it
        // to go away, with the visible texts as the failure message.
        assertTrue(state(session), shows(session, MeetingLoadingFragment.class));
        assertTrue(seen(session), AppLauncher.until(() -> !shows(session, MeetingLoadingFragment.class), 10000));
        // Once the session is up, the server's member list for the meeting holds only the own
        // member.
        assertEquals(List.of(me.memberUUID), servers.meeting().members(m.uuid));
        assertEquals(m.code, text(session, R.id.tvMeetingCode));
        // Soon after the join, the elapsed time must be under ten seconds: 00:00:07 matches the
        // prefix, 00:00:10 does not.
        assertTrue(AppLauncher.until(() -> text(session, R.id.tvElapsedTime).startsWith("00:00:0"), 3000));
        assertEquals("我", text(session, R.id.txtMainSpeakerName));

        // own audio and video off and on again
        session.findViewById(R.id.tvAudio).performClick();
        // Each tap flips the button's label. The new label is waited for, up to 3 s, rather than
        // read at once.
        assertTrue(AppLauncher.until(() -> text(session, R.id.tvAudio).equals("解除静音"), 3000));
        session.findViewById(R.id.tvAudio).performClick();
        assertTrue(AppLauncher.until(() -> text(session, R.id.tvAudio).equals("静音"), 3000));
        session.findViewById(R.id.tvVideo).performClick();
        assertTrue(AppLauncher.until(() -> text(session, R.id.tvVideo).equals("开启视频"), 3000));
        assertEquals("我 已关闭视频", text(session, R.id.videoOffDesc));
        session.findViewById(R.id.tvVideo).performClick();
        assertTrue(AppLauncher.until(() -> text(session, R.id.tvVideo).equals("关闭视频"), 3000));

        // speaker and camera from the "more" menu
        AMSDKDeviceManager devices = AMSDKDeviceManager.getManager(session);
        // Speaker output must be on before any choice is made. The telephony feature set in join
        // provides the earpiece to switch to.
        assertTrue("speaker on by default", devices.isSpeakerEnabled());
        session.findViewById(R.id.tvMore).performClick();
        choose("关闭扬声器");
        assertTrue(AppLauncher.until(() -> !devices.isSpeakerEnabled(), 3000));
        // The switch to the earpiece must also be announced by a toast.
        assertTrue(AppLauncher.until(() -> "已切换到听筒".equals(ShadowToast.getTextOfLatestToast()), 3000));
        AMSDKMeetingManagerImpl sdk = AMSDKInstanceHolder.INSTANCE.getMeetingManager();
        // The camera index is read before switching, so the wait below detects any change rather
        // than one particular camera.
        int camera = sdk.getCurrentInputCameraIndex();
        session.findViewById(R.id.tvMore).performClick();
        choose("切换摄像头");
        assertTrue(AppLauncher.until(() -> sdk.getCurrentInputCameraIndex() != camera, 3000));

        // a second member: joined toast, participant list, her staging tile; focused, she is the main speaker
        State.Member lina = servers.state().joinMeeting("1002", m.code, "");
        // A second member connects over the status channel, and the toast must then announce her
        // by name as joined.
        AMSDKMeetingActionsTest.OtherMember other = new AMSDKMeetingActionsTest.OtherMember(lina);
        assertTrue(state(session), AppLauncher.until(() -> "李娜 加入了会议".equals(ShadowToast.getTextOfLatestToast()), 5000));
        session.findViewById(R.id.tvParticipant).performClick();
        assertTrue(AppLauncher.until(() -> shows(session, OverallParticipantsFragment.class), 2000));
        String list = seen(session);
        // The participant page must list both members, the first of them marked as host.
        assertTrue(list, list.contains("张伟（主持人）") && list.contains("李娜"));
        session.findViewById(R.id.tvClose).performClick();
        assertTrue(AppLauncher.until(() -> !shows(session, OverallParticipantsFragment.class), 2000));
        RecyclerView staging = session.findViewById(R.id.rcvSecondaryWindows);
        // The staging strip must hold exactly one tile, the other member's. Tapping it must put
        // her name in the main speaker area.
        assertTrue(AppLauncher.until(() -> staging.getChildCount() == 1, 2000));
        staging.getChildAt(0).performClick();
        assertTrue(AppLauncher.until(() -> text(session, R.id.txtMainSpeakerName).equals("李娜"), 2000));

        // no touch for 10 s: the header and the bottom bar slide away
        View header = session.findViewById(R.id.header);
        // When hidden, the header has moved up by its own height. The height check rules out a
        // header not yet laid out, where 0 equals -0 and the test would pass trivially. The 20 s
        // limit leaves room for the idle delay.
        assertTrue(AppLauncher.until(() -> header.getTranslationY() == -header.getHeight() && header.getHeight() > 0, 20000));

        // the master ends the meeting for all from the hang-up choice; the rating page opens
        session.findViewById(R.id.imgHangUp).performClick();
        // Ending from the hang-up control takes two dialog choices: the end-for-all item, then the
        // confirming button.
        choose("结束会议");
        choose("确定");
        assertTrue(AppLauncher.waitFor(RatingActivity.class, 3000) instanceof RatingActivity);
        assertTrue(session.isFinishing());
        // After ending for all, no member is left on the server. The second member's socket is
        // then closed with the normal-closure code 1000.
        assertTrue(AppLauncher.until(() -> servers.meeting().members(m.uuid).isEmpty(), 5000));
        other.ws.close(1000, "bye");
    }

    @Test
    public void removedAndDestroyedMeetingsEndOnTheirPages() {
        ReplacementServers servers = TestServers.start();
        State.Meeting m = servers.state().createMeeting("1001", "", "");
        State.Member me = servers.state().joinMeeting("1001", m.code, "");
        MeetingSessionActivity session = join(config(m, me, me.token));
        assertTrue(AppLauncher.until(() -> !shows(session, MeetingLoadingFragment.class), 10000));
        // The server kicks the own member. The session must switch to the kicked-out page, and
        // that page's close button must lead to the rating page.
        servers.meeting().kick(m.uuid, me.memberUUID);
        assertTrue(state(session), AppLauncher.until(() -> shows(session, MeetingKickedOutFragment.class), 5000));
        assertTrue(seen(session).contains("你已被移出会议"));
        session.findViewById(R.id.txtClose).performClick();
        assertTrue(AppLauncher.waitFor(RatingActivity.class, 3000) instanceof RatingActivity);

        // the details from the data source the caller sets, when the config has none
        State.Meeting m2 = servers.state().createMeeting("1001", "", "");
        State.Member me2 = servers.state().joinMeeting("1001", m2.code, "");
        // The second join's config has no detail config, so the details come from this data
        // source. getUserInfo answers Single.never, which never emits, so no user info ever
        // arrives.
        AliMeetingUIManager.setMeetingDataSource(new AliMeetingUIManager.AliMeetingDataSource() {
            @Override
            public Single<AliMeetingDetailConfig> getDetailInfo(String userId, String code) {
                return Single.just(new AliMeetingDetailConfig(servers.state().meetingAppId(), me2.token,
                        servers.meeting().domain(), code, m2.uuid, me2.memberUUID, null));
            }

            @Override
            public Single<Map<String, AliMeetingUserInfo>> getUserInfo(List<String> userIds) {
                return Single.never();
            }
        });
        MeetingSessionActivity session2 = join(new AliMeetingJoinConfig.Builder().userId("1001").meetingCode(m2.code)
                .securityTransport(false).showMeetingFinishPage(true).builder());
        // The data source is set through a static call, so it is cleared right after the join to
        // keep it out of later joins.
        AliMeetingUIManager.setMeetingDataSource(null);
        // Waits for both the server membership and the end of loading, so the destroy reaches a
        // session that has really joined.
        assertTrue(AppLauncher.until(() -> servers.meeting().members(m2.uuid).size() == 1 && !shows(session2, MeetingLoadingFragment.class), 10000));
        servers.meeting().destroy(m2.uuid);
        assertTrue(state(session2), AppLauncher.until(() -> shows(session2, MeetingCancelledFragment.class), 5000));
        session2.findViewById(R.id.txtClose).performClick();
        // Closing the cancelled page must finish the screen. No rating page is waited for here.
        assertTrue(session2.isFinishing());
    }

    /** Joined with the camera off, the video stays off when another screen covers the meeting and closes (no Home press). */
    @Test
    public void videoOffAtTheJoinStaysOffAfterTheScreenComesBack() {
        ReplacementServers servers = TestServers.start();
        State.Meeting m = servers.state().createMeeting("1001", "", "");
        State.Member me = servers.state().joinMeeting("1001", m.code, "");
        // openCameraDefault(false) joins with the camera off. The detail config is reused from
        // config(), so only the camera setting differs from the other tests.
        MeetingSessionActivity session = join(new AliMeetingJoinConfig.Builder().userId(me.userId).meetingCode(m.code)
                .securityTransport(false).openCameraDefault(false).meetingDetailConfig(config(m, me, me.token).getMeetingDetailConfig()).builder());
        assertTrue(AppLauncher.until(() -> !shows(session, MeetingLoadingFragment.class), 10000));
        assertTrue(AppLauncher.until(() -> text(session, R.id.tvVideo).equals("开启视频"), 3000));
        // another screen opens over the meeting and closes: the meeting screen pauses and resumes
        session.startActivity(new Intent(session, Activity.class));
        AppLauncher.waitFor(null, 500);
        AppLauncher.top().finish();
        AppLauncher.waitFor(null, 2000);
        assertEquals("开启视频", text(session, R.id.tvVideo));
    }

    /** A wrong meeting token ends on the error page; Back on the permission request before the grant closes the screen. */
    @Test
    public void wrongTokenShowsTheErrorPageAndBackBeforeTheGrantCloses() {
        ReplacementServers servers = TestServers.start();
        State.Meeting m = servers.state().createMeeting("1003", "", "");
        State.Member me = servers.state().joinMeeting("1003", m.code, "");
        // Every field is right except the token, so the failure comes from the token alone, and
        // the server then holds no member.
        MeetingSessionActivity session = join(config(m, me, "not-the-token"));
        assertTrue(AppLauncher.until(() -> shows(session, MeetingErrorFragment.class), 10000));
        assertTrue(seen(session).contains("加入会议失败"));
        assertTrue(servers.meeting().members(m.uuid).isEmpty());
        session.findViewById(R.id.txtClose).performClick();
        assertTrue(session.isFinishing());

        // Permissions are denied again, so the second join stops on the permission screen, where
        // Back is pressed before any grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(DEVICES);
        AliMeetingUIManager.joinMeeting(RuntimeEnvironment.getApplication(), config(m, me, me.token));
        Activity permission = AppLauncher.waitFor(DevicePermissionActivity.class, 3000);
        assertTrue(permission instanceof DevicePermissionActivity);
        permission.onBackPressed();
        // The session screen still appears after that Back. Its own Back must finish it without
        // the loading page being shown.
        Activity waiting = AppLauncher.waitFor(MeetingSessionActivity.class, 2000);
        assertTrue(waiting instanceof MeetingSessionActivity);
        waiting.onBackPressed();
        assertTrue(waiting.isFinishing());
        assertFalse(shows(waiting, MeetingLoadingFragment.class));
    }
}
