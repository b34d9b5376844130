/*
 * Turns a loosely typed configuration map into a typed meeting config, and gives concrete
 * initializers shared helpers for the steps that follow. transformConfigs picks a branch by member
 * type, checks that branch's required keys, then calls checkCommonConfig to read the shared keys
 * and apply defaults. A missing required key throws in debuggable builds; otherwise it reports
 * code 1120 through the callback and makes transformConfigs return null. Subclasses supply
 * startInit and cancel. They can use checkPermission, buildJsonParams for the signaling
 * registration JSON, and queryBestIceServer, which wraps local TURN detection in an Observable
 * that emits one result per detection.
 */
package com.obravex.meeting.impl.initialize

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCDetectCompletionHandler
import com.obravex.mediasdk.connection.AMRTCDetectPublicInfo
import com.obravex.mediasdk.connection.AMRTCDetectRelayInfo
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.mediasdk.connection.AMRTCMediaConnectionMode
import com.obravex.mediasdk.connection.AMRTCMediaLocalTurnDetect
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.network.AMSDKNetworkCallClient
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.impl.AMSDKMediaConnectMode
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.entity.AMSDKIceServer
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.InternalDefaultLoggerPrinter
import com.obravex.meeting.impl.status.AMSDKMessageChannel
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKMonitor
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import com.obravex.meeting.impl.utils.json
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * 负责会议初始化流程，包括会议信息获取，获取mediaConfig配置，连接状态通道
 *
 */
abstract class AMSDKMeetingInitializer {

