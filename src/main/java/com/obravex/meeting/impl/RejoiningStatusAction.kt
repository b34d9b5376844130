/*
 * A callable that sets the manager's meeting status to STATUS_REJOINING when invoked.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.api.AMSDKMeetingStatus

internal class RejoiningStatusAction(private val handler: AMSDKMeetingManagerImpl.ConferenceCallBackHandler) : () -> Unit {
    override fun invoke() {
        handler.manager.meetingStatus = AMSDKMeetingStatus.STATUS_REJOINING
    }
}
