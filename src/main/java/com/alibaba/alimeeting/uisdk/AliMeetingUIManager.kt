/*
 * Gives host apps one global entry point for opening the meeting screen. joinMeeting checks that
 * meeting details can be obtained, saves the application context, turns logging on only in
 * debuggable builds and then launches the session activity. The mutable fields are global state
 * that other code reads. meetingDataSource must therefore be assigned before joinMeeting whenever
 * the join config carries no detail config. Both data source methods have default bodies that emit
 * an error, so implementers override only what they need.
 */
package com.alibaba.alimeeting.uisdk

import android.content.Context
import android.view.View

import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.util.AMUISDKLogger

import io.reactivex.Single

/**
 * 阿里音视频云会议UI SDK快速使用入口类
 */
object AliMeetingUIManager {

    val sdkVersion: String = "1.0.0.1"

    @JvmStatic
    var appContext: Context? = null
    @JvmStatic
    var meetingDataSource: AliMeetingDataSource? = null
    @JvmStatic
    var uiController: AliMeetingUiController? = null

    @JvmStatic
    fun joinMeeting(context: Context, config: AliMeetingJoinConfig) {
        // Details must come from the config or from a data source; with neither, the call throws
        // before any state is changed.
        if (config.meetingDetailConfig == null) {
            if (meetingDataSource == null) {
                throw AliMeetingException(
                    "加入会议失败，未设置会议详情，有两种方法提供会议详情，\n" +
                            "1. 通过 AliMeetingJoinConfig.Builder#meetingDetailConfig 提供，适用场景：入会之前已经获取到会议详情信息\n" +
                            "2. 通过实现  AliMeetingUIManager.AliMeetingDataSource#getDetailInfo 接口，进入UI界面后获取，适用场景： " +
                            "入会之前未获取到相关信息\n"
                )
            }
        }
        // Keeps the application context rather than the caller's, so the global field never holds
        // an activity.
        appContext = context.applicationContext

        AMUISDKLogger.enable = AMUISDKLogger.debuggable()

        MeetingSessionActivity.launch(config, context)
    }

    /**
     * 会议界面自定义控制器
     */
    interface AliMeetingUiController {

        /**
         * [view]为用户点击触发邀请的入口View
         */
        @MainThread
        fun onInviteAction(view: View, activity: FragmentActivity, brief: AliMeetingBrief)

    }


    /**
     * 会议数据提供方
     *
     */
    interface AliMeetingDataSource {
        /**
         * 用于进入UI界面后获取[AliMeetingDetailConfig]入会必要信息
         *
         * @param userId 用户身份
         *
         * @param meetingCode 用户入会的会议码
         */
        fun getDetailInfo(
            userId: String,
            meetingCode: String
        ): Single<AliMeetingDetailConfig> {
            return Single.error(AliMeetingException("AliMeetingDataSource not provided getDetailInfo implementation"))
        }


        /**
         * 用于获取用户信息
         *
         * @param userId 需要查询的用户ID列表，结果中Key为userId
         */
        fun getUserInfo(userId: List<String>): Single<Map<String, AliMeetingUserInfo>> {
            return Single.error(AliMeetingException("AliMeetingDataSource not provided getUserInfo implementation"))
        }
    }
}
