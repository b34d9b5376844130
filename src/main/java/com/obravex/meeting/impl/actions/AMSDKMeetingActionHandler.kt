/*
 * Declares the meeting actions a caller can request: muting a member's audio or video, hanging up
 * one member or all, and calling a member. It also declares queries for meeting info, device media
 * config and ICE servers. Every action reports its outcome through a callback instead of a return
 * value.
 */
package com.obravex.meeting.impl.actions

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient

interface AMSDKMeetingActionHandler {

    /**
     * Stores the appointment id that later actions send. In the network implementation, until this
     * runs, the mute, hang-up and call requests send a null appointment id.
     */
    fun updateMeetingInfo(appointmentId: Long)

    /** 禁麦 */
    fun muteAudio(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack? = null)

    /** 禁摄像头 */
    fun muteVideo(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack? = null)

    /** 挂断 */
    fun hangUp(client: AMSDKInternalMeetingClient, callBack: AMSDKActionCallBack?)

    /** 挂断所有 */
    fun hangUpAll(owerUserId: String, callBack: AMSDKActionCallBack?)

    /** 呼叫 */
    fun call(client: AMSDKInternalMeetingClient, type: AMSDKCallType, callBack: AMSDKActionCallBack?)

    /** 获取当前会议信息 */
    fun getMeetingInfo(meetingId: String, memberUuid: String, params: Map<String, String>?, callBack: AMSDKResultCallBack<AMSDKMeetingInfo>)

    /** 查询设备的媒体质量配置 */
    fun getDeviceMediaConfig(userId: String, callBack: AMSDKResultCallBack<String>?)

    /** 查询 ICE 服务器列表 */
    fun getIceServerList(params: Map<String, String>?, callBack: AMSDKResultCallBack<String>)
}
