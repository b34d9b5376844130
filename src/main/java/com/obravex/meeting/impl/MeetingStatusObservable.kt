/*
 * A property delegate that forwards each assigned meeting status to the manager's meeting
 * callback.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.api.AMSDKMeetingStatus
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class MeetingStatusObservable(initialValue: AMSDKMeetingStatus, private val manager: AMSDKMeetingManagerImpl) :
        ObservableProperty<AMSDKMeetingStatus>(initialValue) {

    /**
     * This runs on every set, even when the new status equals the old one.
     */
    override fun afterChange(property: KProperty<*>, oldValue: AMSDKMeetingStatus, newValue: AMSDKMeetingStatus) {
        manager.meetingCallback.onMeetingStatusChange(newValue)
    }
}
