package com.obravex.mediasdk.connection;

/**
 * 统计回调
 */

public interface AMRTCStatsCollectorCallback {

    /**
     * 收集到消息
     */
    void onStatsDelivered(AMRTCStats stats);
}
