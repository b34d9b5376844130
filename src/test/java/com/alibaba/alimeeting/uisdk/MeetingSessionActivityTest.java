package com.alibaba.alimeeting.uisdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.alimeeting.uisdk.permission.DevicePermissionActivity;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;

/** J27: AliMeetingUIManager.joinMeeting -> MeetingSessionActivity: permissions, loading, session, endings. */
@RunWith(AppTestRunner.class)
public class MeetingSessionActivityTest extends AppCase {

    private static AliMeetingJoinConfig config(String token) {
        return new AliMeetingJoinConfig.Builder().userId("1001").meetingCode("123456").showMeetingFinishPage(true)
                .meetingDetailConfig("im-meeting", token, "127.0.0.1:22003", "123456", "uuid", "member", "http://127.0.0.1:22002/rate")
                .builder();
    }

    /** The screen asks for camera and microphone first; Back before the grant just closes it. */
    @Test
    public void backBeforeTheGrantClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AliMeetingUIManager.joinMeeting(app, config("token"));
        Activity permission = AppLauncher.waitFor(DevicePermissionActivity.class, 3000);
        assertTrue(permission instanceof DevicePermissionActivity);
        assertEquals(asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                asList(shadowOf(permission).getLastRequestedPermission().requestedPermissions));

        permission.onBackPressed();
        Activity session = AppLauncher.waitFor(MeetingSessionActivity.class, 2000);
        assertTrue(session instanceof MeetingSessionActivity);
        session.onBackPressed();
        assertTrue(session.isFinishing());
    }
}
