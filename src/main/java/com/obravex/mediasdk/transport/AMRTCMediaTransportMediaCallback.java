/*
 * Callback for the media side: state events, incoming media messages, and the session id assigned
 * at registration.
 */
package com.obravex.mediasdk.transport;

import com.alibaba.fastjson.JSONObject;

public interface AMRTCMediaTransportMediaCallback extends AMRTCMediaTransportStateCallback {

    void onReceiveMediaMessage(JSONObject jsonObject);

    void onMediaSid(String sid);

}
