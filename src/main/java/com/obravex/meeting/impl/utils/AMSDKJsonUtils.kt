/*
 * Shortcut that builds one JSONObject using a new builder each call.
 */
package com.obravex.meeting.impl.utils

import com.alibaba.fastjson.JSONObject

fun json(build: AMSDKJsonObjectBuilder.() -> Unit):JSONObject{
    return AMSDKJsonObjectBuilder().json(build)
}
