/*
 * Holds a default client type string and the key names for meeting configuration extension
 * entries.
 */
package com.obravex.meeting.impl

object AMSDKMeetingConfigExtension {
    const val DEFAULT_CLIENT_TYPE = "Android_mediaSDK"

    /**
     * Each key is a const val, so its text is inlined wherever it is used, and changing a value
     * requires recompiling the callers.
     */
    const val KEY_CONNECTION_MODE = "connectionMode"
    const val KEY_CHANNEL_TYPE = "channelType"
    const val KEY_AUTO_ADJUST_AUDIO_FOCUS = "autoAdjustAudioFocus"
    const val KEY_VIDEO_BITRATE = "videoBitrate"
    const val KEY_DATA_CHANNEL = "dataChannelEnabled"
    const val KEY_BIZ_PARAMS = "bizParams"
    const val KEY_APPOINTMENT_ID = "appointmentId"
    const val KEY_MEMBER_TYPE = "memberType"
    const val KEY_NETWORK_CLIENT = "networkClient"
    const val KEY_IS_MCU = "isMcu"
    const val KEY_USE_PRE = "usePre"
}
