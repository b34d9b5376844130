package com.obravex.meeting.api.device

/**
 * Media device transport type
 */
enum class AMSDKMediaDeviceTransportType {
    TRANSPORT_TYPE_BUILT_IN,
    TRANSPORT_TYPE_USB,
    TRANSPORT_TYPE_BLUETOOTH
}
