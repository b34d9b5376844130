package com.obravex.meeting.api.device

/**
 * Media device type
 */
enum class AMSDKMediaDeviceType {
    TYPE_AUDIO_OUTPUT,
    TYPE_VIDEO_INPUT
}
