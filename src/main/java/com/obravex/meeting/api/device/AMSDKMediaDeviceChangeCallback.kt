/*
 * Gets told when a device is added or removed, and when the video input or audio output device
 * changes.
 */
package com.obravex.meeting.api.device

interface AMSDKMediaDeviceChangeCallback {
    fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice)
    fun onVideoInputDeviceChanged(device: AMSDKMediaDevice)
    fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice)
}
