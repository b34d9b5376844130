package com.obravex.meeting.api

/**
 * Network status of a client.
 */
enum class AMSDKNetworkStatus {
    NORMAL,
    WEAK,
    DISCONNECT
}