    /**
     * The PROGRESS_ constants are the step keys passed to AMSDKMonitor.recordProcess. The local
     * TURN detect key is recorded once when detection starts and again with its result.
     */
    companion object {
        private const val TAG = "AMSDKMeetingInitializer"

        const val PROGRESS_ICE_SERVER_GET_ICE_SERVER_LIST =
            "meeting.detectIceServer.getIceServerList"
        const val PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT =
            "meeting.detectIceServer.localTurnDetect"
        const val PROGRESS_MEETING_INFO =
            "meeting.getMeetingInfo"
        const val PROGRESS_STATUS_CHANNEL =
            "meeting.meetingSignaling"
        const val PROGRESS_FETCH_MEDIA_CONFIGS =
            "meeting.getClientConfig"
        const val PROGRESS_ICE_CONNECT =
            "meeting.iceConnect"
        const val PROGRESS_MEMBER_LIST =
            "meeting.memberList"


        /**
         * Returns null after a failure has been reported. postParamsIllegal always returns null,
         * and casting that null with as? still gives null, so each `?: return
         * postParamsIllegal(...)` ends the call with null. In a debuggable build the
         * IllegalArgumentException it throws escapes to the caller instead.
         */
        @JvmStatic
        fun transformConfigs(
            configs: Map<String, Any?>,
            callback: InitializeCallBack
        ): IAMSDKBaseMeetingConfig? {
            val memberType =
                configs["memberType"] as? AMSDKMemberType

            // A missing memberType, or a value of another type, is treated as an outer member.
            val actualMemberType = memberType ?: AMSDKMemberType.MEMBER_OUTER

            val context =
                configs["appContext"] as? Context
            // A missing context is always reported through the callback, even in debuggable
            // builds, because postParamsIllegal needs a Context to check debuggability.
            if (context == null) {
                callback.onFailed(
                    "1120",
                    "you should set appContext first"
                )
                return null
            }

            val loggerPrinter =
                configs["loggerPrinter"] as? AMSDKLoggerPrinter

            // Outer members need userId, memberUuid, meetingToken, meetingDomain and clientAppId
            // and use channel 1. Room members need memberUuid and appointmentId and use channel 2.
            // Every other type needs only userId and takes its channel from checkValidateChannel.
            when (actualMemberType) {
                AMSDKMemberType.MEMBER_OUTER -> {
                    // Keys are checked in source order, so only the first missing key is reported.
                    // If userId and memberUuid are both absent, the message names just userId.
                    val userId =
                        configs["userId"] as? String
                            ?: return postParamsIllegal(
                                context,
                                "userId",
                                callback
                            ) as? IAMSDKBaseMeetingConfig

                    val memberUuid =
                        configs["memberUuid"] as? String
                            ?: return postParamsIllegal(
                                context,
                                "memberUuid",
                                callback
                            ) as? IAMSDKBaseMeetingConfig

                    val meetingToken =
                        configs["meetingToken"] as? String
                            ?: return postParamsIllegal(
                                context,
                                "meetingToken",
                                callback
                            ) as? IAMSDKBaseMeetingConfig

                    val meetingDomain =
                        configs["meetingDomain"] as? String
                            ?: return postParamsIllegal(
                                context,
                                "meetingDomain",
                                callback
                            ) as? IAMSDKBaseMeetingConfig

                    val clientAppId =
                        configs["clientAppId"] as? String
                            ?: return postParamsIllegal(
                                context,
                                "clientAppId",
                                callback
                            ) as? IAMSDKBaseMeetingConfig

                    // Only this branch wraps the caller's printer in InternalDefaultLoggerPrinter,
                    // tagged with clientAppId. The other branches pass the raw loggerPrinter on,
                    // which may be null.
                    val defaultLogger = InternalDefaultLoggerPrinter(
                        AMSDKSystemUtils.isDebuggable(context), loggerPrinter, context
                    )
                    defaultLogger.updateClientAppId(clientAppId)

                    val commonConfig = checkCommonConfig(
                        context,
                        configs,
                        1,
                        defaultLogger,
                        callback
                    ) ?: return null

                    return AMSDKMemberMeetingConfig(
                        commonConfig,
                        userId,
                        memberUuid,
                        meetingToken,
                        meetingDomain,
                        clientAppId
                    )
                }
                AMSDKMemberType.MEMBER_MEETING_ROOM -> {
                    val memberUUid =
                        configs["memberUuid"] as? String
                            ?: return postParamsIllegal(
                                context,
                                "memberUuid",
                                callback
                            ) as? IAMSDKBaseMeetingConfig

                    val bizParams =
                        configs["bizParams"] as? JSONObject

                    // The value must be a boxed Long. An Int such as 42 fails the `as? Long` cast
                    // and is reported as a missing appointmentId.
                    val callerPhoneNumber =
                        configs["appointmentId"] as? Long
                            ?: return postParamsIllegal(
                                context,
                                "appointmentId",
                                callback
                            ) as? IAMSDKBaseMeetingConfig

                    // A missing or non-Boolean isMcu means a non-MCU call.
                    val isMcuCall = configs["isMcu"] as? Boolean
                        ?: false

                    val networkClient =
                        configs["networkClient"] as? AMSDKNetworkCallClient

                    val commonConfig = checkCommonConfig(
                        context,
                        configs,
                        2,
                        loggerPrinter,
                        callback
                    ) ?: return null

                    return AMSDKRoomMeetingConfig(
                        commonConfig,
                        memberUUid,
                        callerPhoneNumber,
                        isMcuCall,
                        networkClient,
                        bizParams
                    )
                }
                else -> {
                    val userId =
                        configs["userId"] as? String
                            ?: return postParamsIllegal(
                                context,
                                "userId",
                                callback
                            ) as? IAMSDKBaseMeetingConfig

                    val bizParams =
                        configs["bizParams"] as? JSONObject

                    val networkClient =
                        configs["networkClient"] as? AMSDKNetworkCallClient

                    // A missing or non-Int channelType becomes null here, which
                    // checkValidateChannel turns into 2.
                    val channel = configs["channelType"] as? Int

                    val commonConfig = checkCommonConfig(
                        context,
                        configs,
                        checkValidateChannel(channel),
                        loggerPrinter,
                        callback
                    ) ?: return null

                    return AMSDKUserMeetingConfig(
                        commonConfig,
                        userId,
                        networkClient,
                        bizParams
                    )
                }
            }
        }

        /**
         * Requires meetingUuid and eglBase and defaults every other key. A value of the wrong type
         * gets the same default as an absent key. For example, speakerEnabled set to the string
         * "false" fails the Boolean cast, so the speaker stays enabled (true).
         */
        private fun checkCommonConfig(
            context: Context,
            configs: Map<String, Any?>,
            channelType: Int,
            loggerPrinter: AMSDKLoggerPrinter?,
            callback: InitializeCallBack
        ): AMSDKCommonMeetingConfig? {
            val meetingId =
                configs["meetingUuid"] as? String
                    ?: return postParamsIllegal(context, "meetingId", callback) as? AMSDKCommonMeetingConfig

            val eglBase = configs["eglBase"] as? AMSDKEglBase
                ?: return postParamsIllegal(
                    context,
                    "elgBase",
                    callback
                ) as? AMSDKCommonMeetingConfig

            val isSpeakerOpen =
                configs["speakerEnabled"] as? Boolean
                    ?: true

            val aecDumpOpen =
                configs["aecDumpEnabled"] as? Boolean ?: false

            // -1 is used when no limit is given.
            val aecDumpOpenLimitSize =
                configs["aecDumpFileLimitSize"] as? Int
                    ?: -1

            val aecDumpOpenFilePath =
                configs["aecDumpFilePath"] as? String

            val connectionMode =
                configs["connectionMode"] as? AMSDKMediaConnectMode ?: AMSDKMediaConnectMode.CLIENT

            val supportVideo: Boolean =
                configs["supportVideo"] as? Boolean ?: true
            val cameraOpen: Boolean =
                configs["cameraOpen"] as? Boolean
                    ?: true
            // Only SERVER selects server mode. CLIENT, the default, maps to client mode.
            val sdkConnectionMode = when (connectionMode) {
                AMSDKMediaConnectMode.SERVER -> AMRTCMediaConnectionMode.AMRTCMediaConnectionModeServer
                else -> AMRTCMediaConnectionMode.AMRTCMediaConnectionModeClient
            }

            val isPre: Boolean =
                configs["usePre"] as? Boolean ?: false


            val autoAdjustAudioFocus: Boolean =
                configs["autoAdjustAudioFocus"] as? Boolean
                    ?: false

            // Unlike the other flags, this one has no default. An absent or non-Boolean value
            // stays null.
            val useDataChannel: Boolean? =
                configs["dataChannelEnabled"]?.let {
                    it as? Boolean
                }

            val muteAudio: Boolean =
                configs["muteAudio"]?.let {
                    it as? Boolean
                } ?: false

            // The lookup uses the key "ClientType" exactly as written, since map keys are case
            // sensitive.
            val clientType =
                configs["ClientType"]?.let {
                    it as? String
                } ?: "Android_mediaSDK"

            // Stays null when not set. buildJsonParams adds videoBitrate to bizInfo only when this
            // value is non-null.
            val videoBith = configs["videoBitrate"] as? Int
            val isSecurity = configs["secureTransport"] as? Boolean ?: true

            val isPermission = configs["permissionCheck"] as? Boolean ?: true

            // The whole raw map is stored as well, so keys not read above still travel with the
            // config.
            return AMSDKCommonMeetingConfig(
                context,
                meetingId,
                eglBase,
                isSpeakerOpen,
                supportVideo,
                cameraOpen,
                aecDumpOpen,
                useDataChannel,
                aecDumpOpenLimitSize,
                aecDumpOpenFilePath,
                channelType,
                configs,
                sdkConnectionMode,
                loggerPrinter,
                isPre,
                autoAdjustAudioFocus,
                muteAudio,
                clientType,
                videoBith,
                isSecurity,
                isPermission
            )
        }


        /**
         * Only 1 is kept as 1. Null, 0, 3 or any other value becomes 2.
         */
        private fun checkValidateChannel(channelType: Int?): Int {
            channelType ?: return 2

            return if (channelType == 1) {
                1
            } else {
                2
            }
        }

        /**
         * Always returns null. The return type is Any? so each caller can cast the null with as?
         * to its own return type and return it directly.
         */
        private fun postParamsIllegal(
            context: Context,
            param: String,
            callback: InitializeCallBack
        ): Any? {
            // Debuggable builds fail fast with an exception. Release builds only call onFailed
            // with code 1120.
            if (AMSDKSystemUtils.isDebuggable(context)) {
                throw IllegalArgumentException("you should set $param first")
            } else {
                callback.onFailed(
                    "1120",
                    "you should set $param first"
                )
            }
            return null
        }
    }

