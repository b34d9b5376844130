/*
 * Plain holder for one ICE server's URL and credentials. The detector feeds its list into an
 * RTCConfiguration through convertToWebrtcServer, which builds a new org.webrtc
 * PeerConnection.IceServer from the three public fields on each call.
 */
package com.obravex.mediasdk.connection;

import org.webrtc.PeerConnection;

/**
 * Object holding the required ice and turn servers
 *
 */
public class AMRTCIceServer {

    public String url;
    public String userName;
    public String credential;

    public AMRTCIceServer(String anUrl, String anUserName, String aCredential) {
        this.url = anUrl;
        this.userName = anUserName;
        this.credential = aCredential;
    }

    /**
     * 转换成webrtc 标准格式SDK
     */
    public PeerConnection.IceServer convertToWebrtcServer() {
        PeerConnection.IceServer iceServer = new PeerConnection.IceServer(url, userName, credential);
        return iceServer;

    }

}
