/*
 * Describes a camera as a video input device, adding which way it faces, unspecified by default,
 * with built-in transport unless given.
 */
package com.obravex.meeting.api.device

class AMSDKCameraDevice(deviceId: String, deviceName: String, transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN,
                        val facing: AMSDKCameraDeviceFacing = AMSDKCameraDeviceFacing.UNSPECIFIED)
    : AMSDKMediaDevice(deviceId, deviceName, AMSDKMediaDeviceType.TYPE_VIDEO_INPUT, transportType)
