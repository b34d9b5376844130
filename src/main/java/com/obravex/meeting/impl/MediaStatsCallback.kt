/*
 * Turns a WebRTC stats report array into one JSON object and passes it to the API callback on the
 * main thread. Reports of type ssrc go into "audio" or "video" arrays according to their mediaType
 * value, and each entry is tagged with its direction. A VideoBwe report is stored as one object
 * under that type name. Every other report type is dropped. A failed or empty result yields
 * onCompleted(false, null).
 */
package com.obravex.meeting.impl

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCStatsCallback
import com.obravex.meeting.api.AMSDKMediaStatusCallBack
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import org.webrtc.StatsReport

@Suppress("DEPRECATION")
internal class MediaStatsCallback(private val manager: AMSDKMeetingManagerImpl, private val callback: AMSDKMediaStatusCallBack) : AMRTCStatsCallback {

    override fun onCompleted(success: Boolean, statusReports: Array<StatsReport>?) {
        if (!success || statusReports!!.isEmpty()) {
            AMSDKSchedulerUtils.scheduleMain({
                callback.onCompleted(false, null)
            })
            return
        }

        val result = JSONObject()
        statusReports.forEach { report ->
            if (TextUtils.equals("ssrc", report.type)) {
                val subRes = JSONObject()
                // The manager fills subRes from the report's key/value pairs. The mediaType,
                // bytesSent and bytesRecv keys are read from that map afterward.
                manager.convertStatsValuesToMap(report.values, subRes)
                val mediaType = subRes.getString("mediaType")
                if (TextUtils.equals("audio", mediaType)) {
                    // bytesSent wins: receiveAudio is set only when bytesSent is absent and
                    // bytesRecv is present.
                    if (subRes.containsKey("bytesSent")) {
                        subRes.put("sendAudio", true)
                    } else if (subRes.containsKey("bytesRecv")) {
                        subRes.put("receiveAudio", true)
                    }
                    // The array is created by the first audio report and reused after that, so
                    // several audio ssrc reports accumulate in arrival order.
                    var audioArray = result["audio"] as? JSONArray
                    if (audioArray == null) {
                        audioArray = JSONArray()
                    }
                    audioArray.add(subRes)
                    result["audio"] = audioArray
                } else if (TextUtils.equals("video", mediaType)) {
                    // Video entries get only a receive flag. Outgoing video carries no send
                    // marker.
                    if (subRes.containsKey("bytesRecv")) {
                        subRes.put("receiveVideo", true)
                    }
                    var videoArray = result["video"] as? JSONArray
                    if (videoArray == null) {
                        videoArray = JSONArray()
                    }
                    videoArray.add(subRes)
                    result["video"] = videoArray
                }
            } else if ("VideoBwe" == report.type) {
                val subRes = JSONObject()
                manager.convertStatsValuesToMap(report.values, subRes)
                // A later VideoBwe report replaces an earlier one under the same key.
                result[report.type] = subRes
            }
        }
        AMSDKLogger.debug("AMSDKMeetingManager", "getMediaStats " + JSON.toJSONString(result))
        // Posting to the main thread means the API callback never runs on the thread that
        // delivered the stats.
        AMSDKSchedulerUtils.scheduleMain({
            callback.onCompleted(true, result)
        })
    }
}
