package com.obravex.meeting.impl.status

/**
 * observer of an [AMSDKMessageChannel]
 */
interface AMSDKChannelObserver {
    fun onConnected()

    fun onDisconnect(errorMsg: String)

    /**
     * @param type messageType of the pushed message
     * @param from sender of the pushed message
     */
    fun onReceived(type: String, message: AMSDKWSMessageResponse, from: String)

    /**
     * the connection dropped and is being opened again
     */
    fun onReconnecting() {
    }
}
