/*
 * Plain holder pairing a user id and meeting code with a list of all user ids.
 */
package com.alibaba.alimeeting.uisdk

class AliMeetingBrief(
    val userId: String,
    val meetingCode: String,
    val allUserIds: List<String>
)
