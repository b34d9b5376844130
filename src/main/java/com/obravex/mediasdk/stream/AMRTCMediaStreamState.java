/*
 * Outcome of creating a media stream, passed to onMediaStreamChange; initStream sends
 * CreateSuccess.
 */
package com.obravex.mediasdk.stream;

/**
 * 媒体流状态
 */
public enum AMRTCMediaStreamState {
    AMRTCMediaStreamStateCreateSuccess,
    AMRTCMediaStreamStateCreateFailed,
}
