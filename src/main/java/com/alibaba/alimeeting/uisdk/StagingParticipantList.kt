/*
 * Republishes each non-null list from a participant LiveData through a MediatorLiveData, so
 * observers get it unchanged and null emissions are skipped.
 */
package com.alibaba.alimeeting.uisdk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.alibaba.alimeeting.uisdk.model.Participant

/**
 * Mirrors every non-null list emitted by the source.
 */
class StagingParticipantList(source: LiveData<List<Participant>>) :
        MediatorLiveData<List<Participant>>() {

    companion object {
        const val CAPACITY = Int.MAX_VALUE
    }

    init {
        addSource(source) {
            it ?: return@addSource

            value = it
        }
    }
}
