/*
 * Names which aspect of a client changed, passed with the client to onClientStatusChange.
 */
package com.obravex.meeting.api.member

/**
 * client status event
 */
enum class AMSDKStatusEvent {
    STATUS_ONLINE,
    STATUS_AUDIO,
    STATUS_VIDEO,
    STATUS_TALKING,
    STATUS_STREAM_READY,
    STATUS_RINGING,
    STATUS_MAIN_SPEAKER,
    STATUS_NETWORK_QUALITY
}
