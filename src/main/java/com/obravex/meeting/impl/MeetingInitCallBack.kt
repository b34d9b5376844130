/*
 * Receives the initializer's outcome. On success it copies the meeting configs and the action
 * handler into the manager, reports the meeting identifiers to the monitor, and then starts the
 * media connection on the main thread. On failure it logs a monitor event with the code and
 * message and gives the caller only the message.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.initialize.IAMSDKBaseMeetingConfig
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.utils.AMSDKMonitor
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils

class MeetingInitCallBack(private val manager: AMSDKMeetingManagerImpl,
                          private val callBack: AMSDKActionCallBack) : AMSDKMeetingInitializer.InitializeCallBack {
    override fun onSuccess(initConfig: IAMSDKBaseMeetingConfig, result: AMSDKMeetingInitializer.InitializeResult) {
        // if joined return
        if (manager.isMeetingJoined()) {
            return
        }

        AMSDKLogger.debug("AMSDKMeetingManager", "init meeting success, configs:${result.meetingConfigs}")

        manager.meetingConfigs = result.meetingConfigs
        // This must follow the assignment above because it writes into the newly stored configs
        // object.
        manager.meetingConfigs.appContext = initConfig.commonConfig.context
        manager.meetingActionHandler = result.meetingActionHandler
        AMSDKMonitor.updateMeetingInfo(manager.meetingConfigs.roomId.toString(),
                manager.meetingConfigs.meetingId, manager.meetingConfigs.selfUuid, manager.meetingConfigs.isMcu)

        AMSDKSchedulerUtils.scheduleMain({ manager.initMediaConnection(result, callBack) })
    }

    override fun onFailed(errorCode: String, msg: String) {
        AMSDKMonitor.event("conference", "sdkInitError", mapOf("causeCode" to errorCode,
                "msg" to msg))
        // This runs on the thread that delivered the failure, whereas success continues on the
        // main thread.
        callBack.onFailed(msg)
    }
}
