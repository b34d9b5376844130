/*
 * Wraps a camera-switch callback. On completion it clears the manager's switching flag, schedules
 * a check of the local stream render on the main thread, and forwards the result to the optional
 * inner callback.
 */
package com.obravex.meeting.impl

import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils

internal class SwitchCameraCallBack(private val manager: AMSDKMeetingManagerImpl, private val callBack: AMRTCMediaFactory.SwitchDeviceCallBack?) :
        AMRTCMediaFactory.SwitchDeviceCallBack {
    override fun onDeviceSwitchCompleted(success: Boolean, newIndex: Int, errMsg: String?) {
        // The flag is cleared whether or not the switch succeeded.
        manager.isSwitchingCamera.set(false)
        AMSDKSchedulerUtils.scheduleMain({
            (manager.getPublisherClient() as? AMSDKInternalMeetingClient)?.mediaStream?.checkLocalStreamRender(manager.meetingConfigs.appContext)
        })
        // The result is forwarded on the calling thread, not the main thread.
        callBack?.onDeviceSwitchCompleted(success, newIndex, errMsg)
    }
}