    /**
     * Subclasses run the initialization flow for a config produced by transformConfigs and report
     * the outcome through callback.
     */
    abstract fun startInit(
        config: IAMSDKBaseMeetingConfig,
        callback: InitializeCallBack
    )

    abstract fun cancel()

    /**
     * Checks existing grants only and never requests permissions. The camera matters only when
     * supportVideo is true. With video off, a denied camera and a granted microphone, the result
     * is true.
     */
    fun checkPermission(config: AMSDKCommonMeetingConfig,
                        callback: InitializeCallBack): Boolean {
        val context = config.context
        val isCameraAllowed = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        val isMicroAllowed = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        // The camera is checked first, so when both permissions are denied only the camera failure
        // (code 1122) is reported. Each call sends at most one onFailed.
        return when {
            !isCameraAllowed && config.supportVideo -> {
                        callback.onFailed(
                            "1122",
                            "camera permission not granted"
                        )
                        false
            }
            !isMicroAllowed -> {
                            callback.onFailed(
                                "1122",
                                "audio permission not granted"
                            )
                        false
            }
            else -> true
        }
    }


    // --------------proguard class-----------------

    protected class IceDetectResult(
        val publicIp: List<AMRTCDetectPublicInfo>?,
        val iceRtt: List<AMRTCDetectRelayInfo>?,
        val localIp: String?
    ) : AMSDKProguardKeep

