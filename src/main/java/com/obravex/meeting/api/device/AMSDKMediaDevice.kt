package com.obravex.meeting.api.device

/**
 * Media Device
 */
open class AMSDKMediaDevice(
        /**
         * @description: device source id
         * */
        val deviceId: String,
        /**
         * @description: device name
         * */
        val deviceName: String,
        /**
         * @description: device type
         * */
        val deviceType: AMSDKMediaDeviceType,
        /**
         * @description: device transport type
         * */
        val transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
)
