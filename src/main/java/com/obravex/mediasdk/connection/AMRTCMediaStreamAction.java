/*
 * Serializable pairing of an action string with the stream it applies to; the four constants give
 * the action values, and toString prints both fields.
 */
package com.obravex.mediasdk.connection;

import com.obravex.mediasdk.stream.AMRTCMediaStream;

import java.io.Serializable;

/**
 * Updates to the media stream
 *
 */

public class AMRTCMediaStreamAction implements Serializable {

    /**
     * 发布
     */
    public static final String MEDIA_ACTION_PUBLISH = "publish";
    /**
     * 发布撤回
     */
    public static final String MEDIA_ACTION_UNPUBLISH = "unPublish";
    /**
     * 订阅
     */
    public static final String MEDIA_ACTION_SUBSCRIBE = "subscribe";
    /**
     * 取消订阅
     */
    public static final String MEDIA_ACTION_UNSUBSCRIBE = "unSubscribe";

    /**
     * 操作类型
     */
    public String mediaAction;
    /**
     * 对应的流
     */
    public AMRTCMediaStream mediaStream;

    /**
     * Stores both arguments as given; nothing checks that the action is one of the four constants.
     */
    public AMRTCMediaStreamAction(String aMediaAction,  AMRTCMediaStream aMediaStream) {
        this.mediaAction = aMediaAction;
        this.mediaStream = aMediaStream;
    }

    @Override
    public String toString() {
        // Embeds the stream through its own toString; a null stream prints as null.
        return "AMRTCMediaStreamAction{" +
                "mediaAction='" + mediaAction + '\'' +
                ", mediaStream=" + mediaStream +
                '}';
    }
}
