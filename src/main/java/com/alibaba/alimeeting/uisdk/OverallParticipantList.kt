/*
 * Republishes each participant list update with publishers moved ahead of the others;
 * sortedByDescending is stable, so the remaining order is kept.
 */
package com.alibaba.alimeeting.uisdk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.alibaba.alimeeting.uisdk.model.Participant

class OverallParticipantList(source: LiveData<List<Participant>>)
    : MediatorLiveData<List<Participant>>() {
    init {
        // Publishers first
        addSource(source) {
            value = it?.sortedByDescending {
                it.isPublisher
            }
        }
    }
}
