/*
 * Enum of meeting client kinds; ordinals follow declaration order.
 */
package com.obravex.meeting.api.member

/**
 * client type
 */
enum class AMSDKClientType {
    TYPE_USER,
    TYPE_MEETING_ROOM,
    TYPE_SCREEN_SHARE,
    TYPE_MCU
}
