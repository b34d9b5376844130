package com.obravex.meeting.api

/**
 * Meeting status: IDLE -> JOINING -> JOINED <-> REJOINING -> FINISHED / ERROR.
 */
enum class AMSDKMeetingStatus {
    STATUS_IDLE,
    STATUS_JOINING,
    STATUS_JOINED,
    STATUS_REJOINING,
    STATUS_FINISHED,
    STATUS_ERROR
}
