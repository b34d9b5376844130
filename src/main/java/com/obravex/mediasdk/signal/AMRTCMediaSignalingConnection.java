/*
 * Runs the media signaling session over an AMRTCMediaTransport: it builds JSON request envelopes,
 * sends them only while the transport is registered, and reports server replies and server-sent
 * requests to an AMRTCMediaSignalingConnectionCallback. The first registration sends "create" (or
 * tells the callback right away) and starts a keepalive loop; later registrations send an "attach"
 * info instead. Each outgoing request except keepalives is kept in mMsgCache until its response
 * arrives, and a one-second check resends any entry older than five seconds. One two-thread
 * scheduled pool runs the heartbeat, resend and transport-state timers, and disconnect() stops the
 * heartbeat and resend timers, drops the transport, shuts the pool down and clears the callback.
 */
package com.obravex.mediasdk.signal;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.transport.AMRTCMediaTransport;
import com.obravex.mediasdk.transport.AMRTCMediaTransportMediaCallback;
import com.obravex.mediasdk.transport.AMRTCMediaTransportState;
import com.obravex.mediasdk.util.AMRTCUtils;
import com.obravex.mediasdk.util.JSONUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.webrtc.SessionDescription;

/**
 *  AMRTCMediaSignalingConnection 为信令服务连接，
 *  目前使用场景是函数调用方式，使用代理的方式返回结果。
 */
public class AMRTCMediaSignalingConnection implements AMRTCMediaTransportMediaCallback {

    private static final String TAG = "AMRTCMediaSignalingConnection";

    /**
     * Request body for "create"; generateMessage adds a "sid" field to this same object when the
     * create request is built.
     */
    @SuppressWarnings("CanBeFinal")
    private JSONObject mBizInfo;
    /**
     * Attached as "bizHeader" to every outgoing envelope, requests and responses alike, when
     * non-null.
     */
    private JSONObject mBizHeader;
    private String mClientType;
    /**
     * Session id sent as body "sid" and as from.sessionId; it comes from bizInfo "mediaSid" or a
     * new UUID, and onMediaSid replaces it.
     */
    private String mMediaSid;
    private String mTrackId;

    /**
     * Outstanding requests keyed by requestId: added in sendMsgInternal, removed when a response
     * with that id arrives, and scanned by checkRequest on the scheduler thread, hence the
     * concurrent map.
     */
    private ConcurrentHashMap<String, AMRTCMediaSignalingMsg> mMsgCache = new ConcurrentHashMap<>();


    private AMRTCMediaTransport mAMRTCMediaTransport;
    /**
     * Set by the first registered event, so later registrations (reconnects) send "attach" instead
     * of a second "create".
     */
    private boolean mIsAlreadyCreate = false;
    /**
     * Checked inside each heartbeat run, so a run already queued when stopHeartBeat is called
     * sends nothing.
     */
    private boolean mShouldHeartBeat = false;

    private boolean mIsSendCreateRequest;

    private ScheduledFuture mHeartBeatTimer;
    private ScheduledFuture mCheckRequestTimer;
    private ScheduledFuture mCheckTransportStateTimer;
    /**
     * Two-thread pool shared by the heartbeat, resend and transport-check timers; it is shut down
     * and set to null in disconnect.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    private static final int HEART_BEAT_INTERVAL = 30 * 1000;
    private static final int CHECK_REQUEST_INTERVAL = 1 * 1000;
    private static final int CHECK_TRANSPORT_REQUEST_INTERVAL = 5 * 1000;
    /**
     * A request is resent once its age reaches this value; with checks every second, a request
     * sent at t=0 is resent at the first check at or after t=5000, so between 5 and 6 seconds
     * later.
     */
    private static final int SIGNAL_REQUEST_TIMEOUT = 5 * 1000;

