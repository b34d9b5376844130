package com.alibaba.alimeeting.uisdk

import java.io.Serializable

/**
 * 阿里云会议详情参数
 */
data class AliMeetingDetailConfig constructor(
    val meetingAppId: String = "",
    val meetingToken: String = "",
    val meetingDomain: String = "",
    val meetingCode: String = "",
    val meetingUUID: String = "",
    val memberUUID: String = "",
    val rateLink: String? = null
) : Serializable
