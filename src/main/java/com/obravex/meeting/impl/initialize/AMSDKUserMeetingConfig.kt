/*
 * User meeting config for the HTTP contract: shared settings, an optional user id, and nullable
 * network client and biz info.
 */
package com.obravex.meeting.impl.initialize

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.network.AMSDKNetworkCallClient

class AMSDKUserMeetingConfig internal constructor(
    override val commonConfig: AMSDKCommonMeetingConfig,
    val userId: String?,
    override val networkClient: AMSDKNetworkCallClient?,
    override val bizInfo: JSONObject?
) : IAMSDKHTTPMeetingConfig
