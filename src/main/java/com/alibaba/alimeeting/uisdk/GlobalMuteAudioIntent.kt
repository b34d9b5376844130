/*
 * A two-state mute request whose reversed() returns the opposite state.
 */
package com.alibaba.alimeeting.uisdk

internal enum class GlobalMuteAudioIntent {
    MUTE, CANCEL_MUTE;

    fun reversed(): GlobalMuteAudioIntent {
        return if (this == MUTE) CANCEL_MUTE else MUTE
    }
}
