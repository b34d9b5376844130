package com.obravex.meeting.api

import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * meeting call back
 */
interface AMSDKMeetingCallBack : AMSDKClientStatusChangeListener {
    /**
     * meeting is joined when [AMSDKMeetingManager.joinMeeting]
     */
    fun onMeetingJoined()

    /**
     * meeting error callback
     * @param code error type
     * @param reason error message
     */
    fun onError(code: AMSDKErrorCode, reason: String?)

    /**
     * meeting is finished
     * @param code meeting finish reason
     * @param reason detail reason
     */
    fun onMeetingFinish(code: AMSDKFinishCode, reason: String?)

    /**
     * some client's stream is changed
     * @param client the changed client
     * @param streamActive true - a new stream is appear of the client, false - an old stream is disappear
     */
    fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean)

    /**
     * channel message is received
     * @param msg received message
     */
    fun onChannelMessage(msg: String)

    /**
     * noise is detected
     */
    fun onWhistlingNoiseStatusChange() {
        //default implementation
    }

    /**
     * meeting status is changed
     * @param status new status
     */
    fun onMeetingStatusChange(status: AMSDKMeetingStatus) {
        //default implementation
    }
}
