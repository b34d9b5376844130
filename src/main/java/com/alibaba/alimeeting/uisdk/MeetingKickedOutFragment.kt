/*
 * Finished-meeting screen whose reason text is the kicked-out message.
 */
package com.alibaba.alimeeting.uisdk

class MeetingKickedOutFragment : MeetingFinishedFragment() {

    override fun finishReason(): String = getString(R.string.meeting_message_kicked_out)
}
