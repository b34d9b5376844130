package com.obravex.mediasdk.connection;

/**
 * Media connection event webcallback
 *
 */
public enum AMRTCMediaConnectionEvent {

    /**
     * media 连接建立
     */
    AMRTCMediaConnectionEventConnected,

    /**
     * media 连接失败
     */
    AMRTCMediaConnectionEventConnectedFailed,

    /**
     * media 连接断开
     */
    AMRTCMediaConnectionEventDisconnected,

    /**
     * websocket channel 打开
     */
    AMRTCMediaConnectionSignalingChannelStateOpen,

    /**
     * websocket channle 关闭
     */
    AMRTCMediaConnectionSignalingChannelStateClose,

    /**
     * datachannel 已经被建立
     */
    AMRTCMediaConnectionEventDataChannelConnected,

    /**
     * datachannel 连接失败
     */
    AMRTCMediaConnectionEventDataChannelConnectedFailed,

    /**
     * media 连接成功,此时webrcc方面已经进行流转发等操作，接下来为媒体协商结束
     */
    AMRTCMediaConnectionEventMediaNegotiationSuccess,

    /**
     * media 连接失败,媒体协商失败
     */
    AMRTCMediaConnectionEventMediaNegotiationFailed,



    /**
     * 回复answer事件，当前会影响接通时间的计算
     */
    AMRTCMediaConnectionEventAnswer,


}
