package com.obravex.mediasdk.connection;

/**
 * 连接模式
 *
 */
public enum AMRTCMediaConnectionMode {

    /**
     * 客户端模式，主动从信令服务器获取媒体服务器
     */
    AMRTCMediaConnectionModeClient,

    /**
     * 客户端服务器模式，自行配置信令以及媒体服务器
     */
    AMRTCMediaConnectionModeServer,
}
