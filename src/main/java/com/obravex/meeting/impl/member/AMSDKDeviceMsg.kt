/*
 * A data class carrying one device state-change event: deviceMsgType says which kind of change it
 * is (one of the TYPE_* codes), and the other fields hold the device's mute, video, talking,
 * network and presence flags. AMSDKInternalMeetingClient.updateDeviceState takes these messages.
 * toString joins msgToString with AMSDKMeetingDevice.mapTypeString to give readable log output.
 */
package com.obravex.meeting.impl.member

import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Device Message
 */
data class AMSDKDeviceMsg(
    val deviceMsgType: Int,
    val deviceType: Int,// 设备类型(SATURN、FreeSWITCH、MCU)
    var hasVideo: Boolean = false, //是否含有视频通道
    val phoneNum: String? = "",
    val uuid: String?,
    var vmute: Boolean = false,
    var mute: Boolean = false,
    val streamReady: Boolean = false,
    var isTalking: Boolean = false,
    val updateOtherState: Boolean = true,// 标示是否修改其他属性
    var networkQuality: AMSDKNetworkQuality = AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY,
    var netStatus: AMSDKNetworkStatus = AMSDKNetworkStatus.NORMAL,
    var isOnline: Boolean = false,
    var ringing: Boolean = false
) {

    /**
     * The TYPE_* codes run from 0 to 7 with no gaps, and msgToString has a branch for each one.
     */
    companion object {
        const val TYPE_ONLINE = 0
        const val TYPE_OFFLINE = 1
        const val TYPE_MUTE = 2
        const val TYPE_VMUTE = 3
        const val TYPE_TALKING = 4
        const val TYPE_STREAM_READY = 5
        const val TYPE_RINGING = 6
        const val TYPE_NETWORK_QUALITY = 7

        /**
         * A code outside 0..7, such as 9, returns "INVALID_TYPE(9)" instead of throwing, so
         * logging an unexpected type still works.
         */
        fun msgToString(msg: Int): String {
            return when (msg) {
                TYPE_ONLINE -> "ONLINE"
                TYPE_OFFLINE -> "OFFLINE"
                TYPE_MUTE -> "MUTE"
                TYPE_VMUTE -> "VMUTE"
                TYPE_TALKING -> "TALKING"
                TYPE_STREAM_READY -> "STREAM_READY"
                TYPE_RINGING -> "RINGING"
                TYPE_NETWORK_QUALITY -> "NETWORK_QUALITY"
                else -> "INVALID_TYPE($msg)"
            }
        }

    }

    override fun toString(): String {
        // This replaces the generated data-class toString and does not print networkQuality or
        // netStatus. For example, deviceType 1 prints as "FreeSWITCH".
        return "DeviceMsg{msgType=${msgToString(deviceMsgType)} deviceType=${AMSDKMeetingDevice.mapTypeString(deviceType)} phoneNum=$phoneNum uuid=$uuid updateOther=$updateOtherState vmute=$vmute mute=$mute hasVideo=$hasVideo streamReady=$streamReady talking=$isTalking online=$isOnline ringing=$ringing}"
    }
}
