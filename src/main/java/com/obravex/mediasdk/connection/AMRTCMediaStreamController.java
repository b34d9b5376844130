package com.obravex.mediasdk.connection;

/**
 * MediaSdk Mute Message with message notification
 */
public interface AMRTCMediaStreamController {


    /**
     * 是否禁止视频回传
     *
     * @param stream 视频流streamId
     * @return 是否禁止
     */
    boolean shouldDisableVideo(String stream);
}