    /*
     * 创建信令连接


     @param mediaTransport 信令服务
     @param signalingConnectionCallback  信令的代理事件
     @param isSendCreateRequest 信令服务连接成功后，是否发送create
     @param bizInfo 创建的bizInfo，可能透传给服务端，用来定义一些特容
     @param bizHeader 创建的bizHeader，可能透传给服务端，用来定义一些特容
     @param clientType 发起方是什么类型
     */
    public AMRTCMediaSignalingConnection(AMRTCMediaTransport mediaTransport,
                                         final AMRTCMediaSignalingConnectionCallback signalingConnectionCallback,
                                         final boolean isSendCreateRequest,
                                         JSONObject bizInfo, JSONObject bizHeader, String clientType) {

        // Registering this object as the transport's media callback is what routes state changes
        // and incoming messages into onConnectState and onReceiveMediaMessage.
        this.mAMRTCMediaTransport = mediaTransport;
        this.mAMRTCMediaSignalingConnectionCallback = signalingConnectionCallback;
        this.mIsSendCreateRequest = isSendCreateRequest;
        this.mBizInfo = bizInfo;
        this.mBizHeader = bizHeader;
        this.mClientType = clientType;

        if (TextUtils.isEmpty(this.mClientType)) {
            this.mClientType = "Android_mediaSDK";//客户端类型
        }

        this.mAMRTCMediaTransport.setMediaTransportMediaCallback(this);
        // bizInfo may be null here only if JSONUtils.getString tolerates it; mTrackId falls back
        // to an empty string, which then goes out as every envelope's "traceId".
        mMediaSid = JSONUtils.getString(bizInfo, "mediaSid", AMRTCUtils.generateUUID());
        mTrackId = JSONUtils.getString(bizInfo, "traceId", "");
        mScheduledExecutorService = Executors.newScheduledThreadPool(2);
    }


    //-----------------------------------------public func---------------------------------------------------
    /*
     * 连接服务器，传入建立信令服务
     */
    public void connect() {
        // 连接服务器，建立信令通道
        AMRTCLogger.info(TAG, "begin connect");
        // Only a transport still in the New state is told to connect, so repeated calls while
        // connecting or connected do nothing.
        if (mAMRTCMediaTransport.getCurrentTransportState() == AMRTCMediaTransportState.kAMRTCMediaTransportStateNew) {
            mAMRTCMediaTransport.connect();
        }
    }

    /*
     * 断开连接
     * 断开信令服务
     */
    public void disconnect() {
        AMRTCLogger.debug(TAG, "disconnect");
        // Timers are stopped before the cache is cleared so a pending check cannot resend a
        // message that is about to be discarded.
        stopHeartBeat();
        stopCheckRequestTimer();
        mMsgCache.clear();


        if (mAMRTCMediaTransport != null) {
            mAMRTCMediaTransport.disconnect();
            // With the transport reference null, sendRequestWithType and sendMsgInternal drop any
            // later send instead of touching a disconnected transport.
            mAMRTCMediaTransport = null;
        }

        if (mScheduledExecutorService != null) {
            if (!mScheduledExecutorService.isShutdown()) {
                mScheduledExecutorService.shutdown();
                mScheduledExecutorService = null;
            }
        }

        // Clearing the callback keeps later transport events or timer runs from reaching the
        // caller after disconnect.
        mAMRTCMediaSignalingConnectionCallback = null;
    }


    /*
     * 发送sdp
     */
    public void sendInviteMessageWithSDP(SessionDescription sdp) {

        // An empty SDP is only logged; the invite is still sent with an empty "sdp" field, while a
        // null sdp object would fail on this dereference.
        if (TextUtils.isEmpty(sdp.description)) {
            AMRTCLogger.warn(TAG, "send invite message with empty sdp");
        }

        JSONObject body = new JSONObject();
        JSONObject sdpObj = new JSONObject();
        sdpObj.put("type", sdp.type);
        sdpObj.put("sdp", sdp.description);

        body.put("jsep", sdpObj);

        sendRequestWithType("invite", body);
    }

    /*
     * 发送answer
     */
    public void sendAnswerMessageWithSDP(SessionDescription sdp) {

        if (TextUtils.isEmpty(sdp.description)) {
            AMRTCLogger.warn(TAG, " send answer message with null sdp");
        }

        JSONObject body = new JSONObject();
        JSONObject sdpObj = new JSONObject();
        // The type is written as the literal "answer" whatever sdp.type holds.
        sdpObj.put("type", "answer");
        sdpObj.put("sdp", sdp.description);

        body.put("jsep", sdpObj);

        sendRequestWithType("answer", body);
    }

    /*
     * 发送info
     */
    public void sendInfoMessageWithSDP(String info, JSONObject body) {

        // The caller's body is modified in place: "type" is added here and "sid" later in
        // generateMessage, so body must be non-null.
        body.put("type", info);
        sendRequestWithType("info", body);
    }

