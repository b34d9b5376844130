/*
 * Holds the options for joining a meeting, which can only be created through the nested Builder.
 * The caller chains setters, each of which stores its argument and returns the same Builder, then
 * calls builder(), which passes the Builder to the private constructor. The init block copies
 * every Builder field into this object, so later setter calls on the Builder leave an already
 * built config unchanged. userId and meetingCode have no defaults and must be set before building.
 */
package com.alibaba.alimeeting.uisdk

import java.io.Serializable

/**
 * 加入会议配置类
 */
class AliMeetingJoinConfig private constructor(builder: Builder) : Serializable {
    /**
     * 用户id
     */
    val userId: String

    /**
     * 会议码
     */
    val meetingCode: String

    /**
     * 是否打开摄像头
     */
    val openCameraDefault: Boolean

    /**
     * 是否静音
     */
    val muteAudioDefault: Boolean

    /**
     * 使用安全传输
     */
    val securityTransport: Boolean

    /**
     * 使用自定义的userId
     */
    val useProvidedUserInfo: Boolean

    /**
     * 会议详情配置
     */
    var meetingDetailConfig: AliMeetingDetailConfig?

    /**
     * 是否仅主持人可禁音
     */
    val onlyMasterCanMuteAudio: Boolean

    /**
     * 是否仅主持人可结束会议
     */
    val onlyMasterCanHangUp: Boolean

    /**
     * 是否显示会议结束页面
     */
    val showMeetingFinishPage: Boolean

    /**
     * 是否开启扬声器
     */
    val openSpeakerDefault: Boolean

    /**
     * 是否支持点击全屏
     */
    val enableFullScreenHanlde: Boolean

    /**
     * Defaults: camera, speaker, secure transport and full-screen handling are on; mute, provided
     * user info, the host-only rules and the finish page are off; the detail config is null.
     */
    class Builder{
        /**
         * 用户id
         */
        internal var userId: String? = null

        /**
         * 会议码
         */
        internal var meetingCode: String? = null

        /**
         * 是否打开摄像头
         */
        internal var openCameraDefault: Boolean = true

        /**
         * 是否静音
         */
        internal var muteAudioDefault: Boolean = false

        /**
         * 使用安全传输
         */
        internal var securityTransport: Boolean = true

        /**
         * 使用自定义的userId
         */
        internal var useProvidedUserInfo: Boolean = false

        /**
         * 是否仅主持人可禁音
         */
        internal var onlyMasterCanMuteAudio: Boolean = false

        /**
         * 是否仅主持人可结束会议
         */
        internal var onlyMasterCanHangUp: Boolean = false

        /**
         * 是否显示结束页面
         */
        internal var showMeetingFinishPage: Boolean = false

        /**
         * 是否打开扬声器
         */
        internal var openSpeakerDefault : Boolean = true

        /**
         * 是否支持点击全屏
         */
        internal var enableFullScreenHanlde: Boolean = true

        /**
         * 会议详情配置
         */
        internal var meetingDetailConfig: AliMeetingDetailConfig? = null

        /**
         * Required, because builder() throws if this was never called.
         */
        fun userId(userId:String) : Builder{
            this.userId = userId
            return this
        }

        /**
         * Also required. It is stored apart from any meetingCode inside meetingDetailConfig, and
         * the two values are never compared.
         */
        fun meetingCode(meetingCode:String) : Builder{
            this.meetingCode = meetingCode
            return this
        }

        fun openCameraDefault(open:Boolean):Builder{
            openCameraDefault = open
            return this
        }

        fun enableFullScreenHanlde(enable:Boolean):Builder{
            enableFullScreenHanlde = enable
            return this
        }

        fun muteAudioDefault(mute:Boolean):Builder{
            muteAudioDefault = mute
            return this
        }

        fun onlyMasterCanMuteAudio(only:Boolean):Builder{
            onlyMasterCanMuteAudio = only
            return this
        }

        fun onlyMasterCanHangUp(only:Boolean):Builder{
            onlyMasterCanHangUp = only
            return this
        }

        fun securityTransport(security:Boolean):Builder{
            securityTransport = security
            return this
        }

        fun useProvidedUserInfo(useProvided:Boolean):Builder{
            useProvidedUserInfo = useProvided
            return this
        }

        fun showMeetingFinishPage(show:Boolean):Builder{
            showMeetingFinishPage = show
            return this
        }

        fun openSpeakerDefault(open:Boolean):Builder{
            openSpeakerDefault = open
            return this
        }

        /**
         * Wraps the six strings and the optional rateLink in a new AliMeetingDetailConfig. A later
         * call to either meetingDetailConfig overload replaces the earlier value.
         */
        fun meetingDetailConfig(meetingAppId:String,meetingToken:String,meetingDomain:String,meetingCode:String,meetingUUID:String,memberUUID:String,rateLink:String? = null):Builder{
            meetingDetailConfig = AliMeetingDetailConfig(meetingAppId, meetingToken, meetingDomain, meetingCode, meetingUUID, memberUUID, rateLink)
            return this
        }

        /**
         * Stores the given config as it is, without checking any of its fields.
         */
        fun meetingDetailConfig(config:AliMeetingDetailConfig): Builder {
            meetingDetailConfig = config
            return this
        }

        /**
         * Can be called more than once. Each call builds a new config from the Builder's current
         * values, so one Builder can produce several configs.
         */
        fun builder():AliMeetingJoinConfig{
            return AliMeetingJoinConfig(this)
        }
    }

    /**
     * Runs inside the private constructor, taking all values from the Builder passed in.
     */
    init{
        // Throws NullPointerException when userId() was never called, so building fails.
        this.userId = builder.userId!!
        // Fails the same way if meetingCode() was never called.
        this.meetingCode = builder.meetingCode!!
        this.openCameraDefault = builder.openCameraDefault
        this.muteAudioDefault = builder.muteAudioDefault
        this.securityTransport = builder.securityTransport
        this.useProvidedUserInfo = builder.useProvidedUserInfo
        // This is the only field declared var, so it can still be replaced after building.
        this.meetingDetailConfig = builder.meetingDetailConfig
        this.onlyMasterCanMuteAudio = builder.onlyMasterCanMuteAudio
        this.onlyMasterCanHangUp = builder.onlyMasterCanHangUp
        this.showMeetingFinishPage = builder.showMeetingFinishPage
        this.openSpeakerDefault = builder.openSpeakerDefault
        this.enableFullScreenHanlde = builder.enableFullScreenHanlde
    }

}
