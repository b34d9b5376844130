/*
 * Checks the meeting SDK's entry points without any server. It creates the manager, device manager
 * and EGL wrapper, and shows that the media factory tolerates release before init and repeated
 * release. It also checks that config conversion rejects a map with no meeting id and reports this
 * through the callback. Each test builds its own objects on the Robolectric application.
 */
package com.obravex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.obravex.mediasdk.connection.AMRTCMediaConnectionConfig;
import com.obravex.mediasdk.rtc.AMRTCMediaFactory;
import com.obravex.meeting.api.AMSDKMeetingManager;
import com.obravex.meeting.api.AMSDKMeetingStatus;
import com.obravex.meeting.api.device.AMSDKDeviceManager;
import com.obravex.meeting.api.render.AMSDKEglBase;
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer;
import com.obravex.meeting.impl.initialize.IAMSDKBaseMeetingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import sun.recover.im.AppTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The meeting SDK's entry points work over the WebRTC stand-in; its media factory can be released at any time. */
@RunWith(AppTestRunner.class)
public class AMSDKMeetingSdkTest {

    @Test
    public void createsMeetingManagerDeviceManagerAndEglBase() {
        Application app = RuntimeEnvironment.getApplication();

        // A freshly created manager reports IDLE before any join.
        AMSDKMeetingManager manager = AMSDKMeetingManager.create();
        assertNotNull(manager);
        assertEquals(AMSDKMeetingStatus.STATUS_IDLE, manager.getStatus());

        AMSDKDeviceManager deviceManager = AMSDKDeviceManager.getManager(app);
        assertNotNull(deviceManager);
        // A second lookup with the same application returns the identical instance.
        assertSame(deviceManager, AMSDKDeviceManager.getManager(app));

        AMSDKEglBase eglBase = new AMSDKEglBase();
        // The context must be non-null through all three wrapper layers, so construction alone
        // creates a usable EGL context.
        assertNotNull(eglBase.getRtcEglBase().getWebrtcEglBase().getEglBaseContext());
        eglBase.release();
        // Release drops the wrapped object, so later callers get null instead of a released base.
        assertNull(eglBase.getRtcEglBase());
    }

    @Test
    public void mediaFactoryReleasedBeforeInitOrTwiceDoesNothing() throws Exception {
        AMRTCMediaFactory factory = new AMRTCMediaFactory();
        // Release before any init must not throw.
        factory.release();

        CountDownLatch inited = new CountDownLatch(1);
        // initForDetect finishes asynchronously and signals through the callback, so the latch
        // allows it up to 5 s.
        factory.initForDetect(new AMRTCMediaConnectionConfig.Builder().context(RuntimeEnvironment.getApplication())
                .build(), inited::countDown);
        assertTrue(inited.await(5, TimeUnit.SECONDS));
        factory.release();
        // A second release after a real one must also do nothing.
        factory.release();
    }

    @Test
    public void transformConfigsRejectsConfigWithoutMeetingUuid() {
        Application app = RuntimeEnvironment.getApplication();
        // A release build reports a missing value through the callback (a debuggable one throws).
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;

        // Every key a join needs is present except the meeting id, so the failure can only come
        // from that missing value.
        Map<String, Object> configs = new HashMap<>();
        configs.put("appContext", app);
        configs.put("eglBase", new AMSDKEglBase());
        configs.put("userId", "10001");
        configs.put("memberUuid", "member-uuid");
        configs.put("meetingToken", "token");
        configs.put("meetingDomain", "127.0.0.1:1");
        configs.put("clientAppId", "appId");

        // A two-slot array holds the error code and message, because the anonymous callback can
        // only capture effectively final locals.
        final String[] failure = new String[2];
        IAMSDKBaseMeetingConfig config = AMSDKMeetingInitializer.transformConfigs(configs,
                new AMSDKMeetingInitializer.InitializeCallBack() {
                    @Override
                    public void onSuccess(IAMSDKBaseMeetingConfig initConfig, AMSDKMeetingInitializer.InitializeResult result) {
                    }

                    @Override
                    public void onFailed(String errCode, String msg) {
                        failure[0] = errCode;
                        failure[1] = msg;
                    }
                });

        // The asserts run right after the call, so the failure callback must fire synchronously
        // inside transformConfigs, and the method returns null.
        assertNull(config);
        assertEquals("1120", failure[0]);
        // The message names the missing key, so a maintainer can tell which value was absent.
        assertTrue(failure[1], failure[1].contains("meetingId"));
    }
}
