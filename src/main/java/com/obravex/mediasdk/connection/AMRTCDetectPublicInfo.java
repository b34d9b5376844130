/*
 * Serializable holder for one server-reflexive address found during detection, stored with the
 * candidate's network type as WebRTC reported it.
 */
package com.obravex.mediasdk.connection;

import java.io.Serializable;

/**
 * public 类型ip信息 AMRTCDetectPublicInfo
 */
public class AMRTCDetectPublicInfo implements Serializable {

    public AMRTCDetectPublicInfo() {
    }

    public AMRTCDetectPublicInfo(String anIp, int aType) {
        this.ip = anIp;
        this.type = aType;
    }

    public String ip;

    public int type;
}
