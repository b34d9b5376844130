package com.obravex.meeting.api

/**
 * meeting finish reason
 */
enum class AMSDKFinishCode {
    /**
     * normal
     */
    NORMAL_QUIT,

    /**
     * signaling channel is error
     */
    SIGNALING_ERROR,

    /**
     * meeting is canceled
     */
    MEETING_CANCELLED,

    /**
     * user be removed from meeting
     */
    REMOVED_FROM_MEETING,

    /**
     * user hangup by self
     */
    HANGUP_BY_SELF,

    /**
     * hangup by server
     */
    HANGUP_BY_SERVER,

    /**
     * failed to connect to signaling channel
     */
    SIGNALING_CONNECT_FAILED,

    /**
     * failed to connect to ice server
     */
    ICE_CONNECT_FAILED
}
