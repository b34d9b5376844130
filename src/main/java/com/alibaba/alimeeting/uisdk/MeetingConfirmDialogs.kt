/*
 * Builds OK/Cancel confirmation dialogs for hanging up a participant and for leaving or ending the
 * meeting. Nothing changes until the user confirms. On confirm, the dialogs call the session view
 * model and, for the user's own exit, open the rating page.
 */
package com.alibaba.alimeeting.uisdk

import androidx.fragment.app.FragmentActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.alimeeting.uisdk.model.Participant

/**
 * Confirms hanging up a single participant, whose name appears in the message.
 */
internal fun showHangupConfirm(
    participant: Participant,
    viewModel: MeetingSessionViewModel,
    activity: FragmentActivity
) {
    MaterialDialog.Builder(activity)
        .content(
            activity.getString(
                R.string.meeting_hangup_others_content,
                participant.getWarpedName(activity)
            )
        )
        .positiveText(R.string.meeting_common_ok)
        .negativeText(R.string.meeting_common_cancel)
        .onPositive { _, _ ->
            if (participant.isPublisher) {
                // Hanging up the publisher leaves the meeting and may open rating. Any other
                // participant is only removed.
                viewModel.leaveMeeting()
                startRatingPage(viewModel, activity)
            } else {
                viewModel.removeParticipant(participant)
            }
        }
        .build()
        .show()
}

/**
 * Asks before ending the meeting for everyone when hangupAll is true, or before leaving it alone
 * otherwise. Title and content follow the same flag.
 */
internal fun showLeaveConfirm(
    hangupAll: Boolean,
    viewModel: MeetingSessionViewModel,
    activity: FragmentActivity
) {
    MaterialDialog.Builder(activity)
            .apply {
                if (hangupAll) {
                    content(activity.getString(R.string.meeting_finish_confirm_content))
                    title(activity.getString(R.string.meeting_finish_confirm_title))
                } else {
                    content(activity.getString(R.string.meeting_leave_confirm_content))
                    title(activity.getString(R.string.meeting_leave_confirm_title))
                }
            }
            .positiveText(R.string.meeting_common_ok)
            .negativeText(R.string.meeting_common_cancel)
            .onPositive { _, _ ->
                if (hangupAll) {
                    viewModel.finishMeeting()
                } else {
                    viewModel.leaveMeeting()
                }
                // Rating follows both finishing and leaving.
                startRatingPage(viewModel, activity)
            }
            .build()
            .show()
}

internal fun startRatingPage(viewModel: MeetingSessionViewModel, activity: FragmentActivity) {
    // Opens nothing unless both the detail config and its rateLink are non-null.
    viewModel.joinMeetingConfig.meetingDetailConfig?.apply {
        rateLink?.also { rateUrl ->
            RatingActivity.launch(activity, rateUrl)
        }
    }
}
