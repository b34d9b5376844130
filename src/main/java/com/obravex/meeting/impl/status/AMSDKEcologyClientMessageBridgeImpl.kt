package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.utils.json

/**
 * Bridge over the websocket status channel (channelType 1). Status events start to flow after
 * [startStatusEvent]; the first one is the INIT event (22) with the member lists.
 */
class AMSDKEcologyClientMessageBridgeImpl(channel: AMSDKMessageChannel,
                                          appointmentId: Long,
                                          observer: AMSDKClientMessageObserver?,
                                          private val wsUserToken: String?) :
        AMSDKBaseClientMessageBridge(channel, appointmentId, observer) {

    override fun logTag() = "AMSDKWSMessage_Ecology"

    /**
     * Asks the server to push this meeting's status events to this session.
     */
    fun startStatusEvent() {
        val msg = AMSDKChannelMsgBody("meeting_control", "startstatusevent", json {
            "appointmentId" to appointmentId
            "token" to wsUserToken
        })
        msgChannel.sendMessage(msg, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                AMSDKLogger.debug(logTag(), "start status event success")
            }

            override fun onFailed(errCode: String, errMsg: String) {
                AMSDKLogger.error(logTag(), "start status event failed code:$errCode msg:$errMsg")
            }
        })
    }
}
