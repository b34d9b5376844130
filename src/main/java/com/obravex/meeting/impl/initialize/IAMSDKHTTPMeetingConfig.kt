/*
 * Contract adding a nullable network client and a nullable fastjson JSONObject of biz info.
 */
package com.obravex.meeting.impl.initialize

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.network.AMSDKNetworkCallClient

interface IAMSDKHTTPMeetingConfig: IAMSDKBaseMeetingConfig {
    val networkClient: AMSDKNetworkCallClient?
    val bizInfo: JSONObject?
}
