/*
 * Adds meeting identifiers and device context to each telemetry record it passes to AMSDKLogger,
 * and times meeting stages. Callers set identifiers through preUpdateMeetingInfo,
 * updateMeetingInfo, updateSessionId and upateBestIce. The event, action, error and debug methods
 * then merge those stored values into the caller's params through appendCommonInfo. recordProcess
 * pairs start and end calls into records, which checkAndPrintJoinProcess sends as one meetingStage
 * event. All of this state lives in the singleton and is shared by every caller.
 */
package com.obravex.meeting.impl.utils

import android.os.Build
import com.obravex.meeting.impl.loggor.AMSDKLogger
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic

object AMSDKMonitor {

    private var roomId: String? = null
    private var meetingId: String? = null
    private var memberUUid: String? = null
    private var sessionId: String? = null
    private var srflxIpA: String? = null
    private var meetingType: String? = null
    private var userName: String? = null
    private var employeeId: String? = null

    /**
     * Clears room, member and meeting type so that records sent before updateMeetingInfo do not
     * carry the previous meeting's values; sessionId and srflxIpA are kept.
     */
    fun preUpdateMeetingInfo(meetingId: String?) {
        this.roomId = null
        this.meetingId = meetingId
        this.memberUUid = null
        this.meetingType = null
    }

    fun updateSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    fun upateBestIce(srflxIpA: String?) {
        this.srflxIpA = srflxIpA
    }

    @JvmStatic
    fun updateMeetingInfo(
        roomId: String?,
        meetingId: String?,
        memberUuid: String?,
        isMcu: Boolean
    ) {
        this.roomId = roomId
        this.meetingId = meetingId
        this.memberUUid = memberUuid
        meetingType = if (isMcu) "mcumeeting" else "saturnmeeting"
    }

