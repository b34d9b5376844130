/*
 * Two integer channel-type codes, 1 and 2, as compile-time constants.
 */
package com.obravex.meeting.impl.initialize

object AMSDKChannelType {
    const val TYPE_WSS = 1
    const val TYPE_HTTP = 2
}
