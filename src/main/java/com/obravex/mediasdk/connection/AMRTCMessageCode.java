package com.obravex.mediasdk.connection;

/**
 * sdk 消息code值
 */
public class AMRTCMessageCode {
    // 啸叫
    public static final int MSG_HOWLING_DETECTED = 2;
}
