/*
 * Shows every participant from the view model's staging list except the first as a tile with
 * video, avatar, name and audio state. While attached to a RecyclerView it observes that list,
 * drops the head, diffs the result against the current items and then replaces its backing list.
 * The diff emits a property-change payload per changed item, so only the changed parts are
 * rebound. The addUsers calls edit the same backing list directly, put publishers first and
 * refresh everything. Detaching removes the observer, and recycling a holder releases its bound
 * video.
 */
package com.alibaba.alimeeting.uisdk

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.alimeeting.uisdk.ParticipantVideoHolderHelper.bindParticipant
import com.alibaba.alimeeting.uisdk.ParticipantVideoHolderHelper.releaseBoundParticipant
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.alimeeting.uisdk.util.BitmapUtil
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.render.AMSDKEglBase

import pl.droidsonroids.gif.GifImageView

class SecondaryStagingListAdapter(
        private val activity: FragmentActivity,
        private val eglBase: AMSDKEglBase,
        private val viewModel: MeetingSessionViewModel
) : RecyclerView.Adapter<SecondaryStagingListAdapter.SecondaryStagingItemViewHolder>() {

    private val secondaryStagingList = mutableListOf<Participant>()

    /**
     * Kept so onDetachedFromRecyclerView can remove the exact observer instance that was
     * registered.
     */
    private var stagingObserver: Observer<List<Participant>>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val observer = Observer<List<Participant>> {
            it ?: return@Observer

            val implUserList = removeHead(it)
            // DiffCallback holds secondaryStagingList itself, not a copy, so the diff must finish
            // before the clear below; clearing first would make the old side empty.
            val diff = DiffUtil.calculateDiff(DiffCallback(secondaryStagingList, implUserList))
            diff.dispatchUpdatesTo(this)

            // The backing list is replaced right after dispatch, before the next layout pass, so
            // later binds read the new items.
            secondaryStagingList.clear()
            secondaryStagingList.addAll(implUserList)
        }
        stagingObserver = observer
        viewModel.stagingList.observe(activity, observer)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        stagingObserver?.let { viewModel.stagingList.removeObserver(it) }
        stagingObserver = null
    }

    private fun removeHead(list: List<Participant>): List<Participant> {
        // For [A, B, C] this yields [B, C]; a list of size 0 or 1 yields an empty list. The
        // sublist is a view of the input, and addAll later copies its elements.
        return if (list.size > 1) list.subList(1, list.size) else listOf()
    }

    fun addUsers(users: List<Participant>) {
        users.forEach { updateUserList(it) }
        // No diff is made here, so every visible item is rebound.
        this.notifyDataSetChanged()
    }

    fun addUsers(user: Participant) {
        updateUserList(user)
        this.notifyDataSetChanged()
    }

    private fun updateUserList(user: Participant) {
        // 已经加入列表，刷新，如果是发言人，需要放到最前面
        for (u in secondaryStagingList) {
            if (isUserEquals(u, user)) {
                // Example: in [A, B, C], an update for C as publisher takes index 2, is removed
                // and reinserted at 0, giving [C, A, B]; a non-publisher returns to its old index.
                var itemIndex = secondaryStagingList.indexOf(u)
                secondaryStagingList.remove(u)
                if (user.isPublisher && itemIndex != 0) {
                    itemIndex = 0
                }
                secondaryStagingList.add(itemIndex, user)
                // Returning at once matters: the list was changed while the for loop iterates it,
                // so another step would fail.
                return
            }
        }
        // 加入列表，发言人放到最前面
        if (user.isPublisher) {
            secondaryStagingList.add(0, user)
        } else {
            secondaryStagingList.add(user)
        }
    }

    private fun isUserEquals(u1: Participant?, u2: Participant?): Boolean {
        return if (u1 != null && u2 != null) {
            // Either a null gives false; otherwise the same instance, or matching uuid and name,
            // counts as equal. TextUtils.equals treats two nulls as equal.
            u1 === u2 || TextUtils.equals(u1.uuid, u2.uuid) && TextUtils.equals(u1.name, u2.name)
        } else {
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecondaryStagingItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_secondary_staging, parent, false)
        return SecondaryStagingItemViewHolder(view, viewModel, eglBase)
    }

    override fun getItemCount(): Int {
        return secondaryStagingList.size
    }

    override fun onViewRecycled(holder: SecondaryStagingItemViewHolder) {
        // recycle的时候把resource释放
        holder.videoHolder.releaseBoundParticipant()
    }

    override fun onBindViewHolder(holder: SecondaryStagingItemViewHolder, position: Int) {
        // getParticipant indexes the list directly, so an out-of-range position throws rather than
        // giving null.
        getParticipant(position)?.run { holder.bindAllProperties(this) }
    }

    override fun onBindViewHolder(holder: SecondaryStagingItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Each payload must be a PropertyChange from DiffCallback or the cast throws; several
            // pending changes are folded left to right with mergeNext.
            val mergedChange = payloads
                    .map { it as Participant.PropertyChange }
                    .reduce { accumulator, next -> accumulator.mergeNext(next) }

            // Only the properties in the merged change set are rebound, each with the merged new
            // participant.
            mergedChange.calculateChangeSet().forEach {
                // bind selective view holder
                when (it!!) {
                    Participant.ChangeableProperty.IS_AUDIO_ON -> {
                        holder.bindAudioState(mergedChange.new)
                    }
                    Participant.ChangeableProperty.IS_VIDEO_ON -> {
                        holder.bindVideoState(mergedChange.new)
                    }
                    Participant.ChangeableProperty.USER_INFO -> holder.bindUserInfo(mergedChange.new)
                }
            }
        }
    }

    private fun getParticipant(position: Int): Participant? {
        return secondaryStagingList[position]
    }


    class SecondaryStagingItemViewHolder(
            private val view: View,
            private val viewModel: MeetingSessionViewModel,
            private val eglBase: AMSDKEglBase
    ) : RecyclerView.ViewHolder(view) {
        private val container: ViewGroup = view.findViewById(R.id.container)
        val videoHolder: ViewGroup = view.findViewById(R.id.videoHolder)
        private val videoOffPlaceholderContainer: View = view.findViewById(R.id.videoOffPlaceholderContainer)
        private val videoOffAvatar: ImageView = view.findViewById(R.id.videoOffAvatar)

        private var imgAudioState: ImageView = view.findViewById(R.id.imgAudioState)
        private var txtVideoOnParticipantName: TextView = view.findViewById(R.id.txtVideoOnParticipantName)
        private var imgAudioStateTalking: GifImageView = view.findViewById(R.id.imgAudioStateTalking)

        fun bindAllProperties(participant: Participant) {
            container.setOnClickListener { viewModel.focus(participant) }
            // The previous participant is released first so the video view holds only the one
            // bound now.
            videoHolder.releaseBoundParticipant()
            videoHolder.bindParticipant(participant, eglBase)
            bindAudioState(participant)
            bindVideoState(participant)
        }

        fun bindVideoState(participant: Participant) {
            txtVideoOnParticipantName.text = getWarpedParticipantName(participant)
            updateUserAvatar(participant)
        }

        private fun updateUserAvatar(participant: Participant) {
            // A screen-share client never shows video here: it gets a fixed icon even when
            // isVideoOn is true, while other clients with video off get their avatar loaded from
            // avatarUrl.
            val isScreenShare = participant.getClientType() == AMSDKClientType.TYPE_SCREEN_SHARE
            if (participant.isVideoOn && !isScreenShare) {
                videoHolder.visibility = View.VISIBLE
                videoOffPlaceholderContainer.visibility = View.INVISIBLE
            } else {
                videoHolder.visibility = View.INVISIBLE
                videoOffPlaceholderContainer.visibility = View.VISIBLE
                if (isScreenShare) {
                    videoOffAvatar.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_meeting_screen_share))
                } else {
                    BitmapUtil.loadRoundAvatar(participant.avatarUrl, videoOffAvatar, view.context)
                }
            }
        }

        private fun getWarpedParticipantName(participant: Participant): String? {
            // A publisher always shows the fixed publisher string instead of its own name.
            return if (participant.isPublisher) {
                container.context.getString(R.string.meeting_participant_publisher)
            } else {
                participant.getWarpedName(container.context)
            }
        }

        fun bindUserInfo(participant: Participant) {
            txtVideoOnParticipantName.text = getWarpedParticipantName(participant)
            updateUserAvatar(participant)
        }

        fun bindAudioState(participant: Participant) {
            // The talking animation shows only when audio is on and the participant is talking;
            // otherwise the static icon shows, activated when audio is on.
            if (participant.isAudioOn && participant.isTalking) {
                imgAudioState.visibility = View.INVISIBLE
                imgAudioStateTalking.visibility = View.VISIBLE
            } else {
                imgAudioState.visibility = View.VISIBLE
                imgAudioStateTalking.visibility = View.INVISIBLE
            }
            imgAudioState.isActivated = participant.isAudioOn
        }

    }

    private class DiffCallback(private val oldList: List<Participant>, private val newList: List<Participant>) :
            DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity here uses Participant's == rather than isUserEquals, so matching depends on
            // Participant's own equality.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Contents count as the same when no tracked property changed, so only items with a
            // change get a payload.
            return Participant.PropertyChange(oldItem, newItem).calculateChangeSet().isEmpty()
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // partial rendering
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]

            // This payload reaches the three-argument onBindViewHolder, which reads its change set
            // to rebind selectively.
            return Participant.PropertyChange(old, new)
        }


    }

}
