package com.obravex.meeting.api.member

/**
 * client list and client status listener
 */
interface AMSDKClientStatusChangeListener {
    /**
     * client list is changed
     * @param list the changed clients
     * @param event init, add or remove
     */
    fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent)

    /**
     * client status is changed
     * @param client the changed client
     * @param event changed status
     */
    fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent)
}
