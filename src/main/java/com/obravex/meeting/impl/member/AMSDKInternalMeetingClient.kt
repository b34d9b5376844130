package com.obravex.meeting.impl.member

import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Internal side of a meeting client, adding the setters the SDK uses to push server state;
 * roomType should be AMSDKMeetingRoom.MEETING_NORMAL or MEETING_MCU.
 */
interface AMSDKInternalMeetingClient : AMSDKMeetingClient {

    /**
     * 会议的类型，"mcu"，"normal"
     * @return 会议的类型
     */
    val roomType: String

    /**
     * return current user
     * @return current user
     */
    val user: AMSDKUser?

    /**
     * update current user
     * @param user to update
     */
    fun updateUser(user: AMSDKUser)

    /**
     * 更新网络情况
     */
    fun updateNetworkStatus(status: AMSDKNetworkStatus)

    /**
     * media stream of this client
     */
    var mediaStream: AMRTCMediaStream?

    /**
     *  update [AMSDKMeetingDevice] device state
     */
    fun updateDeviceState(deviceMsg: AMSDKDeviceMsg)

    /**
     * update ring flag
     * @param isRing
     */
    fun setIsRing(isRing: Boolean)

    /**
     * update screen share flag
     * @param screenShare
     */
    fun setScreenShare(screenShare: Boolean)

    /**
     * kick out of meeting
     */
    fun kickFromConference()

    /**
     * set Main Speaker
     * @param mainSpeaker
     */
    fun setMainSpeaker(mainSpeaker: Boolean)

    /**
     * update master flag
     * @param isMaster
     */
    fun setIsMaster(isMaster: Boolean)

}
