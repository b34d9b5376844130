/*
 * Callbacks the presenter uses for media stats, posted work and the meeting's end.
 */
package sun.recover.ali.conference.help

import com.alibaba.fastjson.JSONObject

interface ConferenceView {
    fun updateMediaStatus(result: JSONObject?)
    fun postRunnable(runnable: Runnable)
    fun onMeetingFinished()
}
