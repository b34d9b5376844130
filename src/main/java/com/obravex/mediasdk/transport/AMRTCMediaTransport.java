/*
 * Contract for a signaling transport: connecting and disconnecting, sending messages, reporting
 * the session id and state, and delivering events to separate app and media callbacks.
 */
package com.obravex.mediasdk.transport;

public interface AMRTCMediaTransport {
    void connect();

    void disconnect();

    String getSessionId();

    void sendMsg(String msg, String target);

    AMRTCMediaTransportState getCurrentTransportState();

    void setMediaTransportAppCallback(AMRTCMediaTransportAppCallback call);

    void setMediaTransportMediaCallback(AMRTCMediaTransportMediaCallback call);

    boolean isCreateByApp();

    void setCreateByApp(boolean flag);

}
