/*
 * The audio output routes the meeting UI can switch between.
 */
package com.alibaba.alimeeting.uisdk

internal enum class AudioDeviceType {
    SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH
}
