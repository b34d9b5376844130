/*
 * Events shared by both callback kinds: registration failure details, each state change, and
 * reconnection not succeeding in time.
 */
package com.obravex.mediasdk.transport;

import com.alibaba.fastjson.JSONObject;

public interface AMRTCMediaTransportStateCallback {

    void onRegisterFailed(JSONObject jsonObject);

    void onConnectState(AMRTCMediaTransportState transportState);

    void onReconnectedFailed();

}
