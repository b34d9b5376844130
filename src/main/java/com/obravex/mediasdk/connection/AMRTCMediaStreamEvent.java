/*
 * Lists the media connection events: network grade and weakness, remote streams being added or
 * removed, subscribe and unsubscribe results, and whether a remote stream is being received. The
 * trailing numbers match each constant's ordinal.
 */
package com.obravex.mediasdk.connection;

public enum AMRTCMediaStreamEvent {
    AMRTCMediaConnectionEventNetGrade,  //0
    AMRTCMediaConnectionEventNetWeak,
    AMRTCMediaConnectionEventRemoteStreamAdded,//2
    AMRTCMediaConnectionEventRemoteStreamRemoved,

    AMRTCMediaConnectionEventRemoteStreamSubscribed, //4
    AMRTCMediaConnectionEventRemoteStreamSubscribeFailed, //5
    AMRTCMediaConnectionEventRemoteStreamUnSubscribed,  //6
    AMRTCMediaConnectionEventRemoteStreamUnSubscribeFailed, //7

    AMRTCMediaConnectionEventRemoteStreamReceive,  // 8
    AMRTCMediaConnectionEventRemoteStreamNotReceive, //9
}
