package com.obravex.meeting.api

/**
 * sdk error code
 * @see AMSDKMeetingCallBack#onError
 */
enum class AMSDKErrorCode {
    /**
     * no error
     */
    SUCCEED,

    /**
     * invalid invocation of the SDK
     */
    INVALID_INVOCATION,

    /**
     * invalid parameter
     */
    ILLEGAL_PARAMETERS,

    /**
     * invalid meeting status
     */
    UNEXPECTED_STATUS,

    /**
     * permission for the operation is not granted
     */
    PERMISSION_NOT_GRANTED,

    /**
     * SDK initialization failed
     */
    INITIALIZE_FAILED,

    /**
     * meeting join failed due to timeout
     */
    JOIN_MEETING_TIMEOUT,

    /**
     * failed connect to media server
     */
    MEDIA_SERVER_CONNECT_FAILED,

    /**
     * failed to negotiate with media server
     */
    MEDIA_NEGOTIATION_FAILED
}
