/*
 * A data class holding one meeting device's media flags, plus companion helpers that classify
 * stream ids. Equality and hashing use only deviceType and phoneNum. Two instances that differ
 * only in their mute, vmute, streamReady or talking flags therefore count as the same device in
 * sets and maps. Those flags can change without moving a stored entry, but changing deviceType or
 * phoneNum on a stored instance breaks lookups.
 */
package com.obravex.meeting.impl.member

import android.text.TextUtils

/**
 * Meeting Device
 * @property deviceType 设备类型(SATURN、FreeSWITCH、MCU)
 * @property hasVideo 是否含有视频通道
 * @property phoneNum 设备电话号码
 * @property vmute vmute状态
 * @property mute mute 状态
 * @property streamReady 通道发布状态
 * @property isTalking 是否正在说话
 */
data class AMSDKMeetingDevice(
    @AMSDKInternalDeviceType var deviceType: Int,// 设备类型(SATURN、FreeSWITCH、MCU)
    var hasVideo: Boolean = false, //是否含有视频通道
    var phoneNum: String? = "",
    var vmute: Boolean = false,
    var mute: Boolean = false,
    var streamReady: Boolean = false,
    var isTalking: Boolean = false
) {
    companion object {

        const val DEVICE_SATURN = 0
        const val DEVICE_FREE_SWITCH = 1
        const val DEVICE_MCU = 2
        /**
         * mapTypeString has no branch for this value, so it prints as "UNKNOWN(3)".
         */
        const val DEVICE_UNKNOWN = 3

        /**
         * 返回映射后的设备类型值字符串
         * @param deviceType AMSDKMeetingDevice.DEVICE_* 常量
         */
        fun mapTypeString(deviceType: Int): String {
            return when (deviceType) {
                AMSDKMeetingDevice.DEVICE_SATURN -> "SATURN"
                AMSDKMeetingDevice.DEVICE_FREE_SWITCH -> "FreeSWITCH"
                AMSDKMeetingDevice.DEVICE_MCU -> "MCU"
                else -> "UNKNOWN($deviceType)"
            }
        }

        /**
         * 判断是不是不可显示的用户
         * @param streamId StreamID
         * @return true代表不可显示，false代表可显示
         */
        @JvmStatic
        fun isNotValidateUser(streamId: String?): Boolean {
            // Returns true for "main", "content", any id starting with "screen", or "freeswitch"
            // in any letter case. For example, "screen_1" gives true and "alice" gives false.
            return isMcuStream(streamId) || isSharingScreen(streamId) || isFreeSwitch(streamId)
        }

        /**
         * 判断是不是MCU流
         * @param streamId StreamID
         * @return true代表是MCU流
         */
        @JvmStatic
        fun isMcuStream(streamId: String?): Boolean {
            // The match is exact and case-sensitive, and a null id gives false.
            return TextUtils.equals("content", streamId) ||
                    TextUtils.equals("main", streamId)
        }

        /**
         * 判断是不是屏幕共享内容流
         * @param streamId StreamID
         * @return true代表是屏幕共享内容流
         */
        @JvmStatic
        fun isSharingScreen(streamId: String?): Boolean {
            // "content" matches here and in isMcuStream. The isEmpty guard makes null and ""
            // return false.
            return !TextUtils.isEmpty(streamId) && (streamId?.startsWith("screen") == true || TextUtils.equals(
                streamId, "content"
            ))
        }

        /**
         * 判断传入的streamID是否是FreeSWITCH
         * @param streamId StreamID
         * @return true代表是FreeSWITCH
         */
        @JvmStatic
        fun isFreeSwitch(streamId: String?): Boolean {
            // Null or empty ids return false before the comparison runs.
            if (TextUtils.isEmpty(streamId)) return false
            // The match ignores case, so "FreeSwitch" also returns true.
            return "freeswitch".equals(streamId, ignoreCase = true)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AMSDKMeetingDevice) return false
        if (deviceType != other.deviceType) {
            return false
        }
        // TextUtils.equals treats two null phone numbers as equal.
        return TextUtils.equals(phoneNum, other.phoneNum)
    }

    override fun hashCode(): Int {
        // This uses the same two fields as equals, so equal devices get equal hashes, and a null
        // phoneNum adds 0.
        return 31 * Integer.valueOf(deviceType).hashCode() + if (phoneNum != null) phoneNum.hashCode() else 0
    }
}
