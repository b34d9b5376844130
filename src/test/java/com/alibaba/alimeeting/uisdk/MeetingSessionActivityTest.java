package com.alibaba.alimeeting.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sun.recover.im.AppTestRunner;

/** AliMeetingUIManager.joinMeeting opens the meeting screen, which starts on its loading page. */
@RunWith(AppTestRunner.class)
public class MeetingSessionActivityTest {

    @Test
    public void joinMeetingOpensSessionOnItsLoadingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AliMeetingJoinConfig config = new AliMeetingJoinConfig.Builder()
                .userId("10001")
                .meetingCode("123456")
                .meetingDetailConfig("appId", "token", "127.0.0.1:1", "123456", "meeting-uuid", "member-uuid", null)
                .builder();

        AliMeetingUIManager.joinMeeting(app, config);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingSessionActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MeetingSessionActivity> controller =
                Robolectric.buildActivity(MeetingSessionActivity.class, started).setup();
        // The setup waits for an idle main thread once the permissions are known to be granted.
        shadowOf(Looper.getMainLooper()).idle();

        MeetingSessionActivity activity = controller.get();
        MeetingLoadingFragment loading = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeetingLoadingFragment) loading = (MeetingLoadingFragment) f;
        }
        assertNotNull("loading page added", loading);
        assertNotNull(loading.getView());
        assertEquals(View.VISIBLE, loading.getView().getVisibility());
        assertEquals(R.id.fragmentContainer, ((View) loading.getView().getParent()).getId());
        controller.pause().stop().destroy();
    }
}
