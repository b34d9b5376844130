/*
 * Runs one signaling connection over an OkHttp WebSocket. connect opens the socket to the
 * configured server, onOpen sends the registration, and the ws_meeting reply moves the state to
 * Registered and records the sid, after which sendMsg works. Incoming text is routed by its topic
 * field to the app or media callback, and every state transition is reported to both through
 * setState. A failure, or a close with a code below 4000, marks the transport closed and
 * reconnects, either directly or after one second on the single-thread executor, while a 20-second
 * timer reports reconnection failure if no socket opens. disconnect sets a permanent closed flag
 * that stops any further reconnect.
 */
package com.obravex.mediasdk.transport.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.transport.AMRTCMediaTransport;
import com.obravex.mediasdk.transport.AMRTCMediaTransportAppCallback;
import com.obravex.mediasdk.transport.AMRTCMediaTransportMediaCallback;
import com.obravex.mediasdk.transport.AMRTCMediaTransportState;
import com.obravex.mediasdk.util.AMRTCUtils;
import com.obravex.mediasdk.util.JSONUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class AMRTCMediaTransportWebSocket extends WebSocketListener implements AMRTCMediaTransport {

    private static final String TAG = "AMRTCMediaTransportWebSocket";
    /**
     * Consecutive failed registration replies tolerated: the 15th failure sets RegisteredFailed
     * instead of sending the registration again.
     */
    private static final int MAX_REGISTER_COUNT = 15;
    private final OkHttpClient mClient;
    /**
     * Pending 20-second reconnect-failure check, set by startReconnectTimer and cleared by
     * stopReconnectTimer, which can run on different threads.
     */
    private volatile Future mReconnectFuture;
    private AMRTCMediaTransportMediaCallback mMediaCallback;
    private AMRTCMediaTransportAppCallback mAppCallback;
    private AMRTCMediaTransportState mTransportState = AMRTCMediaTransportState.kAMRTCMediaTransportStateNew;
    /**
     * Single thread that runs delayed reconnects and the reconnect-failure check; disconnect shuts
     * it down for good.
     */
    private final ScheduledExecutorService mExecutor;
    private String mUrl;
    private String mSid;
    /**
     * When true, registration waits for the server's ws_meeting reply, and reconnects are delayed
     * one second and watched by a failure timer; when false, registration is assumed on send and
     * reconnects are immediate.
     */
    private boolean mShouldRegisterBack;
    private JSONObject mParam;
    private WebSocket mWebSocket;
    private JSONObject mRegInfo;
    private String mBizType;
    /**
     * Set by disconnect and never cleared, so connect and the disconnect handler do nothing
     * afterwards.
     */
    private boolean mIsClosed = false;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean mCreateByApp;
    /**
     * Disconnects since the last successful open; zero means the next disconnect is the first,
     * which starts the failure timer.
     */
    private int mReconnectCount = 0;
    /**
     * Failed registration replies since the state last became Registered; onOpen does not reset
     * it, so failures add up across reconnects.
     */
    private int mReRegisterCount = 0;

    @Override
    public String getSessionId() {
        return mSid;
    }

    @Override
    public void sendMsg(String msg, String target) {
        WebSocket webSocket = mWebSocket;
        if (mTransportState != AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered || webSocket == null) {
            AMRTCLogger.warn(TAG, " send msg failed , transport not register ");
            return;
        }
        AMRTCLogger.info(TAG, "send msg content " + msg);
        boolean isSuccess = webSocket.send(msg);
        AMRTCLogger.info(TAG, "send msg is success " + isSuccess);
    }

    @Override
    public AMRTCMediaTransportState getCurrentTransportState() {
        return mTransportState;
    }

    @Override
    public void setMediaTransportAppCallback(AMRTCMediaTransportAppCallback call) {
        mAppCallback = call;
    }

    @Override
    public void setMediaTransportMediaCallback(AMRTCMediaTransportMediaCallback call) {
        mMediaCallback = call;
    }

    @Override
    public boolean isCreateByApp() {
        return mCreateByApp;
    }

    @Override
    public void setCreateByApp(boolean flag) {
        mCreateByApp = flag;
    }


    /**
     * Reads signalingServer, shouldRegisterBack and regInfo from param; missing keys leave the URL
     * or regInfo null and the flag false.
     */
    public AMRTCMediaTransportWebSocket(JSONObject param, String bizType, OkHttpClient sharedClient) {
        mParam = param;
        mBizType = bizType;
        mUrl = param.getString("signalingServer");
        mShouldRegisterBack = param.getBooleanValue("shouldRegisterBack");
        mRegInfo = param.getJSONObject("regInfo");
        // OkHttp's own retry is off, so failures reach onFailure and this class's reconnect logic;
        // the 5-second ping lets a dead connection surface as a failure.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(false).pingInterval(5, TimeUnit.SECONDS);
        if (sharedClient != null) {
            // Only the DNS resolver is taken from the shared client; the connection pool and all
            // other settings belong to this instance.
            builder.dns(sharedClient.dns());
        }
        mClient = builder.build();
        mExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void connect() {

        AMRTCLogger.debug(TAG, "connecting websocket" + mParam);
        // Reconnect attempts that were already scheduled before disconnect end here.
        if (mIsClosed) {
            return;
        }
        HttpUrl url = HttpUrl.parse(mUrl);
        HttpUrl.Builder builder = url.newBuilder();
        Request request = new Request.Builder()
                .url(builder.build())
                .build();
        mWebSocket = mClient.newWebSocket(request, this);

    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateOpen);
        mReconnectCount = 0;
        stopReconnectTimer();
        AMRTCLogger.info(TAG, "webSocket open");
        // Without regInfo no registration is sent and the state stays Open, so sendMsg keeps
        // refusing.
        if (mRegInfo != null) {
            sendRegisterInfo();
        } else {
            AMRTCLogger.error(TAG, "register info  is null");
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        AMRTCLogger.info(TAG, "on message " + text);
        JSONObject msg = JSON.parseObject(text);
        String topic = msg.getString("topic");
        if (TextUtils.isEmpty(topic)) {
            AMRTCLogger.warn(TAG, "on message and topic is empty");
            AMRTCMediaTransportAppCallback appCallback = mAppCallback;
            if (appCallback != null) {
                appCallback.OnReceiveAppMessage(msg);
            }
        } else {
            switch (topic) {
                case "media": {
                    AMRTCMediaTransportMediaCallback mediaCallback = mMediaCallback;
                    if (mediaCallback != null) {
                        mediaCallback.onReceiveMediaMessage(msg);
                    }
                    return;
                }
                // Registration reply. For example, a 200 carrying sid "s1" stores it and sets
                // Registered; a later 200 without a sid still counts as success because s1 is
                // kept; a 200 without a sid before any sid was stored counts as a failure, like a
                // non-200 reply.
                case "ws_meeting":
                    int code = msg.getIntValue("responseCode");
                    if (code == 200) {
                        AMRTCLogger.info(TAG, " rtc ws register success");
                        JSONObject body = JSONUtils.getJSONObject(msg, "body");
                        String sid = body.getString("sid");
                        if (!TextUtils.isEmpty(sid)) {
                            mSid = sid;
                            AMRTCMediaTransportMediaCallback sidCallback = mMediaCallback;
                            if (sidCallback != null) {
                                sidCallback.onMediaSid(sid);
                            }
                            setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered);
                            mReRegisterCount = 0;
                        } else {
                            if (!TextUtils.isEmpty(mSid)) {
                                setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered);
                                mReRegisterCount = 0;
                            } else {
                                // With MAX_REGISTER_COUNT at 15, failures 1 to 14 resend the
                                // registration, and the 15th stops and reports.
                                mReRegisterCount++;
                                if (mReRegisterCount >= MAX_REGISTER_COUNT) {
                                    setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegisteredFailed);
                                    JSONObject param = new JSONObject();
                                    param.put("responseCode", msg.getIntValue("responseCode"));
                                    param.put("responseMsg", "register failed , sid is empty");
                                    AMRTCMediaTransportMediaCallback mediaCallback = mMediaCallback;
                                    if (mediaCallback != null) {
                                        mediaCallback.onRegisterFailed(param);
                                    }
                                } else {
                                    sendRegisterInfo();
                                }
                            }
                        }
                    } else {
                        JSONObject param = new JSONObject();
                        // responseCode is copied only when present; responseMsg is always put,
                        // even when null.
                        if (msg.getInteger("responseCode") != null) {
                            param.put("responseCode", msg.getIntValue("responseCode"));
                        }
                        String responseMsg = msg.getString("responseMsg");
                        param.put("responseMsg", responseMsg);
                        AMRTCLogger.warn(TAG, "register failed and " + param);
                        mReRegisterCount++;
                        if (mReRegisterCount >= MAX_REGISTER_COUNT) {
                            setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegisteredFailed);
                            AMRTCMediaTransportMediaCallback mediaCallback = mMediaCallback;
                            if (mediaCallback != null) {
                                mediaCallback.onRegisterFailed(param);
                            }
                        } else {
                            sendRegisterInfo();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        AMRTCLogger.error(TAG, "webSocket onClosed" + code);
        // codes from 4000 up are application-defined, e.g. the client's own close
        if (code > 0 && code < 4000) {
            // A close in the standard range, for example 1000 sent by the server, takes the same
            // reconnect path as a failure.
            handleWebSocketDisconnect();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        AMRTCLogger.error(TAG, "webSocket onFailure", t);
        handleWebSocketDisconnect();
    }

    /**
     * Reconnect path. Example with shouldRegisterBack true: the first drop (count 0) starts the
     * 20-second timer and schedules connect in one second. Later drops only reschedule, since the
     * count is above zero, until onOpen resets the count and cancels the timer. If 20 seconds pass
     * without an open, both callbacks get onReconnectedFailed once while retries continue.
     */
    private void handleWebSocketDisconnect() {
        // Needed after disconnect, because by then the executor is shut down and the socket field
        // is null.
        if (mIsClosed) {
            AMRTCLogger.info(TAG, "closed by client ");
            return;
        }
        setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateClose);
        AMRTCLogger.info(TAG, "set close state and reconnect ");
        if (mReconnectCount == 0 && mShouldRegisterBack) {
            startReconnectTimer();
        }
        // The old socket is cancelled and idle pooled connections are evicted, so the new attempt
        // opens a fresh connection instead of reusing a stale one.
        mWebSocket.cancel();
        mClient.connectionPool().evictAll();
        mReconnectCount++;
        if (mShouldRegisterBack) {
            AMRTCLogger.info(TAG, " trying to reconnect for shouldRegisterBack");
            mExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 1, TimeUnit.SECONDS);
        } else {
            // Without shouldRegisterBack the reconnect is immediate and no failure timer runs.
            connect();
        }
    }

    /**
     * Replaces any pending timer, so only one failure check is outstanding.
     */
    private void startReconnectTimer() {
        stopReconnectTimer();
        mReconnectFuture = mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                checkReconnect();
            }
        }, 20, TimeUnit.SECONDS);
    }


    /**
     * Runs on the executor thread, so callbacks receive onReconnectedFailed off the OkHttp
     * threads.
     */
    private void checkReconnect() {
        AMRTCMediaTransportMediaCallback mediaCallback = mMediaCallback;
        if (mediaCallback != null) {
            mediaCallback.onReconnectedFailed();
        }
        AMRTCMediaTransportAppCallback appCallback = mAppCallback;
        if (appCallback != null) {
            appCallback.onReconnectedFailed();
        }
    }

    private void stopReconnectTimer() {
        // cancel(true) interrupts the check if it is already running; a future that is already
        // cancelled is left in the field.
        if (mReconnectFuture != null && !mReconnectFuture.isCancelled()) {
            mReconnectFuture.cancel(true);
            mReconnectFuture = null;
        }
    }

    /**
     * Nothing is sent once Registered, so a retry racing a success does not register twice. With
     * shouldRegisterBack the server must confirm through a ws_meeting reply; otherwise regInfo is
     * sent as is and the state becomes Registered at once.
     */
    private void sendRegisterInfo() {
        if (mTransportState == AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered) {
            return;
        }
        JSONObject regMsg = mShouldRegisterBack ? generateRegisterMessage() : mRegInfo;
        AMRTCLogger.info(TAG, "send register info " + regMsg);
        mWebSocket.send(regMsg.toJSONString());
        if (!mShouldRegisterBack) {
            AMRTCLogger.info(TAG, " websocket did register");
            setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered);
            mReRegisterCount = 0;
        }
    }


    /**
     * Wraps regInfo as a ws_meeting register request from memberUuid to system, with fresh message
     * and request ids on each call. A sid already held is written into regInfo itself, so it stays
     * in every later registration.
     */
    private JSONObject generateRegisterMessage() {
        JSONObject msg = new JSONObject();
        msg.put("messageId", AMRTCUtils.generateUUID());
        msg.put("requestId", AMRTCUtils.generateUUID());
        msg.put("topic", "ws_meeting");
        msg.put("messageType", "register");
        msg.put("bornTime", System.currentTimeMillis());
        msg.put("arriveTime", System.currentTimeMillis());
        JSONObject from = new JSONObject();
        from.put("sessionId", mRegInfo.get("memberUuid"));
        JSONObject to = new JSONObject();
        to.put("sessionId", "system");
        msg.put("from", from);
        msg.put("to", to);
        if (mRegInfo != null && !TextUtils.isEmpty(mSid)) {
            mRegInfo.put("sid", mSid);
        }
        msg.put("body", mRegInfo);
        return msg;
    }

    @Override
    public void disconnect() {
        if (!mIsClosed) {
            mIsClosed = true;
        }
        mExecutor.shutdownNow();
        WebSocket webSocket = mWebSocket;
        if (webSocket != null) {
            mIsClosed = true;
            webSocket.close(4999, "close by client");
            mWebSocket = null;
            mMediaCallback = null;
            mAppCallback = null;
        }
    }


    /**
     * Notifies only on a real transition, the app callback first and then the media callback. Each
     * callback is read into a local, so a concurrent disconnect nulling it cannot cause a call on
     * null.
     */
    private void setState(AMRTCMediaTransportState state) {
        if (state == mTransportState) {
            return;
        }
        mTransportState = state;
        AMRTCMediaTransportAppCallback appCallback = mAppCallback;
        if (appCallback != null) {
            appCallback.onConnectState(mTransportState);
        }
        AMRTCMediaTransportMediaCallback mediaCallback = mMediaCallback;
        if (mediaCallback != null) {
            mediaCallback.onConnectState(mTransportState);
        }
    }
}
