package com.obravex.meeting.impl.status

/**
 * Bridge between the status channel and the meeting.
 */
interface AMSDKClientMessageBridge {
    fun connect()

    fun disconnect()

    fun isConnected(): Boolean

    fun updateMessageObserver(observer: AMSDKClientMessageObserver?)
}
