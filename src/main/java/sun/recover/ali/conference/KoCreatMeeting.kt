/*
 * Joins a meeting through the meeting UI SDK using the given identifiers and fixed options: secure
 * transport on, camera on, audio unmuted, and no host-only restrictions.
 */
package sun.recover.ali.conference

import android.content.Context
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.AliMeetingUIManager

object KoCreatMeeting {
    fun creatMeeting(
        context: Context,
        userId: String,
        meetingCode: String,
        meetingAppId: String,
        meetingToken: String,
        meetingDomain: String,
        meetingUUID: String,
        memberUUID: String
    ) {
        // meetingCode is passed both to meetingCode() and as the fourth detail argument; the last
        // detail argument is null, whereas MainActivity passes its rateLink there.
        AliMeetingUIManager.joinMeeting(
            context, AliMeetingJoinConfig.Builder()
                .userId(userId)
                .securityTransport(true)
                .openCameraDefault(false)
                .muteAudioDefault(false)
                .onlyMasterCanHangUp(false)
                .onlyMasterCanMuteAudio(false)
                .meetingCode(meetingCode)
                .meetingDetailConfig(
                    meetingAppId,
                    meetingToken,
                    meetingDomain,
                    meetingCode,
                    meetingUUID,
                    memberUUID,
                    null
                )
                .builder()
        )
    }
}
