/*
 * Moves meeting callbacks from whatever thread raises them onto the Android main thread. Each
 * override packs its arguments into a CallBackMsg, appends it to a thread-safe FIFO queue, and
 * sends an empty wake-up message to a Handler on the main looper. The handler then drains the
 * whole queue in order and forwards each entry to the current delegate. The queue, the delegate
 * and the enableCallBack flag are shared between the calling threads and the main thread. Once
 * stopMeetingCallBack runs, later events are dropped, except onMeetingJoined, and entries already
 * queued are still delivered.
 */
package com.obravex.meeting.impl.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.impl.loggor.AMSDKLogger
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

class AMSDKMainThreadCallBack : AMSDKMeetingCallBack {

    /**
     * Holds one queued event. Only the fields that belong to msgType are filled in; the others
     * keep their defaults, and the handler never reads them for that type.
     */
    private class CallBackMsg(
        val msgType: Int = MSG_NONE,
        val client: AMSDKMeetingClient? = null,
        val streamActive: Boolean = false,
        val finishCode: AMSDKFinishCode = AMSDKFinishCode.SIGNALING_ERROR,
        val errorCode: AMSDKErrorCode = AMSDKErrorCode.UNEXPECTED_STATUS,
        val reason: String? = null,
        val channelMsg: String = "",
        val clientList: List<AMSDKMeetingClient> = listOf(),
        val listEvent: AMSDKClientListEvent = AMSDKClientListEvent.EVENT_INIT,
        val statusEvent: AMSDKStatusEvent = AMSDKStatusEvent.STATUS_STREAM_READY,
        val connectStatus: AMSDKMeetingStatus = AMSDKMeetingStatus.STATUS_IDLE
    ) {
        /**
         * Type codes that handleMessage switches on. MSG_NONE matches no branch and reaches the
         * else case.
         */
        companion object {
            const val MSG_NONE = 0
            const val MSG_JOINED = 1
            const val MSG_STREAM_STATUS_CHANGED = 2
            const val MSG_FINISHED = 3
            const val MSG_CHANNEL_MSG = 4
            const val MSG_ERROR = 5
            const val MSG_CLIENT_LIST_CHANGED = 6
            const val MSG_CLIENT_STATUS_EVENT = 7
            const val MSG_WHISTLING_NOISE_STATUS = 8
            const val MSG_MEETING_STATUS = 9
        }

    }


    companion object {

        private const val TAG = "AMSDKThreadCallBack"

        /**
         * The handler ignores the message's contents, so this code only wakes it up. Several sends
         * can lead to handleMessage calls that find the queue already drained by an earlier call.
         */
        private const val MSG_HANDLER = 1111
    }

    /**
     * Volatile so that a stop made on one thread is seen by overrides called on other threads.
     */
    @Volatile
    private var enableCallBack: Boolean = true

    /**
     * This is one-way, since no method here sets the flag back to true. It does not clear
     * messageQueue, so pending entries are still forwarded.
     */
    fun stopMeetingCallBack(){
        AMSDKLogger.debug(TAG, "stop meeting callback")
        enableCallBack = false
    }

    /**
     * Read again for every entry on the main thread, so replacing it partway through a drain
     * changes who receives the remaining entries. While it is null, entries are consumed and
     * discarded.
     */
    var delegate: AMSDKMeetingCallBack? = null
    /**
     * LinkedBlockingQueue lets worker threads add while the main thread polls, and it keeps
     * arrival order.
     */
    private val messageQueue: Queue<CallBackMsg> = LinkedBlockingQueue()

