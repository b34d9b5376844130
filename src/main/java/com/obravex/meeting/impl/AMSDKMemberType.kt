/*
 * Classifies meeting members, each kind carrying an integer innerCode.
 */
package com.obravex.meeting.impl

enum class AMSDKMemberType(val innerCode: Int) {
    /**
     * 会中人员
     */
    MEMBER_INNER(1),

    /**
     * 视频设备
     */
    MEMBER_MEETING_ROOM(2),

    /**
     * 会中访客
     */
    MEMBER_OUTER(3)
}
