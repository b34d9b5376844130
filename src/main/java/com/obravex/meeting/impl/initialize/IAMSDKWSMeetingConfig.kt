/*
 * Contract adding five non-null identity and connection strings to the shared settings.
 */
package com.obravex.meeting.impl.initialize

interface IAMSDKWSMeetingConfig: IAMSDKBaseMeetingConfig {
    val userId: String
    val memberUuid: String
    val meetingToken: String
    val meetingDomain: String
    val clientAppId: String
}
