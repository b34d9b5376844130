/*
 * Room meeting config for the HTTP contract: shared settings plus a room uuid, appointment id and
 * MCU flag, with nullable network client and bizInfo.
 */
package com.obravex.meeting.impl.initialize

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.network.AMSDKNetworkCallClient

class AMSDKRoomMeetingConfig internal constructor(
    override val commonConfig: AMSDKCommonMeetingConfig,
    val roomUuid: String,
    val appointmentId: Long,
    val isMcu: Boolean,
    override val networkClient: AMSDKNetworkCallClient?,
    override val bizInfo: JSONObject?
) : IAMSDKHTTPMeetingConfig
