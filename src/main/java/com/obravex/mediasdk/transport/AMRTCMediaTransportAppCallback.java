/*
 * Callback for the app side: state events plus incoming app-level JSON messages.
 */
package com.obravex.mediasdk.transport;

import com.alibaba.fastjson.JSON;

public interface AMRTCMediaTransportAppCallback extends AMRTCMediaTransportStateCallback {

    void OnReceiveAppMessage(JSON message);
}
