package com.obravex.meeting.api.member

/**
 * client list event
 */
enum class AMSDKClientListEvent {
    EVENT_INIT,
    EVENT_ADD,
    EVENT_REMOVE
}
