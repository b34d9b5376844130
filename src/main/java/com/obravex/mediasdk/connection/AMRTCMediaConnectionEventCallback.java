package com.obravex.mediasdk.connection;

import com.obravex.mediasdk.stream.AMRTCMediaStream;

/**
 * 媒体连接告警回调,此回调非UI线程回调，需要异步处理
 *
 */
public interface AMRTCMediaConnectionEventCallback {


    /**
     * mediaConnectionEvent
     * @param connectionEvent
     */
    void onRTCConnectionEvent(AMRTCMediaConnectionEvent connectionEvent);

    /**
     * onSignalError
     * @param errorCode
     * @param errMsg
     */
    void onSignalError(int errorCode, String errMsg);

    /**
     * onHangUp
     * @param hangUpCode
     * @param errMsg
     */
    void onHangUp(int hangUpCode, String errMsg);

    /**
     * 弃用
     * @param streamEvent
     * @param stream
     */
    void onStreamEvent(AMRTCMediaStreamEvent streamEvent, AMRTCMediaStream stream);

    /**
     * 长链接建立后的自定义消息通知
     * @param msg json 字符串
     */
    void onData(String msg);

    /**
     * webrtc 返回消息
     * @param msgWhat code 消息
     */
    default void onWebRtcMsg(int msgWhat) {

    }

    /**
     * webrtc 返回铃声通知
     * @param isRing 是否需要铃声
     */
    void onRing(boolean isRing);




}
