package com.obravex.meeting.api.member

/**
 * number to call a client on
 */
enum class AMSDKCallType {
    EXTENSION_PHONE,
    CELL_PHONE
}
