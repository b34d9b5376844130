package com.obravex.meeting.impl.status

/**
 * Long connection to the business server.
 */
interface AMSDKMessageChannel {
    fun connect()

    /**
     * Closes the channel and tells the observers.
     */
    fun disconnect() = disconnect(true)

    /**
     * @param notify whether the observers get onDisconnect
     */
    fun disconnect(notify: Boolean)

    fun isConnected(): Boolean

    fun addChannelObserver(observer: AMSDKChannelObserver)

    fun removeChannelObserver(observer: AMSDKChannelObserver)

    fun sendMessage(body: AMSDKChannelMsgBody, callBack: AMSDKMessageCallBack)

    /**
     * Starts the periodic heartbeat that keeps the session alive.
     */
    fun startHeatBeat()
}
