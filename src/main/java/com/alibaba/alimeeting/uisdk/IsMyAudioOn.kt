/*
 * Tracks the audio flag of the first participant marked as publisher. The value is null when the
 * list is null or contains no publisher.
 */
package com.alibaba.alimeeting.uisdk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.alibaba.alimeeting.uisdk.model.Participant

class IsMyAudioOn(participants: LiveData<List<Participant>>) :
    MediatorLiveData<Boolean>() {

    init {
        addSource(participants, object : Observer<List<Participant>> {
            override fun onChanged(source: List<Participant>?) {
                value = source?.find { it.isPublisher }?.isAudioOn
            }

        })
    }

}