    /*
     * 发送modify
     */
    public void sendModifyMessageWithSDP(SessionDescription sdp, JSONObject body) {

        // A null body becomes an empty object, and jsep is added only when an SDP with text is
        // given, so a modify can carry only the caller's fields.
        if (body == null) {
            body = new JSONObject();
        }

        if (sdp != null && !TextUtils.isEmpty(sdp.description)) {

            JSONObject sdpObj = new JSONObject();
            sdpObj.put("type", sdp.type);
            sdpObj.put("sdp", sdp.description);

            body.put("jsep", sdpObj);
        }

        sendRequestWithType("modify", body);
    }

    /*
     * 订阅
     */
    public void sendSubscribeMessageWithSDP(SessionDescription sdp, List<String> streamIds) {

        JSONObject body = new JSONObject();

        // sdp itself must be non-null; an empty description just leaves jsep out, and an empty or
        // null stream list leaves "streams" out.
        if (!TextUtils.isEmpty(sdp.description)) {

            JSONObject sdpObj = new JSONObject();
            sdpObj.put("type", sdp.type);
            sdpObj.put("sdp", sdp.description);

            body.put("jsep", sdpObj);
        }

        if (streamIds != null && streamIds.size() > 0) {
            JSONArray array = new JSONArray();
            array.addAll(streamIds);
            body.put("streams", array);
        }

        sendRequestWithType("subscribe", body);
    }

    /*
     * 取消订阅
     */
    public void sendUnSubscribeMessageWithSDP(SessionDescription sdp, List<String> streamIds) {

        JSONObject body = new JSONObject();

        if (!TextUtils.isEmpty(sdp.description)) {

            JSONObject sdpObj = new JSONObject();
            sdpObj.put("type", sdp.type);
            sdpObj.put("sdp", sdp.description);

            body.put("jsep", sdpObj);
        }

        if (streamIds != null && streamIds.size() > 0) {
            JSONArray array = new JSONArray();
            array.addAll(streamIds);
            body.put("streams", array);
        }

        sendRequestWithType("unsubscribe", body);
    }

    /*
     * 挂断
     */
    public void sendHangup() {

        JSONObject body = new JSONObject();
        // Fixed cause code and text sent with every hangup this class issues.
        body.put("causeCode", 16);
        body.put("cause", "NORMAL_CLEARING");

        sendRequestWithType("hangup", body);
    }

    //-----------------------------------------transport代理事件---------------------------------------------------

