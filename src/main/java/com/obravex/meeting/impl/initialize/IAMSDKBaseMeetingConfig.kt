/*
 * Root contract: every meeting config exposes the shared common settings.
 */
package com.obravex.meeting.impl.initialize

interface IAMSDKBaseMeetingConfig {
    val commonConfig: AMSDKCommonMeetingConfig
}
