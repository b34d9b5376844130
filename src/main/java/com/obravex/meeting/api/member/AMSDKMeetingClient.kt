package com.obravex.meeting.api.member

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.render.AMSDKVideoCanvas

/**
 * Meeting client, Stand for actual user in meeting room.
 */
interface AMSDKMeetingClient {
    /**
     * Get a specific attribute, eg: {"handUp": true}.
     *
     * @param key attribute name
     * @return attribute value
     */
    fun getAttribute(key: String): String?

    /**
     * Client network quality.
     */
    val networkQuality: AMSDKNetworkQuality
    /**
     * This is reported separately from networkQuality, which is a graded value.
     */
    val networkStatus: AMSDKNetworkStatus

    /**
     * Client uuid.
     */
    val uuid: String

    /**
     * Client user id.
     */
    fun getUserId(): String?

    /**
     * @description: from user data
     * */
    val name: String?

    /**
     * Milliseconds when client join in meeting.
     */
    val joinTime: Long

    /**
     * Check weather client is MainSpeaker.
     */
    val isMainSpeaker: Boolean

    /**
     * Check weather client can be master.
     */
    val isMaster: Boolean

    /**
     * Check weather client stream is ready.
     */
    val isStreamReady: Boolean

    /**
     * Check weather client is ringing.
     */
    val isRinging: Boolean

    /**
     * Check weather client is online.
     */
    val isOnline: Boolean

    /**
     * Client type.
     */
    fun getClientType(): AMSDKClientType

    /**
     * Check weather video is on.
     */
    val isVideoOn: Boolean

    /**
     * Check weather client can publish stream.
     */
    val isPublisher: Boolean

    /**
     * Check weather client audio is on.
     */
    val isAudioOn: Boolean

    /**
     * Check weather client talking.
     */
    val isTalking: Boolean

    /**
     * add render view for client.
     *
     * @param canvas view to be rendered
     */
    fun addRenderView(canvas: AMSDKVideoCanvas?)

    /**
     * remove render view of client.
     *
     * @param canvas view to be removed
     */
    fun removeRenderView(canvas: AMSDKVideoCanvas?)

    /**
     * remove all render view of client.
     */
    fun removeAllRenderView()

    /**
     * call or re-call client.
     */
    fun call(type: AMSDKCallType, callback: AMSDKActionCallBack?)

    /**
     * hangup client.
     */
    fun hangup(callback: AMSDKActionCallBack?)

    /**
     * Stop or start video of client from sending stream.
     *
     * @param enable enable or disable
     */
    fun enableVideo(enable: Boolean, callback: AMSDKActionCallBack?)

    /**
     * Mute or unMute audio of client from sending stream.
     *
     * @param mute mute or unMute
     */
    fun muteAudio(mute: Boolean, callback: AMSDKActionCallBack?)
    /**
     * Mute or unMute video of client from sending stream.
     *
     * @param mute mute or unMute
     */
    fun muteVideo(mute: Boolean, callback: AMSDKActionCallBack?)
    /**
     * A free mutable slot of any type. The interface sets no rule on its content, and it may be
     * null.
     */
    var extraData: Any?

    companion object {
        // Companion members of an interface are reached as
        // AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY from Kotlin and through
        // AMSDKMeetingClient.Companion from Java. The value is GRADE_THREE.
        val DEFAULT_NETWORK_QUALITY = AMSDKNetworkQuality.GRADE_THREE
    }
}
