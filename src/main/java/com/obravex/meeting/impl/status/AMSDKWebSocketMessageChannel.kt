/*
 * Keeps one OkHttp WebSocket at a time and carries request/reply pairs and server pushes over it.
 * sendMessage files a callback under a random requestId; onFrame matches replies by that id, and a
 * timeout or a drop fails whatever is still pending. Listener events are posted to the main
 * handler, and each one checks its socket against the current webSocket, so events from a replaced
 * socket are ignored. connect must run before sending, and the heartbeat runs only after
 * startHeatBeat.
 */
package com.obravex.meeting.impl.status

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.impl.loggor.AMSDKLogger
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Status channel over an OkHttp WebSocket. memberUuid and token go as query parameters of the
 * upgrade request, and memberUuid again in "from" of every frame.
 * Request:  {topic, messageType, requestId, bornTime, from:{memberUuid}, body:{...}}
 * Response: {topic, messageType, requestId, response:true, responseCode, responseMsg, body}
 * Push:     any frame without response:true, e.g. {topic:"status", messageType:"statusEvent",
 *           from, body:{eventId, ...}}; the whole frame text goes to the observers.
 * Observers and callbacks are called on the main thread.
 */
class AMSDKWebSocketMessageChannel(private val okHttpClient: OkHttpClient?,
                                   private val url: String,
                                   private val memberUuid: String,
                                   private val token: String) : AMSDKMessageChannel {

    companion object {
        private const val TAG = "AMSDKWSMessageChannel"
        private const val HEARTBEAT_INTERVAL_MS = 10_000L
        private const val REQUEST_TIMEOUT_MS = 10_000L
        private const val RECONNECT_DELAY_MS = 2_000L
        /**
         * Counts consecutive drops; a successful onOpen resets it to 0.
         */
        private const val MAX_RECONNECT_TIMES = 5
        private const val CLOSE_NORMAL = 1000
        private const val CODE_OK = 200
    }

    /**
     * Keeps the timeout Runnable so that a reply or a drop can cancel it.
     */
    private class PendingRequest(val callBack: AMSDKMessageCallBack, val timeout: Runnable)

    private val mainHandler = Handler(Looper.getMainLooper())
    private val observers = CopyOnWriteArrayList<AMSDKChannelObserver>()
    private val pendingRequests = ConcurrentHashMap<String, PendingRequest>()
    /**
     * Built on first use; a default client is made when none was given.
     */
    private val client: OkHttpClient by lazy { okHttpClient ?: OkHttpClient() }

    @Volatile
    private var webSocket: WebSocket? = null
    @Volatile
    private var connected = false
    /**
     * These four are touched only inside main-handler posts, unlike webSocket and connected, which
     * sendMessage may read from any thread.
     */
    private var closedByClient = false
    private var everConnected = false
    private var reconnectTimes = 0
    private var heartBeatStarted = false

    /**
     * open returns early if disconnect ran during the delay.
     */
    private val reconnectTask = Runnable { open() }

    private val heartBeatTask = object : Runnable {
        override fun run() {
            if (connected) {
                // A heartbeat gets a fresh requestId but no pending entry, so any reply is dropped
                // in onFrame.
                webSocket?.send(buildFrame("wsmessage", "heartbeat", UUID.randomUUID().toString(), JSONObject()))
            }
            // Reschedules itself even while disconnected, so heartbeats resume after a reconnect;
            // only stopHeartBeat ends the loop.
            mainHandler.postDelayed(this, HEARTBEAT_INTERVAL_MS)
        }
    }

    override fun connect() {
        mainHandler.post {
            // Clearing closedByClient lets a closed channel open again; a socket that is already
            // open or still connecting is left alone.
            closedByClient = false
            if (webSocket == null) open()
        }
    }

    private fun open() {
        if (closedByClient) return
        val httpUrl = HttpUrl.parse(url)
        if (httpUrl == null) {
            // An unparsable url ends the channel at once, with no retry.
            notifyDisconnect("invalid url $url")
            return
        }
        val request = Request.Builder().url(httpUrl.newBuilder()
                .addQueryParameter("memberUuid", memberUuid)
                .addQueryParameter("token", token)
                .build()).build()
        AMSDKLogger.debug(TAG, "open $url")
        // Set before the handshake ends; connected stays false until onOpen.
        webSocket = client.newWebSocket(request, Listener())
    }

    override fun disconnect(notify: Boolean) {
        mainHandler.post {
            AMSDKLogger.debug(TAG, "disconnect notify:$notify")
            // Set first so that a queued reconnectTask finds the channel closed and does not
            // reopen.
            closedByClient = true
            stopHeartBeat()
            mainHandler.removeCallbacks(reconnectTask)
            webSocket?.close(CLOSE_NORMAL, "client close")
            // With the field nulled, the later onClosed for this socket fails the identity check
            // in onDropped, so there is no second disconnect notice and no reconnect.
            webSocket = null
            connected = false
            failPendingRequests("channel closed")
            if (notify) notifyDisconnect("disconnect by client")
        }
    }

    override fun isConnected() = connected

    override fun addChannelObserver(observer: AMSDKChannelObserver) {
        observers.addIfAbsent(observer)
    }

    override fun removeChannelObserver(observer: AMSDKChannelObserver) {
        observers.remove(observer)
    }

    override fun sendMessage(body: AMSDKChannelMsgBody, callBack: AMSDKMessageCallBack) {
        val requestId = UUID.randomUUID().toString()
        val timeout = Runnable {
            // Removing the entry first means a reply that already took it makes this a no-op.
            pendingRequests.remove(requestId)?.callBack?.onFailed("408", "request timeout ${body.messageType}")
        }
        pendingRequests[requestId] = PendingRequest(callBack, timeout)
        val frame = buildFrame(body.topic, body.messageType, requestId, body.body)
        AMSDKLogger.debug(TAG, "send $frame")
        // Fails when not connected or when OkHttp refuses the frame; the callback is posted, not
        // called inline, so it always runs on the main thread.
        if (!connected || webSocket?.send(frame) != true) {
            pendingRequests.remove(requestId)
            mainHandler.post { callBack.onFailed("-1", "channel not connected") }
            return
        }
        // The timer starts only once the frame is queued.
        mainHandler.postDelayed(timeout, REQUEST_TIMEOUT_MS)
    }

    override fun startHeatBeat() {
        mainHandler.post {
            if (!heartBeatStarted) {
                heartBeatStarted = true
                mainHandler.postDelayed(heartBeatTask, HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    private fun stopHeartBeat() {
        heartBeatStarted = false
        mainHandler.removeCallbacks(heartBeatTask)
    }

    private fun buildFrame(topic: String, messageType: String, requestId: String, body: JSONObject): String {
        val frame = JSONObject()
        frame["topic"] = topic
        frame["messageType"] = messageType
        frame["requestId"] = requestId
        frame["bornTime"] = System.currentTimeMillis()
        frame["from"] = JSONObject().apply { put("memberUuid", memberUuid) }
        frame["body"] = body
        return frame.toJSONString()
    }

    private fun failPendingRequests(reason: String) {
        // Copied and cleared before calling back, so requests sent from a callback are not failed
        // in the same pass.
        val requests = HashMap(pendingRequests)
        pendingRequests.clear()
        requests.values.forEach {
            mainHandler.removeCallbacks(it.timeout)
            it.callBack.onFailed("-1", reason)
        }
    }

    private fun notifyDisconnect(reason: String) {
        observers.forEach { it.onDisconnect(reason) }
    }

    private fun onFrame(text: String) {
        val frame = try {
            JSON.parseObject(text)
        } catch (e: Exception) {
            AMSDKLogger.warn(TAG, "drop bad frame $text")
            return
        } ?: return
        // Only frames with response:true are replies; frames without the field are pushes.
        if (frame.getBooleanValue("response")) {
            // A reply whose id is not pending (timed out, already failed, or a heartbeat) is
            // discarded.
            val request = pendingRequests.remove(frame.getString("requestId") ?: "") ?: return
            mainHandler.removeCallbacks(request.timeout)
            // A missing responseCode counts as success; e.g. code 500 calls onFailed("500",
            // responseMsg).
            val code = frame.getInteger("responseCode") ?: CODE_OK
            if (code == CODE_OK) {
                request.callBack.onSuccess(frame.getString("body"))
            } else {
                request.callBack.onFailed(code.toString(), frame.getString("responseMsg") ?: "")
            }
            return
        }
        val type = frame.getString("messageType") ?: ""
        // In frames this class sends, from is an object; getString gives its JSON text.
        val from = frame.getString("from") ?: ""
        val message = AMSDKWSMessageResponse(text)
        observers.forEach { it.onReceived(type, message, from) }
    }

    /**
     * A drop after the channel was open is retried up to MAX_RECONNECT_TIMES times; any other
     * drop ends the channel.
     */
    private fun onDropped(socket: WebSocket, reason: String) {
        // A drop of a socket that is no longer current is ignored.
        if (socket !== webSocket) return
        webSocket = null
        connected = false
        // Pending requests fail even when a reconnect follows; they are not sent again.
        failPendingRequests(reason)
        if (closedByClient) return
        // A first attempt that never opened is not retried. After an open, drops retry with
        // reconnectTimes counting 1 to 5, and a sixth drop in a row with no open between them ends
        // the channel.
        if (everConnected && reconnectTimes < MAX_RECONNECT_TIMES) {
            reconnectTimes++
            AMSDKLogger.warn(TAG, "dropped: $reason, reconnect $reconnectTimes")
            observers.forEach { it.onReconnecting() }
            // The heartbeat keeps running during the delay and skips sending while connected is
            // false.
            mainHandler.postDelayed(reconnectTask, RECONNECT_DELAY_MS)
        } else {
            stopHeartBeat()
            notifyDisconnect(reason)
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            mainHandler.post {
                // A late onOpen from a replaced socket cannot mark the channel connected.
                if (webSocket !== this@AMSDKWebSocketMessageChannel.webSocket) return@post
                AMSDKLogger.debug(TAG, "onOpen")
                connected = true
                everConnected = true
                reconnectTimes = 0
                observers.forEach { it.onConnected() }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            mainHandler.post {
                if (webSocket === this@AMSDKWebSocketMessageChannel.webSocket) onFrame(text)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close handshake; onClosed then triggers the drop handling.
            webSocket.close(CLOSE_NORMAL, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            mainHandler.post { onDropped(webSocket, "closed code:$code reason:$reason") }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // onClosed and onFailure both lead to onDropped; whichever comes first clears
            // webSocket, so the other fails the identity check.
            mainHandler.post { onDropped(webSocket, "failure: ${t.message}") }
        }
    }
}
