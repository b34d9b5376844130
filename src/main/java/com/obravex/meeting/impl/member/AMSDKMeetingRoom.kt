package com.obravex.meeting.impl.member

/**
 * 提供会议的类型常量
 * 当前支持的类型有
 * MEETING_NORMAL(普通的会议类型。)
 * MEETING_MCU（MCU会议)
 */
object AMSDKMeetingRoom {

    /** 普通会议 */
    const val MEETING_NORMAL = "normal"

    /** MCU 会议 */
    const val MEETING_MCU = "mcu"
}
