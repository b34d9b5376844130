/*
 * Orders participants for display: the focused one first, then a main speaker who is not the
 * publisher, then the publisher, then everyone else. The focus state is mutable, so a list must be
 * re-sorted after focus or unFocus for the new order to show.
 */
package com.alibaba.alimeeting.uisdk

import android.text.TextUtils

import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.alimeeting.uisdk.util.AMUISDKLogger

import java.util.Comparator

/**
 * 与会者比较器
 * 聚焦者优先，其次为主讲人，再次为自己
 */
internal class FocusParticipantComparator : Comparator<Participant> {
    private var focusUuid: String? = null
    fun focus(uuid: String) {
        focusUuid = uuid
    }

    /**
     * Only clears focus if the given uuid still holds it, so a stale unFocus cannot drop a newer
     * focus.
     */
    fun unFocus(uuid: String) {
        if (TextUtils.equals(focusUuid, uuid)) {
            focusUuid = null
        }
    }

    /**
     * Nulls sort after non-null participants.
     */
    override fun compare(p1: Participant?, p2: Participant?): Int {
        if (p1 == p2) {
            return 0
        }
        if (p1 == null || p2 == null) {
            return when {
                p1 != null -> -1
                else -> 1
            }
        }
        if (TextUtils.equals(p1.uuid, focusUuid)) {
            AMUISDKLogger.d(
                this@FocusParticipantComparator,
                TAG,
                p1.name + "-" + p1.uuid + " focus"
            )
            return -1
        }
        if (TextUtils.equals(p2.uuid, focusUuid)) {
            AMUISDKLogger.d(
                this@FocusParticipantComparator,
                TAG,
                p2.name + "-" + p2.uuid + " focus"
            )
            return 1
        }
        // A main speaker who is also the publisher is not placed here; it falls through to the
        // publisher rule below.
        if (p1.isMainSpeaker && !p1.isPublisher) {
            return -1
        }
        if (p2.isMainSpeaker && !p2.isPublisher) {
            return 1
        }
        // Two ordinary participants are ordered by uuid hash code, which keeps the order
        // repeatable but not alphabetical; otherwise the publisher goes first.
        return if (!p1.isPublisher && !p2.isPublisher) {
            p1.uuid.hashCode().compareTo(p2.uuid.hashCode())
        } else when {
            p1.isPublisher -> -1
            else -> 1
        }
    }

    companion object {
        private const val TAG = "ParticipantComparator"
    }
}
