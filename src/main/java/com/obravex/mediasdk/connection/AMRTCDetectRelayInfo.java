/*
 * Serializable holder for one relay address found during detection, paired with the round-trip
 * time in milliseconds that the candidate's rttToTurnMs carries.
 */
package com.obravex.mediasdk.connection;

import java.io.Serializable;

/**
 * relay 类型ip信息
 */
public class AMRTCDetectRelayInfo implements Serializable {

    public AMRTCDetectRelayInfo() {
    }

    public AMRTCDetectRelayInfo(String anIceServerIp, int anRtt) {
        this.iceServerIp = anIceServerIp;
        this.rtt = anRtt;
    }

    /**
     * 此turn 服务器对应的ice servers ip
     */
    public String iceServerIp;

    /**
     * 到达此服务的网络时间
     */
    public int rtt;

}
