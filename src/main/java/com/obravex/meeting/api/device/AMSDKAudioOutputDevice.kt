/*
 * Describes an audio output device, fixing its device type as audio output and adding the output
 * port it uses.
 */
package com.obravex.meeting.api.device

class AMSDKAudioOutputDevice(deviceId: String, deviceName: String, transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN,
                             val outputPort: AMSDKAudioOutputDevicePort)
    : AMSDKMediaDevice(deviceId, deviceName, AMSDKMediaDeviceType.TYPE_AUDIO_OUTPUT, transportType)
