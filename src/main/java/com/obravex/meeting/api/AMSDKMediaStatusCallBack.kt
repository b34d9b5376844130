package com.obravex.meeting.api

import com.alibaba.fastjson.JSONObject

/**
 * media stats callback
 */
interface AMSDKMediaStatusCallBack {
    /**
     * @param success stats are collected
     * @param result {audio:[...], video:[...], VideoBwe:{...}}
     */
    fun onCompleted(success: Boolean, result: JSONObject?)
}
