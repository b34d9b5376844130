/*
 * Wraps a meeting client by delegation but freezes its audio and video flags at construction, so
 * two wrappers of the same member can be compared later. Name, detail and avatar come from an
 * AliMeetingUserInfo in extraData when userProvidedUserInfo is set, otherwise from the client's
 * name and attributes. PropertyChange pairs an older and newer wrapper and reports which property
 * groups differ. Equality and hashing use uuid only.
 */
package com.alibaba.alimeeting.uisdk.model

import android.content.Context
import com.alibaba.alimeeting.uisdk.AliMeetingUserInfo
import com.alibaba.alimeeting.uisdk.R
import com.obravex.meeting.api.member.AMSDKMeetingClient

class Participant(
    val client: AMSDKMeetingClient,
    val userProvidedUserInfo: Boolean = false
) : AMSDKMeetingClient by client, Comparable<Participant> {

    // Snapshot of the client's state at construction time
    override val isAudioOn = client.isAudioOn

    override val isVideoOn = client.isVideoOn

    /**
     * The localized label is used only when name is null; an empty name is kept as is.
     */
    fun getWarpedName(context: Context?) = name ?: context?.getString(R.string.meeting_participant)

    override val name: String?
        get() {
            val info = extraData as? AliMeetingUserInfo
            return if (userProvidedUserInfo) {
                info?.displayName
            } else {
                client.name
            }
        }

    val detail: String?
        get(): String? {
            val info = extraData as? AliMeetingUserInfo
            return if (userProvidedUserInfo) {
                info?.detail
            } else {
                assembleInfoText()
            }
        }

    /**
     * Joins department and job with " - " when both are non-blank, returns whichever one is
     * non-blank otherwise, and uses the group name only when both are blank; e.g. deptName
     * "Sales", jobDesc "" gives "Sales".
     */
    private fun assembleInfoText(): String {
        var deptName = getAttribute("deptName") ?: ""
        var jobDesc = getAttribute("jobDesc") ?: ""
        val groupName = getAttribute("groupName") ?: ""

        return when {
            deptName.isBlank() && jobDesc.isBlank() -> {
                groupName
            }
            deptName.isBlank() -> {
                jobDesc
            }
            jobDesc.isBlank() -> {
                deptName
            }
            else -> {
                "$deptName - $jobDesc"
            }
        }
    }

    val avatarUrl: String?
        get(): String? {
            val info = extraData as? AliMeetingUserInfo
            return if (userProvidedUserInfo) {
                info?.avatarUrl
            } else {
                getAttribute("avatarUrl")
            }
        }

    override fun compareTo(other: Participant): Int {
        return (joinTime - other.joinTime).toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AMSDKMeetingClient) {
            return false
        }

        return other.uuid == uuid
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    class PropertyChange(private val old: Participant, new: Participant) {
        var new = new
            private set

        /**
         * Keeps this change's old snapshot and the next change's new one, so A→B followed by B→C
         * becomes A→C.
         */
        fun mergeNext(nextChange: PropertyChange) = PropertyChange(old, nextChange.new)

        fun calculateChangeSet(): Set<ChangeableProperty> {
            return mutableSetOf<ChangeableProperty>().apply {
                if (old.isAudioOn != new.isAudioOn) {
                    this.add(ChangeableProperty.IS_AUDIO_ON)
                }

                if (old.isVideoOn != new.isVideoOn) {
                    this.add(ChangeableProperty.IS_VIDEO_ON)
                }

                // Any difference in name, detail or avatar yields a single USER_INFO entry.
                if (old.name != new.name || old.detail != new.detail || old.avatarUrl != new.avatarUrl) {
                    this.add(ChangeableProperty.USER_INFO)
                }
            }
        }
    }

    enum class ChangeableProperty {
        IS_AUDIO_ON,
        IS_VIDEO_ON,
        USER_INFO
    }
}
