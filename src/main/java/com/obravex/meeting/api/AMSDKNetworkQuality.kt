package com.obravex.meeting.api

/**
 * Network quality grade, declared in ascending order (ordinals are compared).
 */
enum class AMSDKNetworkQuality {
    GRADE_ZERO,
    GRADE_ONE,
    GRADE_TWO,
    GRADE_THREE,
    GRADE_FOUR,
    GRADE_FIVE
}
