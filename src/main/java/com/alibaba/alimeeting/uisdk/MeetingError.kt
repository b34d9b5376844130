/*
 * The kinds of meeting error, three in all.
 */
package com.alibaba.alimeeting.uisdk

enum class MeetingError {
    INVALID_MEETING_CODE,
    NETWORK_ERROR,
    UNCONCERNED_ERROR
}