    /**
     * One instance is shared across threads, so each format call takes its lock, because
     * SimpleDateFormat keeps mutable state.
     */
    private val dateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss.SSS",
        Locale.ENGLISH
    )

    /**
     * @param needTopic 是否在数据中加入 topic
     */
    @JvmStatic
    private fun appendCommonInfo(
        topic: String,
        params: Map<String, String?>?,
        needTopic: Boolean = true
    ): Map<String, String> {
        // Caller params are inserted first, so any key they share with the common fields below is
        // overwritten by the common value.
        val data: MutableMap<String, String?> = LinkedHashMap()
        if (params != null) {
            data.putAll(params)
        }
        if (needTopic) data["topic"] = topic

        data["time"] = synchronized(dateFormat) { dateFormat.format(System.currentTimeMillis()) }
        data["roomId"] = roomId
        data["meeting"] = meetingType
        data["meetingId"] = meetingId
        data["memberUUid"] = memberUUid
        data["sessionId"] = sessionId
        // The publisher's name and user id are looked up once and cached. While the name stays
        // null (no manager or no publisher yet), the lookup repeats on every record.
        if (userName == null) {
            val publishClient = AMSDKInstanceHolder.meetingManager?.getPublisherClient()
            userName = publishClient?.name
            employeeId = publishClient?.getUserId()
        }
        data["reporter"] = AMSDKInstanceHolder.meetingManager?.meetingConfigs?.masterUserId
        data["employeeId"] = employeeId
        data["userName"] = userName
        data["srflxIpA"] = srflxIpA
        data["meetingSdkVersion"] = "1.0.0.4"
        data["ip"] = AMSDKSystemUtils.getCachedIpAddress()
        data["deviceModel"] = "os:" + Build.VERSION.SDK_INT.toString() +
                ",brand:" + Build.BRAND + ",model:" + Build.MODEL
        data["os"] = Build.VERSION.SDK_INT.toString()
        data["networkType"] = AMSDKSystemUtils.getNewtworkStauts(AMSDKInstanceHolder.meetingManager?.meetingConfigs?.appContext)
        val mTimezone = TimeZone.getDefault()
        data["timeZone"] = mTimezone.displayName

        // Every key with a null value, such as roomId before a meeting is known, is removed, so
        // only non-null strings remain.
        @Suppress("UNCHECKED_CAST")
        return data.filterValues { it != null } as Map<String, String>
    }

    /**
     * @param needTopic 是否在数据中加入 topic
     */
    @JvmStatic
    fun event(module: String, event: String, params: Map<String, String?>?, needTopic: Boolean = true) {
        val data = appendCommonInfo("Event", params, needTopic)
        AMSDKLogger.event(module, event, data)
    }

    @JvmStatic
    fun action(module: String, event: String, params: Map<String, String?>?) {
        val data = appendCommonInfo("Action", params)
        AMSDKLogger.event(module, event, data)
    }

    @JvmStatic
    fun error(module: String, event: String, params: Map<String, String?>?) {
        val data = appendCommonInfo("Error", params)
        AMSDKLogger.event(module, event, data)
    }

    @JvmStatic
    fun debug(module: String, event: String, params: Map<String, String?>?) {
        val data = appendCommonInfo("Event", params)
        AMSDKLogger.event(module, event, data)
    }

    private class ProgressRecord(
        val name: String,
        val durataion: Long,
        val result: Boolean,
        val start: Long
    ) : AMSDKProguardKeep

    /**
     * When false, recordProcess and count return at once; starts and records already stored stay
     * and are still flushed.
     */
    private var enableRecord = true

    fun enableRecord(enable: Boolean) {
        enableRecord = enable
    }

    private var progressMap: HashMap<String, Long>? = null
    private var progressRecords: LinkedList<ProgressRecord>? = null
    private var countsMap: HashMap<String, Int>? = null

    /**
     * Zero means no stage has been recorded since the last flush. The first recordProcess after a
     * reset sets it from the clock, not from happenTime.
     */
    private var startRecordRecordTimeStamp = 0L

    @Synchronized // stages come from the SDK's callback threads; a leave reports them from its caller's
    fun recordProcess(
        progress: String,
        happenTime: Long = System.currentTimeMillis(),
        result: Boolean = true
    ) {
        if (!enableRecord) {
            return
        }
        if (startRecordRecordTimeStamp == 0L) {
            startRecordRecordTimeStamp = System.currentTimeMillis()
        }
        if (progressMap == null) {
            progressMap = HashMap()
        }
        // The first call with a name opens the stage and the second closes it. Example:
        // recordProcess("join", 1000) then recordProcess("join", 1350, false) appends a record
        // with start 1000, durataion 350 and result false. It also removes the name, so a third
        // call opens a new pair.
        if (progressMap?.containsKey(progress) == true) {
            if (progressRecords == null) {
                progressRecords = LinkedList()
            }

            val start = progressMap?.remove(progress) ?: System.currentTimeMillis()
            progressRecords?.add(
                ProgressRecord(
                    progress,
                    happenTime - start,
                    result,
                    start
                )
            )
        } else {
            progressMap?.put(progress, happenTime)
        }
    }

    /**
     * Per-name counter: the first call stores 1 and each later call adds one, so three calls leave
     * 3.
     */
    fun count(progress: String) {
        if (!enableRecord) {
            return
        }
        if (countsMap == null) {
            countsMap = HashMap()
        }
        if (countsMap?.containsKey(progress) == true) {
            val times = countsMap?.remove(progress) ?: 0
            countsMap?.put(progress, times + 1)
        } else {
            countsMap?.put(progress, 1)
        }
    }

    @Synchronized
    fun checkAndPrintJoinProcess() {
        val progressRecords = progressRecords ?: return
        if (progressRecords.isEmpty()) {
            return
        }
        // The single "stages" param is built from the time elapsed since
        // startRecordRecordTimeStamp and the full list of finished records.
        AMSDKMonitor.event(
            "conference",
            "meetingStage",
            mapOf(
                "stages" to json {
                    "duration" to System.currentTimeMillis() - startRecordRecordTimeStamp
                    "stages" to progressRecords
                }.toJSONString()
            )
        )
        // Only finished records and the timer are reset; stages opened but not closed stay in
        // progressMap and can still close after the flush.
        progressRecords?.clear()
        this.startRecordRecordTimeStamp = 0L
    }
}
