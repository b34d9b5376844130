package com.obravex.meeting.impl.status

import com.alibaba.fastjson.JSONObject

/**
 * One request on the status channel, e.g. ("meeting_control", "mute", {...}).
 */
class AMSDKChannelMsgBody(val topic: String, val messageType: String, val body: JSONObject)
