/*
 * Integer hangup codes kept as constants in a final class. 200 marks an established call, the 600
 * range covers ICE, DTLS and server-kick failures, and the 10000 range covers signalling register
 * and reconnect failures.
 */
package com.obravex.mediasdk.connection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Hangup code
 *
 */
public final class AMRTCMediaHangupCode {

    /**
     * media通话链接已经建立
     */
    public static final int AMRTCMediaHangupCodeSignalOK = 200;

    /**
     * ice check 失败
     */
    public static final int AMRTCMediaHangupCodeIceCheckingFailed = 601;

    /**
     * dtls 失败
     */
    public static final int AMRTCMediaHangupCodeIceDtlsFailed = 602;

    /**
     * ice media 锁赛
     */
    public static final int AMRTCMediaHangupCodeIceMediaTimeOut = 603;

    /**
     * 服务端踢掉
     */
    public static final int AMRTCMediaHangupCodeKickedByServer = 606;

    /**
     * 信令registler失败
     */
    public static final int AMRTCMediaHangupCodeSignalRegisterFailed = 10001;

    /**
     * 信令重连失败
     */
    public static final int AMRTCMediaHangupCodeSignalReconnectFailed = 10002;

    /**
     * Source retention only, so the compiler drops this marker and it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RTCMediaHangupCode {
    }

}