    /**
     * Only meetingConfigs is set at construction. The other fields start as null and are filled in
     * later.
     */
    class InitializeResult(
        val meetingConfigs: AMSDKInternalMeetingConfigs
    ) {
        var messageChannel: AMSDKMessageChannel? = null
        var meetingActionHandler: AMSDKMeetingActionHandler? = null
        var mediaConfigs: String? = null
        var bizParams: JSONObject? = null
    }

    /**
     * inner exception
     */
    protected class InitializeException(
        val initErrCode: String,
        val initErrMessage: String
    ) : Exception(initErrMessage)

    // ------------utils to init biz params----------------------

    /**
     * builds the registration params for the rtc signaling server
     */
    protected fun buildJsonParams(
        isMcu: Boolean,
        selfUuid: String,
        meetingInfo: AMSDKMeetingInfo,
        sessionId: String?,
        configs: IAMSDKBaseMeetingConfig?,
        userToken: String? = null
    ): JSONObject {
        var wsUrl = meetingInfo.rtcserverWsUrl

        if(!TextUtils.isEmpty(wsUrl)){
            if (wsUrl!!.startsWith("wss", true)) {
                wsUrl = wsUrl.replaceFirst("wss", "https", true)
            } else if (wsUrl.startsWith("ws", true)) {
                wsUrl = wsUrl.replaceFirst("ws", "http", true)
            }
        }


        /**
         * A non-null session id is pushed to the monitor before the params are built.
         */
        sessionId?.let {
            AMSDKMonitor.updateSessionId(it)
        }

        val memberInfo = meetingInfo.memberInfo
        /**
         * The MCU shape (version 1) carries the dialed appointment number, password and media
         * session id. The conference shape (version 2) carries the room and a fixed publisher join
         * profile. If memberInfo is null, the member fields are put as null. The string template
         * turns a null mcuAppointmentId into the text "null".
         */
        val bizInfo: JSONObject = if (isMcu) {
            JSONObject().apply {
                put("bizType", "mcu")
                put("display", memberInfo?.displayName)
                put("userId", memberInfo?.empId)
                put("destinationNumber", "${meetingInfo.mcuAppointmentId}")
                // The extension phone is preferred, and the member UUID is used when it is null.
                put("number", memberInfo?.extensionPhone ?: memberInfo?.memberUUID)
                put("participant", memberInfo?.memberUUID)
                put("password", meetingInfo.passWord)
                put("version", 1)
                put("mediaSid", sessionId)
            }
        } else {
            JSONObject().apply {
                put("bizType", "conference")
                put("display", memberInfo?.displayName)
                put("userId", memberInfo?.empId)
                put("joinReason", "normalPublisherStreamJoin")
                put("mtype", "main")
                put("participant", memberInfo?.memberUUID)
                put("ptype", "mux-pubsub")
                put("recvVideoDefault", false)
                put("room", meetingInfo.roomid)
                put("version", 2)
            }
        }

        /**
         * The configured video bitrate is added to bizInfo only when present, so the signaling
         * server receives it in either shape.
         */
        configs?.let { config ->
            if (config.commonConfig?.videoBitrate != null)
                bizInfo.put("videoBitrate", config.commonConfig?.videoBitrate)
        }

        /**
         * The registration token is userToken when one is passed, otherwise meetingInfo.token.
         * Each ICE server is mapped to an object with its credential, url and username.
         */
        val params = json {
            "bizInfo" to bizInfo
            "rtcWsRegInfo" to json {
                "shouldRegisterBack" to true
                "signalingServer" to wsUrl
                "regInfo" to json {
                    "appointmentId" to meetingInfo.appointmentId
                    "memberUuid" to selfUuid
                    "token" to (userToken ?: meetingInfo.token)
                    "zone" to meetingInfo.rtcZone
                }
            }
            "iceServices" to JSONArray(
                meetingInfo.iceServers?.map { server: AMSDKIceServer ->
                    json {
                        "credential" to server.credential
                        "url" to server.url
                        "username" to server.username
                    }
                }
            )
        }
        AMSDKLogger.debug(TAG, "build biz params:$params")
        return params
    }

