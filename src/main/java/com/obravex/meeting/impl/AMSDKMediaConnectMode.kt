/*
 * Lists the two media connection modes, client and server.
 */
package com.obravex.meeting.impl

enum class AMSDKMediaConnectMode {
    CLIENT,
    SERVER
}