    // Drains the queued callbacks and forwards them to the delegate on the main thread
    private val handler = Handler(Looper.getMainLooper(), object : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {

            // For example, if three events are queued before the main thread runs, the first
            // handleMessage call delivers all three and the next two calls poll null and return at
            // once.
            var callBackMsg = messageQueue.poll()
            while (callBackMsg != null) {
                val thread = delegate
                when (callBackMsg.msgType) {
                    CallBackMsg.MSG_JOINED -> thread?.onMeetingJoined()
                    CallBackMsg.MSG_STREAM_STATUS_CHANGED -> {
                        // The overrides that build this message type take a non-null client, so
                        // the entry is expected to always carry one.
                        val client = callBackMsg.client ?: throw NullPointerException()
                        thread?.onStreamStatusChange(client, callBackMsg.streamActive)
                    }
                    CallBackMsg.MSG_FINISHED -> {
                        thread?.onMeetingFinish(callBackMsg.finishCode,callBackMsg.reason)
                    }
                    CallBackMsg.MSG_CHANNEL_MSG ->{
                        thread?.onChannelMessage(callBackMsg.channelMsg)
                    }
                    CallBackMsg.MSG_ERROR ->{
                        thread?.onError(callBackMsg.errorCode, callBackMsg.reason)
                    }
                    CallBackMsg.MSG_CLIENT_LIST_CHANGED ->{
                        thread?.onClientListChange(callBackMsg.clientList,callBackMsg.listEvent)
                    }
                    CallBackMsg.MSG_CLIENT_STATUS_EVENT ->{
                        val client = callBackMsg.client ?: throw NullPointerException()
                        thread?.onClientStatusChange(client,callBackMsg.statusEvent)
                    }
                    CallBackMsg.MSG_WHISTLING_NOISE_STATUS->{
                        thread?.onWhistlingNoiseStatusChange()
                    }
                    CallBackMsg.MSG_MEETING_STATUS -> {
                        thread?.onMeetingStatusChange(callBackMsg.connectStatus)
                    }
                    else -> {
                        // Returning here stops the drain, so any entries behind this one stay
                        // queued until the next wake-up message. No method here enqueues a type
                        // that reaches this branch.
                        return true
                    }
                }
                callBackMsg = messageQueue.poll()
            }
            return true
        }
    })



    /**
     * Unlike the other overrides, this one does not check enableCallBack, so a join is still
     * forwarded after stopMeetingCallBack.
     */
    override fun onMeetingJoined() {
        // The entry is added before the wake-up is sent, so the handler always finds it when it
        // runs.
        messageQueue.add(CallBackMsg(msgType = CallBackMsg.MSG_JOINED))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        // The check and the add are separate steps, so a stop that lands between them can still
        // let one event through.
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG, "skip stream status change callback after stop callback")
            return
        }
        messageQueue.add(
            CallBackMsg(
                CallBackMsg.MSG_STREAM_STATUS_CHANGED,
                client = client,
                streamActive = streamActive
            )
        )
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG, "skip meeting finish callback after stop callback")
            return
        }
        messageQueue.add(
            CallBackMsg(
                CallBackMsg.MSG_FINISHED,
                finishCode = code, reason = reason
            )
        )
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onChannelMessage(msg: String) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG, "skip channel message callback after stop callback")
            return
        }
        messageQueue.add(
            CallBackMsg(
                CallBackMsg.MSG_CHANNEL_MSG,
                channelMsg = msg
            )
        )
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onError(code: AMSDKErrorCode, reason: String?) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG, "skip error callback after stop callback")
            return
        }
        // reason may be null and is passed to the delegate unchanged.
        messageQueue.add(CallBackMsg(CallBackMsg.MSG_ERROR, errorCode = code, reason = reason))
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    /**
     * The list reference is stored as given and read later on the main thread.
     */
    override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG, "skip client list callback after stop callback")
            return
        }
        messageQueue.add(
            CallBackMsg(
                CallBackMsg.MSG_CLIENT_LIST_CHANGED,
                clientList = list,
                listEvent = event
            )
        )
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG, "skip client status callback after stop callback")
            return
        }
        messageQueue.add(
            CallBackMsg(
                CallBackMsg.MSG_CLIENT_STATUS_EVENT,
                client = client,
                statusEvent = event
            )
        )
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onWhistlingNoiseStatusChange() {
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG, "skip client status callback after stop callback")
            return
        }
        // No payload is needed for this event, so only the type is set.
        messageQueue.add(
            CallBackMsg(
                CallBackMsg.MSG_WHISTLING_NOISE_STATUS,
            )
        )
        handler.sendEmptyMessage(MSG_HANDLER)
    }

    override fun onMeetingStatusChange(status: AMSDKMeetingStatus) {
        // The log comes before the flag check, so every status is logged even when it is then
        // dropped.
        AMSDKLogger.debug(TAG, "onMeetingStatusChanged:"+status)
        if (!enableCallBack) {
            AMSDKLogger.debug(TAG, "skip client status callback after stop callback")
            return
        }
        messageQueue.add(
            CallBackMsg(
                CallBackMsg.MSG_MEETING_STATUS,
                connectStatus = status
            )
        )
        // Several status changes sent in quick succession are delivered one by one in order, not
        // merged into one.
        handler.sendEmptyMessage(MSG_HANDLER)
    }

}
