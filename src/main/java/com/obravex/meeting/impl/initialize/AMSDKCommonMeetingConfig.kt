/*
 * Holds the settings shared by every meeting config kind: Android context, meeting id, render
 * base, audio and video defaults, echo-dump options, channel and transport choices, logging and
 * permission flags. Every property is read-only except connectionMode.
 */
package com.obravex.meeting.impl.initialize

import android.content.Context

import com.obravex.mediasdk.connection.AMRTCMediaConnectionMode
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.render.AMSDKEglBase

/**
 * The internal constructor keeps construction inside this module, and connectionMode is a var, so
 * its value can change after construction.
 */
class AMSDKCommonMeetingConfig internal constructor(
    val context: Context,
    val meetingId: String,
    val elgBase: AMSDKEglBase,
    val defaultSpeakerOpen: Boolean,
    val supportVideo: Boolean,
    val defaultCameraOpen: Boolean,
    val enableAecDump: Boolean,
    val dataChannel: Boolean?,
    val aecDumpFileLimitSize: Int,
    val aecDumpFilePath: String?,
    val channelType: Int,
    val originalConfigs: Map<String, Any?>,
    var connectionMode: AMRTCMediaConnectionMode,
    val loggerPrinter: AMSDKLoggerPrinter?,
        val usePre: Boolean,
        val autoAdjustAudioFocus: Boolean,
    val defaultMuteAudio: Boolean,
        val clientType: String,
        val videoBitrate: Int?,
        val securityTransPort: Boolean,
        val enablePermission: Boolean
) {

}
