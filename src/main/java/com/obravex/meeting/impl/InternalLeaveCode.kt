/*
 * Defines the leave codes as string constants in one object, so every caller passes and compares
 * the same values. The codes fall in three numbered groups: 100 to 110, 120 to 126, and 150.
 */
package com.obravex.meeting.impl

object InternalLeaveCode {
    /**
     * Each code is a String rather than an Int, so it must be compared with string equality, for
     * example "100" and not 100.
     */
    const val CODE_JOIN_TIMEOUT = "100"

    const val CODE_NETWORK_ERROR = "101"

    const val CODE_ROOM_DESTROYED = "102"

    const val CODE_HANGUP_BY_MASTER = "103"

    const val CODE_FAILED_GET_MEETING_INFO = "104"

    const val CODE_REMOVED_FROM_MEETING = "105"

    const val CODE_HANGUP_BY_SLEF = "106"

    const val CODE_QUIT_CONFERENCE = "107"

    const val CODE_JOIN_ROOM_FAILED_BY_INTERNAL = "108"

    const val CODE_FAILED_FOR_PHONE_FAILED = "109"

    const val CODE_FAILED_FOR_PHONE_NO_ANSWER = "110"


    const val CODE_MEDIA_CONNECT_FAILED = "120"// 媒体建立失败

    const val CODE_SIGNALING_CONNECT_FAILED = "121"// 信令连接失败

    const val CODE_STATUS_WS_ERROR = "122"// 状态 websocket 链接失败

    const val CODE_ICE_CHECKING_FAILED = "123"// ice checking failure

    const val CODE_ICE_DTLS_FAILED = "124"// dtls failure

    const val CODE_ICE_MEDIA_TIMEOUT = "125"// ICE media timeout(媒体)

    const val CODE_STATUS_REGISTER_ERROR = "126"// 状态 注册失败

    const val CODE_HANGUP_BY_HID = "150"// 来自HID 的挂断

}
