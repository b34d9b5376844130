package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKUserMsg

/**
 * Receives the status events of a meeting, turned into user and device messages.
 */
interface AMSDKClientMessageObserver {
    /**
     * @param type AMSDKUserMsg.INIT ... CHECK_MEMBER_LIST
     */
    fun onUserMsg(type: Int, message: List<AMSDKUserMsg>)

    /**
     * @param isInit part of the first member list
     */
    fun onDeviceMsg(message: AMSDKDeviceMsg, isInit: Boolean)

    /**
     * the meeting is destroyed
     */
    fun onQuit()

    fun onBridgeConnected()

    fun onReconnecting()

    fun onDisconnect(errorMsg: String)
}
