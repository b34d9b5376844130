package com.obravex.mediasdk.connection;

import org.webrtc.StatsReport;

/**
 * AMRTC媒体质量统计回调
 */
public interface AMRTCStatsCallback {
    /**
     * 是否已完成
     *
     * @param completed 是否已完成
     * @param reports   相关信息
     */
    void onCompleted(boolean completed, StatsReport[] reports);
}
