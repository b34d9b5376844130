/*
 * Shows meeting participants in a RecyclerView, built from the view model's overall list with
 * screen-share entries filtered out. Any change to that LiveData calls notifyDataSetChanged, and
 * then getItemCount and onBindViewHolder each take a fresh filtered snapshot. Each holder fills
 * one row with name, detail, avatar and audio state. Taps on the audio icon go to the view model's
 * mute switch, and taps on remove go to a hang-up confirmation. The two constructor flags decide
 * who may mute and who sees the remove button.
 */
package com.alibaba.alimeeting.uisdk

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.alimeeting.uisdk.util.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.util.BitmapUtil
import com.alibaba.alimeeting.uisdk.util.showToastMsg
import com.obravex.meeting.api.member.AMSDKClientType

internal class OverallParticipantsAdapter(private val activity: FragmentActivity, private val viewModel: MeetingSessionViewModel, private val onlyMasterCanMuteAudio: Boolean, private val onlyMasterCanHangUp: Boolean) : RecyclerView.Adapter<OverallParticipantsAdapter.OverallParticipantItemViewHolder>() {

    init {
        AMUISDKLogger.d(this, TAG, "create with params, onlyMasterCanMuteAudio:$onlyMasterCanMuteAudio onlyMasterCanHangUp:$onlyMasterCanHangUp")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The observer is tied to the activity's lifecycle, so it only gets updates while the
        // activity is active. Any change rebinds every row.
        this.viewModel.overallList.observe(this.activity, Observer<List<Participant>> { it -> notifyDataSetChanged() })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverallParticipantItemViewHolder {
        return OverallParticipantItemViewHolder(this.activity, LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_overall_participants, parent, false), this.viewModel, this.onlyMasterCanMuteAudio, this.onlyMasterCanHangUp)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return this.forkOverallList()?.size ?: 0
    }

    override fun onBindViewHolder(holder: OverallParticipantItemViewHolder, position: Int) {
        // The position indexes the filtered snapshot, the same list getItemCount counted, so
        // indices line up.
        this.forkOverallList()?.let { holder.bindParticipant(it[position]) }
    }

    // Snapshot of the overall list without screen-share entries
    private fun forkOverallList(): List<Participant>? {
        // For example, [A, screenShare, B] gives two rows, and position 1 binds B.
        return this.viewModel.overallList.getValue()?.toList()?.filter { p: Participant -> p.getClientType() != AMSDKClientType.TYPE_SCREEN_SHARE }
    }

    /**
     * Holds its own copies of the adapter's permission flags, so every row follows the same rules.
     */
    internal class OverallParticipantItemViewHolder(private val activity: FragmentActivity, view: View, private val viewModel: MeetingSessionViewModel, private val onlyMasterCanMuteAudio: Boolean, private val onlyMasterCanHangUp: Boolean) : RecyclerView.ViewHolder(view) {

        private val view: View
        var txtName: TextView
        var txtInfo: TextView
        var imgAvatar: ImageView
        var imgAudio: ImageView
        var imgAudioTalking: ImageView
        var imgRemove: ImageView

        fun bindParticipant(participant: Participant) {
            // A master participant gets the sponsor suffix added after the display name.
            this.txtName.setText(if (participant.isMaster) participant.getWarpedName(this.view.getContext()) + this.view.getContext().getString(R.string.meeting_suffix_sponsor) else participant.getWarpedName(this.view.getContext()))
            this.txtInfo.setText(participant.detail)
            BitmapUtil.loadRoundAvatar(participant.avatarUrl, this.imgAvatar, this.activity)
            // When audio is on, the talking icon replaces the active icon while the participant
            // speaks. When audio is off, the plain icon shows in its inactive state.
            if (participant.isAudioOn) {
                this.imgAudio.setActivated(true)
                if (participant.isTalking) {
                    this.imgAudio.setVisibility(View.INVISIBLE)
                    this.imgAudioTalking.setVisibility(View.VISIBLE)
                } else {
                    this.imgAudio.setVisibility(View.VISIBLE)
                    this.imgAudioTalking.setVisibility(View.INVISIBLE)
                }
            } else {
                this.imgAudio.setActivated(false)
                this.imgAudio.setVisibility(View.VISIBLE)
                this.imgAudioTalking.setVisibility(View.INVISIBLE)
            }
            this.imgAudio.invalidate()
            // Listeners are set again on every bind because holders are recycled, and each lambda
            // captures the participant currently bound.
            this.imgAudio.setOnClickListener { v: View? -> handleMuteAudioAction(participant) }
            this.imgAudioTalking.setOnClickListener { v: View? -> handleMuteAudioAction(participant) }
            this.imgRemove.setOnClickListener { v: View? -> confirmAndRemove(participant) }
            val me: Participant? = this.viewModel.getMe()
            // With the flag set, remove shows if the local user is master or the row's participant
            // is the publisher. Without the flag, it is hidden only for guests.
            if (this.onlyMasterCanHangUp) {
                if ((me != null && me.isMaster) || participant.isPublisher) {
                    this.imgRemove.setVisibility(View.VISIBLE)
                } else {
                    this.imgRemove.setVisibility(View.INVISIBLE)
                }
            } else if (iAmGuest()) {
                this.imgRemove.setVisibility(View.INVISIBLE)
            } else {
                this.imgRemove.setVisibility(View.VISIBLE)
            }
        }

        private fun handleMuteAudioAction(participant: Participant) {
            val me: Participant? = this.viewModel.getMe()
            // With the flag set, the local participant must be known, and then being master or
            // targeting the publisher is enough. Without the flag, any non-guest may toggle.
            val canActionAudio: Boolean = if (this.onlyMasterCanMuteAudio) {
                me != null && (me.isMaster || participant.isPublisher)
            } else {
                (!iAmGuest())
            }
            AMUISDKLogger.d(this, OverallParticipantsAdapter.TAG, "handle mute audio action, can do:" + canActionAudio + ' ' + me?.isMaster + "  " + participant.isPublisher)
            if (canActionAudio) {
                this.viewModel.switchAudioMuteState(participant)
                return
            }
            // A refused action shows the tip toast, but only if the tip string is non-empty.
            val tips = this.activity.getString(R.string.meeting_can_not_mute_audio_tips)
            if (!TextUtils.isEmpty(tips)) {
                showToastMsg(tips, this.activity)
            }
        }

        /**
         * The local user counts as a guest when there is no local participant or it has no user
         * id.
         */
        private fun iAmGuest(): Boolean {
            val me: Participant? = this.viewModel.getMe()
            if (me == null || hasNoAccount(me)) {
                return true
            }
            return false
        }

        private fun confirmAndRemove(participant: Participant) {
            // The actual removal is left to the confirmation flow.
            showHangupConfirm(participant, this.viewModel, this.activity)
        }

        private fun hasNoAccount(participant: Participant): Boolean {
            val userId: String? = participant.getUserId()
            // Both null and empty user ids count as having no account.
            return userId == null || userId.length == 0
        }

        init {
            // Child views are looked up once per holder and reused across binds.
            this.view = view
            this.txtName = view.findViewById(R.id.txtName)
            this.txtInfo = view.findViewById(R.id.txtInfo)
            this.imgAvatar = view.findViewById(R.id.imgAvatar)
            this.imgAudio = view.findViewById(R.id.imgAudio)
            this.imgAudioTalking = view.findViewById(R.id.imgAudioTalking)
            this.imgRemove = view.findViewById(R.id.imgRemove)
        }
    }

    companion object {
        /**
         * Both the adapter and its view holder use this tag in their log lines.
         */
        private val TAG = "OverallParticipants"
    }
}
