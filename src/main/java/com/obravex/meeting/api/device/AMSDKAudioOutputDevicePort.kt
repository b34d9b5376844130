package com.obravex.meeting.api.device

/**
 * Audio output port
 */
enum class AMSDKAudioOutputDevicePort {
    SPEAKER,
    RECEIVER,
    UNSPECIFIED
}
