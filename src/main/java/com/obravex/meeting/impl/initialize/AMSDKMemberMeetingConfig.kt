/*
 * Meeting config pairing the shared settings with a user id, member uuid, token, domain and client
 * app id, all non-null.
 */
package com.obravex.meeting.impl.initialize

class AMSDKMemberMeetingConfig internal constructor(
    override val commonConfig: AMSDKCommonMeetingConfig,
    override val userId: String,
    override val memberUuid: String,
    override val meetingToken: String,
    override val meetingDomain: String,
    override val clientAppId: String
) : IAMSDKWSMeetingConfig
