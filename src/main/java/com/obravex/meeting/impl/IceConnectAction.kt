/*
 * A no-argument callable that records an ICE-connect step and then starts the manager's media
 * connection.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.utils.AMSDKMonitor

internal class IceConnectAction(private val handler: AMSDKMeetingManagerImpl.ConferenceCallBackHandler) : () -> Unit {
    override fun invoke() {
        AMSDKMonitor.recordProcess("meeting.iceConnect")
        // Nothing is connected when mediaConnection is null.
        handler.manager.mediaConnection?.connect()
    }
}
