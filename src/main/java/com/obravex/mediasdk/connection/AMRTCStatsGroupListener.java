package com.obravex.mediasdk.connection;

/**
 * 音视频质量数据统计数据侦听器
 */
public interface AMRTCStatsGroupListener {

    /**
     * 收集到数据统计值后调用此方法
     *
     * @param stats 统计产生的值
     */
    void onGetStatsGroup(String stats);
}