    /**
     * Passes a detection result to the emitter only the first time it is called. Later callbacks
     * return true without emitting or recording anything. The emitter is never completed here.
     */
    private class OnceTimeDetectCompletionHandler(
        val emitter: ObservableEmitter<IceDetectResult>
    ) :
        AMRTCDetectCompletionHandler {

        private var isComplete = false

        override fun onDetectComplete(
            publicInfos: MutableList<AMRTCDetectPublicInfo>?,
            relayInfos: MutableList<AMRTCDetectRelayInfo>?,
            hostIp: String?
        ): Boolean {
            // only the first detection result is handled
            if (isComplete) {
                return true
            }

            AMSDKMonitor.recordProcess(
                PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT,
                result = true
            )

            isComplete = true
            AMSDKLogger.debug(
                TAG,
                "queryBestIceServer onDetectComplete:" + JSON.toJSONString(
                    publicInfos
                )
            )
            // Each list is cut to at most its first three entries: five public infos yield entries
            // 0 to 2, and two yield both. A null list stays null.
            val publicIps = if (publicInfos == null) null
            else if (publicInfos.size < 3) publicInfos
            else publicInfos.subList(0, 3)
            val rtts = if (relayInfos == null) null
            else if (relayInfos.size < 3) relayInfos
            else relayInfos.subList(0, 3)

            //选择使用公网Ip
            val bestIce = if (!publicIps.isNullOrEmpty()) {
                publicInfos?.get(0)?.ip ?: hostIp
            } else {
                hostIp
            }

            AMSDKMonitor.upateBestIce(bestIce)

            // The result carries the trimmed lists and the raw host IP, not the bestIce chosen
            // above.
            emitter.onNext(IceDetectResult(publicIps, rtts, hostIp))
            return true
        }
    }

    /**
     * rtc sdk will detect best ice connection for webrtc
     */
    protected fun queryBestIceServer(
        config: IAMSDKBaseMeetingConfig,
        iceServers: List<AMRTCIceServer>
    ): Observable<IceDetectResult> {
        // With no ICE servers, the step is marked failed and an all-null result is emitted at
        // once, without calling the detector.
        AMSDKMonitor.recordProcess(PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT)
        if (iceServers.isEmpty()) {
            AMSDKMonitor.recordProcess(
                PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT, result = false
            )
            return Observable.just(
                IceDetectResult(
                    null, null, null
                )
            )
        }
        // Detection starts only when subscribed, and again for each subscription. The result
        // arrives through the handler's callback.
        return createWrapObservable { emitter ->
            AMSDKLogger.debug(TAG, "queryBestIceServer iceServers:" + JSON.toJSONString(iceServers))
            try {
                AMRTCMediaLocalTurnDetect(
                    config.commonConfig.context,
                    OnceTimeDetectCompletionHandler(emitter)
                ).detectLocalTurnServerWithIceServices(iceServers)
            } catch (e: Exception) {
                // An exception thrown while creating the detector or starting detection is logged
                // as warning 1103 and marks the step failed. An all-null result is then emitted so
                // downstream steps can continue without ICE info.
                AMSDKMonitor.event(
                    "conference",
                    "initWarn",
                    mapOf(
                        "warnCode" to "1103",
                        "warnMsg" to e.localizedMessage
                    )
                )
                AMSDKLogger.warn(TAG, "detectLocalTurnServerWithIceServices failed:$e")
                AMSDKMonitor.recordProcess(
                    PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT, result = false
                )
                // 检测失败直接回调 IceServer 为空
                emitter.onNext(
                    IceDetectResult(
                        null, null, null
                    )
                )
            }
            // The lambda must return Any, so Unit is returned explicitly.
            Unit
        }
    }


    /**
     * Runs f with the emitter on every subscription and discards its return value, so f alone
     * decides when to emit, fail or complete.
     */
    protected fun <T> createWrapObservable(f: (emitter: ObservableEmitter<T>) -> Any): Observable<T> {
        return Observable.create { emitter ->
            f(emitter)
        }
    }


    // --------------data class-----------------

    interface InitializeCallBack {
        /**
         * Receives the config passed in to startInit together with the initialization result.
         */
        fun onSuccess(
            initConfig: IAMSDKBaseMeetingConfig,
            result: InitializeResult
        )

        /**
         * Codes raised in this class are 1120 for a missing parameter or context and 1122 for a
         * missing permission.
         */
        fun onFailed(errCode: String, msg: String)
    }
}
