/*
 * Mutable settings for one meeting session, filled in field by field by callers; its HTTP client
 * comes lazily from AMSDKInstanceHolder.
 */
package com.obravex.meeting.impl.utils

import android.content.Context
import com.obravex.meeting.impl.initialize.AMSDKCommonMeetingConfig
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import okhttp3.OkHttpClient

class AMSDKInternalMeetingConfigs @JvmOverloads constructor(usePre: Boolean = false) {
    var meetingId: String? = null
    var selfUuid: String? = null
    var masterUserId: String? = null
    var masterMemberUUID: String? = null
    var roomId: Int? = null
    var appointmentId: Long? = null
    /**
     * Fetched on first read only, then cached, so usePre takes effect once and every later read
     * returns that same client.
     */
    val okHttpClient: OkHttpClient? by lazy {
        AMSDKInstanceHolder.getClient(usePre)
    }
    var appContext: Context? = null
    var monitorScreenStatusForCamera = true
    var isMcu = false
    /**
     * Reading commonConfig before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var commonConfig: AMSDKCommonMeetingConfig
    var isWebSocketMeetingController = false
    var wsUserToken: String? = null
    var meetingInitializer: AMSDKMeetingInitializer? = null
    /**
     * Leaves out appContext, commonConfig, wsUserToken, the client and the WebSocket fields, so
     * the token never appears in this string.
     */
    override fun toString(): String {
        return "AMSDKMeetingConfigs(mcu=$isMcu, Uuid=$selfUuid, roomId=$roomId, appointmentId=$appointmentId, meetingId=$meetingId,  monitorScreenForCamera=$monitorScreenStatusForCamera,  masterId=$masterUserId, masterUUID=$masterMemberUUID')"
    }
}
