package com.obravex.meeting.impl.status

/**
 * Bridge over a channel given by the host (channelType 2); the status events flow once the
 * channel is connected.
 */
class AMSDKInternalClientMessageBridgeImpl(channel: AMSDKMessageChannel,
                                           appointmentId: Long,
                                           observer: AMSDKClientMessageObserver?) :
        AMSDKBaseClientMessageBridge(channel, appointmentId, observer) {

    override fun logTag() = "AMSDKWSMessage_Internal"
}