    @Override
    public void onConnectState(AMRTCMediaTransportState connectState) {
        AMRTCLogger.info(TAG, "onConnectState " + connectState);

        if (connectState == AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered) {

            // Second and later registrations reuse the existing session by sending an "attach"
            // info rather than creating a new one.
            if (mIsAlreadyCreate) {
                sendInfoMessageWithSDP("attach", new JSONObject());
            } else {
                // init create action
                initCreateRequest();
                // The heartbeat starts with zero delay, so the first keepalive goes out right
                // after the create step and then every 30 seconds.
                startHeartBeat();
            }

            //上报sls 信令联通
            if (mAMRTCMediaSignalingConnectionCallback != null) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("desc", "SaturnWsRegisteredSuccess");
                mAMRTCMediaSignalingConnectionCallback.onGetSignalStateToSls(jsonData);
            }

        } else if (connectState == AMRTCMediaTransportState.kAMRTCMediaTransportStateClose) {

            // After a close, the callback is told the channel is not open right away and then
            // every five seconds, until an Open state stops the timer.
            startTransportCheckTimer();
        } else if (connectState == AMRTCMediaTransportState.kAMRTCMediaTransportStateRegisteredFailed) {

        } else if (connectState == AMRTCMediaTransportState.kAMRTCMediaTransportStateOpen) {
            stopTransportCheckTimer();
            if (mAMRTCMediaSignalingConnectionCallback != null) {
                mAMRTCMediaSignalingConnectionCallback.onGetSignalChannelOpenState(true);
            }
        }

    }

    @Override
    public void onReceiveMediaMessage(JSONObject jsonMessage) {

        // A message without "response" reads as false and is treated as a request from the server.
        boolean isResponse = jsonMessage.getBooleanValue("response");

        if (isResponse) {
            String requestId = jsonMessage.getString("requestId");
            // The cache entry is removed before the response is handled, so a reply clears its
            // pending request even when its responseCode is an error.
            removeSendMessageFromCacheWithId(requestId);
            handleResponseMessage(jsonMessage);
        } else {
            handleRequestMessage(jsonMessage);
        }

    }

    @Override
    public void onMediaSid(String mediaSid) {
        mMediaSid = mediaSid;
    }

    /**
     * 信令注册失败
     */
    @Override
    public void onRegisterFailed(JSONObject jsonObject) {
        // The server's responseMsg is passed on as the cause when present, with code 10001;
        // reconnect failures below use 10002.
        String cause = jsonObject.getString("responseMsg");
        if (TextUtils.isEmpty(cause)) {
            cause = "onRegisterFailed";
        }

        JSONObject jsonMessage = new JSONObject();
        jsonMessage.put("causeCode", 10001);
        jsonMessage.put("cause", cause);

        if (mAMRTCMediaSignalingConnectionCallback != null) {
            mAMRTCMediaSignalingConnectionCallback.signalingConnectedFailed(jsonMessage);
        }
    }

    /**
     * 信令重连失败
     */
    @Override
    public void onReconnectedFailed() {

        JSONObject jsonMessage = new JSONObject();
        jsonMessage.put("causeCode", 10002);
        jsonMessage.put("cause", "onReconnectedFailed");

        if (mAMRTCMediaSignalingConnectionCallback != null) {
            mAMRTCMediaSignalingConnectionCallback.signalingConnectedFailed(jsonMessage);
        }
    }

    //-----------------------------------------private func---------------------------------------------------

    /*
     * 初始化创建信道
     */
    private void initCreateRequest() {
        // The flag is set before any send, so the create path runs only once per connection object
        // even if "create" is dropped because the transport left the registered state.
        mIsAlreadyCreate = true;
        startCheckRequestTimer();

        AMRTCLogger.info(TAG, "init create request");
        // When no create is required, the callback is told signaling is connected at once;
        // otherwise that happens on the "create" response in handleResponseMessage.
        if (mIsSendCreateRequest) {
            sendRequestWithType("create", mBizInfo);
        } else {
            if (mAMRTCMediaSignalingConnectionCallback != null) {
                mAMRTCMediaSignalingConnectionCallback.connectSignaling(true);
            }
        }
    }

    /*
     * 发起信令请求
     */
    private void sendRequestWithType(String type, JSONObject body) {

        AMRTCMediaTransport transport = mAMRTCMediaTransport;
        // Requests made while the transport is missing or not registered are dropped without being
        // cached, so they are never resent later.
        if (transport != null && transport.getCurrentTransportState() == AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered) {

            String request_id = AMRTCUtils.generateUUID();
            JSONObject msg = generateMessage(request_id, type, body, false);

            sendMsgInternal(request_id, msg, true);
        }
    }



    /*
     * 对requestId的请求，发送相对应的返回信息
     */
    private void sendResponseWithType(String type, String requestId, JSONObject body) {

        // The reply reuses the incoming requestId and messageType, and is not cached because
        // sendMsgInternal gets false.
        JSONObject msg = generateMessage(requestId, type, body, true);
        sendMsgInternal(requestId, msg, false);
    }


    /*
     * 生成统一的信令请求消息体
     */
    private JSONObject generateMessage(String requestId, String type, JSONObject body, boolean is_response) {

        JSONObject msg = new JSONObject();

        // Adds "sid" to the caller's body object itself, not to a copy.
        body.put("sid", mMediaSid);
        msg.put("body", body);

        msg.put("version", "1");
        msg.put("traceId", mTrackId);
        msg.put("requestId", requestId);
        msg.put("messageId", AMRTCUtils.generateUUID());
        msg.put("topic", "media");
        msg.put("messageType", type);
        msg.put("bornTime", System.currentTimeMillis());
        msg.put("encryptedBody", 0);

        JSONObject from = new JSONObject();
        from.put("sessionId", mMediaSid);
        from.put("clientType", mClientType);
        from.put("version", "1");
        msg.put("from", from);

        JSONObject to = new JSONObject();
        to.put("sessionId", "system");
        msg.put("to", to);

        // Responses always report code 200 with an empty message; requests carry no response
        // fields.
        if (is_response) {
            msg.put("response", true);
            msg.put("responseCode", 200);
            msg.put("responseMsg", "");
        }

        if (mBizHeader != null) {
            msg.put("bizHeader", mBizHeader);
        }

        return msg;
    }


    /*
     * 发送request消息体到远端
     * 将requestId 的request 缓存入map<>
     */
    private void sendMsgInternal(String requestId, JSONObject msg, boolean is_request) {
        AMRTCLogger.info(TAG, "sendMsgInternal ");
        String message = msg.toJSONString();

        AMRTCMediaTransport transport = mAMRTCMediaTransport;
        // This second state check also covers resends from checkRequest, which call this method
        // directly.
        if (transport != null && transport.getCurrentTransportState() == AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered) {
            transport.sendMsg(message, "");

            AMRTCLogger.info(TAG, "send request with type " + message);
            if (is_request) {

                // Keepalives are never cached, so a lost heartbeat is not resent; for example,
                // heartBeat builds body {type:"keepalive"}, which isKeepAlive matches.
                if (!isKeepAlive(msg)) {
                    mMsgCache.put(requestId, new AMRTCMediaSignalingMsg(msg, System.currentTimeMillis(), requestId));
                }
            }

        }
    }

    /*
     * 获取bodyType
     * 判断是否是keepalive
     */
    private boolean isKeepAlive(JSONObject msg) {

        // A message with no body object counts as a keepalive here, so it is not cached either.
        JSONObject body = msg.getJSONObject("body");
        if (body != null) {
            String type = body.getString("type");
            return "keepalive".equals(type);

        }
        return true;
    }

    private void removeSendMessageFromCacheWithId(@Nullable String requestId) {
        // Responses without a requestId leave the cache untouched.
        if (TextUtils.isEmpty(requestId)) {

            return;
        }

        AMRTCLogger.info(TAG, "remove send message with cache id " + requestId);

        if (mMsgCache.containsKey(requestId)) {

            AMRTCLogger.info(TAG, "do real remove cache  id " + requestId);
            mMsgCache.remove(requestId);
        }
    }

    /*
     * 开始心跳定时任务
     */
    private void startHeartBeat() {
        // Stopping first leaves only one heartbeat task scheduled when this runs again.
        stopHeartBeat();
        mShouldHeartBeat = true;
        mHeartBeatTimer = mScheduledExecutorService.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        heartBeat();
                    }
                }, 0, HEART_BEAT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /*
     * 停止心跳定时任务
     */
    private void stopHeartBeat() {
        mShouldHeartBeat = false;

        if (mHeartBeatTimer != null) {
            // cancel(true) also interrupts a heartbeat run in progress, and the flag cleared above
            // stops one that has not yet reached the send.
            mHeartBeatTimer.cancel(true);
            mHeartBeatTimer = null;
        }

    }

    private void heartBeat() {

        if (!mShouldHeartBeat) {

            return;
        }

        // Sent as an info request whose body type is "keepalive", which sendMsgInternal leaves out
        // of the resend cache.
        sendInfoMessageWithSDP("keepalive", new JSONObject());
    }

    /**
     * 处理收到的返回信息
     */
    private void handleResponseMessage(JSONObject msg) {

        AMRTCLogger.info(TAG, "handle response message " + msg);

        int responseCode = msg.getIntValue("responseCode");

        // Any code other than 200, including a missing code read as 0, goes only to
        // getSignalResponseError and skips the per-type handling.
        if (responseCode != 200) {
            AMRTCLogger.warn(TAG, "handle error  response message " + responseCode);

            if (mAMRTCMediaSignalingConnectionCallback != null) {
                mAMRTCMediaSignalingConnectionCallback.getSignalResponseError(msg);
            }

            return;
        }

        String messageType = msg.getString("messageType");

        String remote_sdp = "";
        String remote_sdp_type = "";

        // remote_sdp stays empty when body or jsep is missing, and the SDP-based cases below then
        // do nothing.
        JSONObject body = JSONUtils.getJSONObject(msg, "body");
        if (body != null) {
            JSONObject jsep = body.getJSONObject("jsep");
            if (jsep != null) {
                remote_sdp = jsep.getString("sdp");
                remote_sdp_type = jsep.getString("type");
            }
        }
        if (TextUtils.isEmpty(messageType)) {
            AMRTCLogger.error(TAG, "message Type is empty");
            return;
        }
        switch (messageType) {
            case "create":
                AMRTCLogger.info(TAG, "answer request create");
                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    mAMRTCMediaSignalingConnectionCallback.connectSignaling(true);
                }
                break;

            case "invite":

                if (!TextUtils.isEmpty(remote_sdp) && mAMRTCMediaSignalingConnectionCallback != null) {
                    // body is non-null here because remote_sdp can only be non-empty when it was
                    // read from body.jsep.
                    boolean answer = body.getBooleanValue("answer");

                    // With answer=true the returned SDP is passed on as an ANSWER description;
                    // otherwise the raw SDP, its type and the full message go to getRemoteSdp.
                    if (answer == true) {

                        SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, remote_sdp);
                        mAMRTCMediaSignalingConnectionCallback.answerSignaling(sessionDescription);
                    } else {
                        mAMRTCMediaSignalingConnectionCallback.getRemoteSdp(remote_sdp, remote_sdp_type, msg);
                    }
                }

                break;
            case "modify":
            case "subscribe":
            case "unsubscribe":
                if (!TextUtils.isEmpty(remote_sdp)) {

                    if (mAMRTCMediaSignalingConnectionCallback != null) {
                        mAMRTCMediaSignalingConnectionCallback.getRemoteSdp(remote_sdp, remote_sdp_type, msg);
                    }
                }
                break;
            case "answer":
                if (!TextUtils.isEmpty(remote_sdp) && mAMRTCMediaSignalingConnectionCallback != null) {
                    // fromCanonicalForm turns the jsep type string into the SessionDescription
                    // type.
                    SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(remote_sdp_type), remote_sdp);
                    mAMRTCMediaSignalingConnectionCallback.answerSignaling(sessionDescription);
                }
                break;
            case "hangup":

                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    // false marks a hangup that came back as a response; server-initiated hangups
                    // in handleRequestMessage pass true.
                    mAMRTCMediaSignalingConnectionCallback.hangupSignaling(body, false);
                }
                break;
            default:
                AMRTCLogger.warn(TAG, " ignore this msg handle ");
                break;

        }
    }

    /*
     * 处理收到的request请求
     */
    private void handleRequestMessage(JSONObject msg) {

        AMRTCLogger.info(TAG, "handle request");
        String messageType = msg.getString("messageType");
        // These values are echoed back in the response sent at the end of this method.
        String requestId = msg.getString("requestId");

        String remote_sdp = "";
        String remote_sdp_type = "";

        JSONObject body = msg.getJSONObject("body");
        if (body != null) {
            JSONObject jsep = body.getJSONObject("jsep");
            if (jsep != null) {
                remote_sdp = jsep.getString("sdp");
                remote_sdp_type = jsep.getString("type");
            }
        }
        // Types with no case, and an empty type, still fall through to the response below, so
        // every incoming request gets a 200 reply.
        if (!TextUtils.isEmpty(messageType)) {
            switch (messageType) {
                case "create":

                    break;
                case "invite":

                        if (!TextUtils.isEmpty(remote_sdp) ) {
                           if (mAMRTCMediaSignalingConnectionCallback != null) {
                               mAMRTCMediaSignalingConnectionCallback.getRemoteSdp(remote_sdp, remote_sdp_type, msg);
                           }
                        }

                    break;
                case "info":
                    handleRequestInfoMessage(msg);
                    break;
                case "answer":
                    if (!TextUtils.isEmpty(remote_sdp) && mAMRTCMediaSignalingConnectionCallback != null) {
                        SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(remote_sdp_type), remote_sdp);
                        mAMRTCMediaSignalingConnectionCallback.answerSignaling(sessionDescription);
                    }
                    break;
                case "hangup":
                    if (mAMRTCMediaSignalingConnectionCallback != null) {
                        mAMRTCMediaSignalingConnectionCallback.hangupSignaling(body, true);
                    }
                    break;

                default:
                    break;
            }
        }

        // An absent body is replaced by an empty object so generateMessage can add "sid" to it.
        sendResponseWithType(messageType, requestId, body != null ? body : new JSONObject());
    }

    /**
     * 处理收到的info 消息
     */
    private void handleRequestInfoMessage(JSONObject msg) {

        AMRTCLogger.info(TAG, "handle request info message ");

        String type = "";
        JSONObject body = msg.getJSONObject("body");
        if (body != null) {
            type = body.getString("type");
        }

        // A body without "type" reads as null and is mapped to an empty string, which the default
        // case ignores.
        switch (type != null ? type : "") {

            case "candidate":
                break;
            case "removeStream":
                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    // The same getStreamChange callback serves both cases; the boolean is false
                    // for removed streams and true for new ones.
                    mAMRTCMediaSignalingConnectionCallback.getStreamChange(body, false);
                }
                break;
            case "newStream":
                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    mAMRTCMediaSignalingConnectionCallback.getStreamChange(body, true);
                }
                break;
            case "netGrade":
                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    mAMRTCMediaSignalingConnectionCallback.onNetGrade(body);
                }
                break;
            case "netWeak":
                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    mAMRTCMediaSignalingConnectionCallback.onNetWeak(body);
                }
                break;
            case "closeVideo":
                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    mAMRTCMediaSignalingConnectionCallback.onCloseVideo(body);
                }
                break;
            case "openVideo":
                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    mAMRTCMediaSignalingConnectionCallback.onOpenVideo(body);
                }
                break;
            case "iceReady":
                break;
            case "ring":
                if (mAMRTCMediaSignalingConnectionCallback != null) {
                    mAMRTCMediaSignalingConnectionCallback.ringSignaling(body);
                }
                break;
            case "networkStatus":
                // 不处理
                break;
            case "dtmf":
                // 不处理

                break;
            default:
                // 不处理
                break;
        }
    }

    /**
     * 检查信令间隔时间
     */
    private void startCheckRequestTimer() {
        stopCheckRequestTimer();
        // Runs once right away and then one second after each run finishes, for the life of the
        // connection.
        mCheckRequestTimer = mScheduledExecutorService.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        checkRequest();
                    }
                }, 0, CHECK_REQUEST_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止检查信令中间间隔
     */
    private void stopCheckRequestTimer() {
        // The timer is cleared only when it is not already cancelled.
        if (mCheckRequestTimer != null && !mCheckRequestTimer.isCancelled()) {
            mCheckRequestTimer.cancel(true);
            mCheckRequestTimer = null;
        }
    }

    /*
     * 检测request 和response之间时间差如果超时，则重新发送
     */
    private void checkRequest() {

        long currentTime = System.currentTimeMillis();
        List<AMRTCMediaSignalingMsg> needReSendMessages = new ArrayList<>();

        // The key set of a ConcurrentHashMap can be iterated while responses remove entries; a key
        // removed during the loop gives a null lookup, which is only logged.
        Set<String> keys = mMsgCache.keySet();
        String requestId;

        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            requestId = (String) iterator.next();
            AMRTCMediaSignalingMsg signalMessage = mMsgCache.get(requestId);

            if (signalMessage != null) {

                if ((currentTime - signalMessage.sendTime) >= SIGNAL_REQUEST_TIMEOUT) {

                    needReSendMessages.add(signalMessage);
                }
            } else {
                AMRTCLogger.warn(TAG, " check request and found empty signal msg");
            }
        }

        // Entries are collected first and resent afterwards, so the cache is not changed while its
        // keys are being walked.
        for (AMRTCMediaSignalingMsg signalMessage : needReSendMessages) {
            removeSendMessageFromCacheWithId(signalMessage.requestId);
            // Resending adds the same requestId back to the cache with a new sendTime, so an
            // unanswered request is retried about every five seconds; if the transport is not
            // registered at that moment, the entry is already removed and is not retried.
            sendMsgInternal(signalMessage.requestId, signalMessage.msg, true);
        }

    }

    /*
     * 开始检查信道连接状态
     */
    private void startTransportCheckTimer() {
        stopTransportCheckTimer();

        // This direct call and the task's zero initial delay both run right away, so the callback
        // gets two closed-channel reports at the start.
        transportStateCheck();
        mCheckTransportStateTimer = mScheduledExecutorService.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        transportStateCheck();
                    }
                }, 0, CHECK_TRANSPORT_REQUEST_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /*
     * 停止检查信道连接状态
     */
    private void stopTransportCheckTimer() {
        if( mCheckTransportStateTimer != null){
            mCheckTransportStateTimer.cancel(true);
            mCheckTransportStateTimer = null;
        }
    }

    private void transportStateCheck() {

        if (mAMRTCMediaSignalingConnectionCallback != null) {
            // Reports the channel as not open on every run; only an Open state in onConnectState
            // stops these reports.
            mAMRTCMediaSignalingConnectionCallback.onGetSignalChannelOpenState(false);
        }
    }

    /**
     * Set in the constructor and cleared in disconnect; every use checks it for null first.
     */
    private AMRTCMediaSignalingConnectionCallback mAMRTCMediaSignalingConnectionCallback;
}
