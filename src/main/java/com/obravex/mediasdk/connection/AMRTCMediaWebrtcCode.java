/*
 * Gives each audio condition reported by WebRTC a fixed integer code from 1 to 3, read through
 * getCode. Howling's code 2 equals AMRTCMessageCode.MSG_HOWLING_DETECTED.
 */
package com.obravex.mediasdk.connection;

public enum AMRTCMediaWebrtcCode {
    AMRTCMediaWebrtcSoundRecordingProblem(1),//   收音问题
    AMRTCMediaWebrtcHowlingDetected(2),      //   接收到啸叫
    AMRTCMediaWebrtcRingtoneDetected(3),     //   接收到铃声
    ;


    private int code;

    private AMRTCMediaWebrtcCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
