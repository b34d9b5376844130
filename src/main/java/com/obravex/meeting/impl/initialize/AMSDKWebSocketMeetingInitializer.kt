/*
 * Initializes a meeting over a WebSocket status channel and reports exactly one outcome to the
 * caller. startInit checks the config, resets state in prepareInitialize, then opens the channel
 * in startStatusWebSocket. When the channel reports onConnected, an Rx chain runs these steps in
 * order: register, start the heartbeat, fetch ICE servers, probe them, fetch meeting info, then
 * fetch device media configs, with the result delivered on the main thread. Every step reads and
 * writes the shared initialResult, meetingConfig and userToken, so startInit must run before any
 * channel callback or cancel. The DelegateCallBack wrapper and the isCanceled and isInitCompleted
 * flags make sure only the first outcome reaches the caller.
 */
package com.obravex.meeting.impl.initialize

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.InternalDefaultLoggerPrinter
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKChannelObserver
import com.obravex.meeting.impl.status.AMSDKEcologyClientMessageBridgeImpl
import com.obravex.meeting.impl.status.AMSDKMessageCallBack
import com.obravex.meeting.impl.status.AMSDKMessageChannel
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.status.AMSDKWebSocketMessageChannel
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKMonitor
import com.obravex.meeting.impl.utils.json
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AMSDKWebSocketMeetingInitializer : AMSDKMeetingInitializer(), AMSDKChannelObserver {

    private val TAG = "AMSDKWebSocketInitializer"
    /**
     * Set by cancel and cleared by prepareInitialize. Connection and Rx callbacks check it so work
     * that finishes late does nothing after a cancel.
     */
    private var isCanceled = false
    /**
     * Set by DelegateCallBack on the first success or failure. cancel also reads it to decide
     * whether the channel still needs disconnecting.
     */
    private var isInitCompleted = false
    private lateinit var initCallback: DelegateCallBack

    /**
     * Holds the subscription to the onConnected chain so cancel can dispose it.
     */
    private var initDisposable: Disposable? = null
    private lateinit var initialResult: InitializeResult
    private lateinit var meetingConfig: IAMSDKWSMeetingConfig

    /**
     * Assigned in startStatusWebSocket before connect, so the register message and the message
     * bridge always see the meeting token.
     */
    private lateinit var userToken: String

    /**
     * Only logs. Initialization does not react to pushed messages.
     */
    override fun onReceived(type: String, message: AMSDKWSMessageResponse, from: String) {
        AMSDKLogger.debug(TAG, "onReceived type:$type content:${message.data} from:$from")
    }

    override fun onConnected() {
        AMSDKLogger.debug(TAG, "onConnected")
        // If cancel ran before the connection finished, the init chain is never started.
        if (isCanceled) return
        val parseProps = initialResult

        val wsChannel = parseProps.messageChannel
        // The channel can already be null here if cancel cleared it. In that case the start fails
        // with code 122.
        if (wsChannel == null) {
            initCallback.onFailed("122", "message channel is null while start register")
            return
        }
        val safeWsChannel = initialResult.messageChannel
        initialResult.meetingActionHandler = AMSDKEcologyClientMessageBridgeImpl(safeWsChannel!!, 0L, null, userToken)
        // Each flatMap waits for the previous step to emit once. The heartbeat starts only after
        // registration succeeds. The ICE, meeting-info and media-config steps call through the
        // meetingActionHandler built on the line above, so that handler must exist before the
        // chain is subscribed.
        initDisposable = Observable.just(wsChannel)
            .flatMap { sendRegisterMsg(wsChannel) } // 注册
            .map { wsChannel.startHeatBeat() }
            .flatMap { queryIceServerCandidates(meetingConfig) } // 获取Ice Server 列表
            .flatMap { iceServers -> queryBestIceServer(meetingConfig as IAMSDKBaseMeetingConfig, iceServers) }// Ice 服务器探测
            .flatMap { iceResult -> queryMeetingInfo(meetingConfig, iceResult) } // 会议信息接口
            .flatMap {
                // The appointmentId used here was written by queryMeetingInfo in the step before.
                // When it is null, 0 is passed.
                initialResult.meetingActionHandler?.updateMeetingInfo(initialResult.meetingConfigs.appointmentId ?: 0L)
                fetchDeviceMediaConfigs(meetingConfig.userId)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Removing the observer on success means a later onDisconnect no longer reaches
                // this initializer. The channel itself stays open.
                initialResult.messageChannel?.removeChannelObserver(this@AMSDKWebSocketMeetingInitializer)
                initCallback.onSuccess(meetingConfig, initialResult)
            }, { throwable ->
                if (isCanceled) return@subscribe
                // Steps in this class wrap their failures in InitializeException, so their own
                // codes (126, 104) reach the caller. Any other throwable is reported under the
                // generic code 1123.
                if (throwable is InitializeException) {
                    initCallback.onFailed(
                        throwable.initErrCode,
                        throwable.initErrMessage ?: throwable.localizedMessage
                    )
                } else {
                    initCallback.onFailed("1123", throwable.message ?: "init failed ${throwable.localizedMessage}")
                }
                AMSDKLogger.debug(TAG, "on init Failed, ${throwable.message}")
                // The observer stays attached on failure. The onDisconnect that this triggers goes
                // to DelegateCallBack, which drops it because isInitCompleted is already set.
                initialResult.messageChannel?.disconnect(false)
            })
    }


    /**
     * Emits a single marker when the server accepts the register message carrying the token. A
     * channel failure is turned into InitializeException 126, which ends the init chain.
     */
    private fun sendRegisterMsg(channel: AMSDKMessageChannel): Observable<Any> {
        return createWrapObservable { emitHandle ->
            val registerMsg = AMSDKChannelMsgBody("wsmessage","register",
                json {
                "token" to userToken
            }
            )
            channel.sendMessage(registerMsg, object : AMSDKMessageCallBack {
                override fun onSuccess(responseBody: String?) {
                    // The SLS update is best-effort: it only records a warning, so registration
                    // still succeeds when it fails.
                    checkAndUpdateSLSInfo(responseBody)
                    emitHandle.onNext(1)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    emitHandle.onError(
                        InitializeException(
                            "126",
                            "register message channel failed, code:$errCode, msg:$errMsg"
                        )
                    )
                }

            })
        }
    }

    /**
     * Reads the slsInfo string from the register response and passes it to the logger printer.
     * Warning 1104 is recorded in three cases: the body is null, the field is missing, or the
     * printer is not an InternalDefaultLoggerPrinter. It is also recorded when updateSlsInfo
     * returns false.
     */
    private fun checkAndUpdateSLSInfo(responseBody: String?) {
        val slsInfo = responseBody?.run {
            JSON.parseObject(this).getString("slsInfo")
        }
        slsInfo?.let {
            (meetingConfig.commonConfig.loggerPrinter as? InternalDefaultLoggerPrinter)?.run {
                if (!updateSlsInfo(it)) {
                    AMSDKMonitor.event(
                        "conference",
                        "initWarn",
                        mapOf(
                            "warnCode" to "1104",
                            "warnMsg" to "get sls token info failed, $responseBody"
                        )
                    )
                }
                // Leaves the method so the fallback warning below is not recorded a second time.
                return
            }
        }
        AMSDKMonitor.event(
            "conference",
            "initWarn",
            mapOf(
                "warnCode" to "1104",
                "warnMsg" to "get sls token info failed, $responseBody"
            )
        )

    }


    override fun onDisconnect(errorMsg: String) {
        AMSDKLogger.debug(TAG, "onDisconnect msg:$errorMsg")
        // Disconnects that happen after success or failure was already reported are ignored by
        // DelegateCallBack. Only a drop during initialization reaches the caller, with code 122.
        initCallback.onFailed("122", errorMsg)
    }

    /**
     * This step never ends the chain with an error. Every failure path records warning 1101 and
     * emits an empty list, so initialization goes on without usable ICE servers.
     */
    private fun queryIceServerCandidates(config: IAMSDKWSMeetingConfig): Observable<List<AMRTCIceServer>> {
        return createWrapObservable { resultHandle ->
            AMSDKMonitor.recordProcess("meeting.detectIceServer.getIceServerList")
            val callBack = object : AMSDKResultCallBack<String>() {
                override fun onResult(result: String?) {
                    val iceServerList =
                        JSON.parseArray(JSON.parseObject(result)?.getString("iceServerList"))
                    // A missing or unreadable iceServerList field is treated like an empty list
                    // rather than an error.
                    if (iceServerList == null) {
                        AMSDKMonitor.event(
                            "conference",
                            "initWarn",
                            mapOf(
                                "warnCode" to "1101",
                                "warnMsg" to "get ice server list parse empty:$result"
                            )
                        )
                        AMSDKMonitor.recordProcess("meeting.detectIceServer.getIceServerList", result = false)
                        resultHandle.onNext(emptyList())
                    } else {
                        AMSDKMonitor.recordProcess("meeting.detectIceServer.getIceServerList", result = true)
                        val iceList = mutableListOf<AMRTCIceServer>()
                        // An entry is kept only if it is a JSON object with a non-empty username,
                        // credential and url. For example, three entries where one has no
                        // credential give a list of two servers.
                        for (server in iceServerList) {
                            if (server is JSONObject) {
                                val username = server.getString("username")
                                val password = server.getString("credential")
                                val pushUrl = server.getString("url")
                                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(pushUrl)) {
                                    iceList.add(AMRTCIceServer(pushUrl, username, password))
                                }
                            }
                        }
                        resultHandle.onNext(iceList)
                    }
                }

                override fun onError(errCode: String, errMsg: String?) {
                    AMSDKMonitor.recordProcess("meeting.detectIceServer.getIceServerList", result = false)
                    AMSDKMonitor.event(
                        "conference",
                        "initWarn", mapOf(
                            "warnCode" to "1101",
                            "warnMsg" to "code:$errCode, msg:$errMsg"
                        )
                    )
                    resultHandle.onNext(emptyList<AMRTCIceServer>())
                }

            }

            // The fallback runs when this call expression yields null, which includes the case
            // where meetingActionHandler is null.
            initialResult.meetingActionHandler?.getIceServerList(
                mapOf(
                    "sdkVersion" to "1.0.0.4",
                    "sysUserId" to config.userId
                ), callBack
            )
                ?: run {
                    AMSDKMonitor.recordProcess("meeting.detectIceServer.getIceServerList", result = false)
                    AMSDKMonitor.event(
                        "conference",
                        "initWarn",
                        mapOf(
                            "warnCode" to "1101",
                            "warnMsg" to "message channel is null while query ice server list"
                        )
                    )
                    resultHandle.onNext(emptyList<AMRTCIceServer>())
                }
        }
    }


    /**
     * Null iceResult sends "iceServers" empty, so it is skipped. Otherwise the detection result goes under
     * "iceDetection".
     */
    private fun queryMeetingInfo(config: IAMSDKWSMeetingConfig, iceResult: IceDetectResult?): Observable<Any> {
        AMSDKLogger.debug(TAG, "buildBizParamsWithMeetingInfo iceResult:$iceResult ${JSON.toJSONString(iceResult)}")
        AMSDKMonitor.recordProcess("meeting.getMeetingInfo")
        return createWrapObservable { resultHandle ->
            val resultJson = iceResult?.run { JSON.toJSONString(iceResult) }?.run {
                JSON.toJSONString(
                    json {
                        "iceDetection" to this@run
                    }
                )
            }
            initialResult.meetingActionHandler?.getMeetingInfo(
                meetingConfig.commonConfig.meetingId,
                meetingConfig.memberUuid,
                mapOf("iceServers" to (resultJson ?: ""), "userId" to config.userId),
                object : AMSDKResultCallBack<AMSDKMeetingInfo>() {

                    override fun onResult(meetingInfo: AMSDKMeetingInfo?) {
                        // This failure errors the stream, so the error handler reports it.
                        if (meetingInfo == null) {
                            resultHandle.onError(InitializeException("104", "get empty meeting info"))
                            AMSDKMonitor.recordProcess("meeting.getMeetingInfo", result = false)
                            return
                        }
                        AMSDKMonitor.recordProcess("meeting.getMeetingInfo", result = true)
                        // A positive mcuAppointmentId marks an MCU meeting. For example, 0 gives
                        // false.
                        val isMcu = meetingInfo.mcuAppointmentId > 0
                        val selfUuid = meetingInfo.memberInfo.memberUUID
                        initialResult.meetingConfigs.isMcu = isMcu
                        initialResult.meetingConfigs.roomId = meetingInfo.roomid
                        initialResult.meetingConfigs.appointmentId = meetingInfo.appointmentId
                        initialResult.meetingConfigs.selfUuid = selfUuid
                        // The meetingId comes from the caller's config, not from the server
                        // response.
                        initialResult.meetingConfigs.meetingId = meetingConfig.commonConfig.meetingId
                        initialResult.meetingConfigs.masterUserId = meetingInfo.masterUserId
                        initialResult.meetingConfigs.masterMemberUUID = meetingInfo.masterMemberUUID
                        initialResult.bizParams = buildJsonParams(
                            isMcu,
                            selfUuid,
                            meetingInfo,
                            null,
                            config,
                            userToken
                        )
                        // Cleared here so that only fetchDeviceMediaConfigs, the next step, fills
                        // in this value.
                        initialResult.mediaConfigs = null
                        resultHandle.onNext(1)
                    }

                    override fun onError(errCode: String, errMsg: String?) {
                        AMSDKMonitor.recordProcess("meeting.getMeetingInfo", result = false)
                        // When errMsg is null the fallback message still includes it. For example,
                        // code 500 gives "code:500, msg:null".
                        resultHandle.onError(
                            InitializeException(
                                "104",
                                errMsg ?: "code:$errCode, msg:$errMsg"
                            )
                        )
                    }
                }
            ) ?: run {
                // This runs when the call expression yields null. Unlike the ICE and media-config
                // steps, that ends initialization with code 104.
                AMSDKMonitor.recordProcess("meeting.getMeetingInfo", result = false)
                resultHandle.onError(
                    InitializeException(
                        "104",
                        "message channel is null while query meeting info"
                    )
                )
            }
        }
    }

    /**
     * This step always emits exactly one marker, whether it succeeds, fails or has no handler, so
     * a missing media config never fails initialization. Problems are recorded only as warning
     * 1102.
     */
    private fun fetchDeviceMediaConfigs(userId: String): Observable<Any> {
        AMSDKMonitor.recordProcess("meeting.getClientConfig")
        return createWrapObservable{ resultHandle ->
            initialResult.meetingActionHandler?.getDeviceMediaConfig(userId,
                object : AMSDKResultCallBack<String>() {
                    override fun onResult(result: String?) {
                        if (TextUtils.isEmpty(result)) {
                            AMSDKMonitor.recordProcess("meeting.getClientConfig", result = false)
                            AMSDKMonitor.event(
                                "conference",
                                "initWarn",
                                mapOf(
                                    "warnCode" to "1102",
                                    "warnMsg" to "get device media config empty"
                                )
                            )
                        } else {
                            AMSDKMonitor.recordProcess("meeting.getClientConfig", result = true)
                        }
                        AMSDKLogger.debug("Initializer", "getDeviceMediaConfig $result")
                        // A null or empty result is stored as is, after the warning above.
                        initialResult.mediaConfigs = result
                        resultHandle.onNext(1)
                    }

                    override fun onError(errCode: String, errMsg: String?) {
                        AMSDKMonitor.recordProcess("meeting.getClientConfig", result = false)
                        AMSDKMonitor.event(
                            "conference",
                            "initWarn", mapOf(
                                "warnCode" to "1102",
                                "warnMsg" to "errCode:$errCode, errMsg:$errMsg"
                            )
                        )
                        resultHandle.onNext(1)
                    }
                }) ?: run {
                AMSDKMonitor.recordProcess("meeting.getClientConfig", result = false)
                AMSDKMonitor.event(
                    "conference",
                    "initWarn",
                    mapOf(
                        "warnCode" to "1102",
                        "warnMsg" to "message channel is null while query device media configs"
                    )
                )
                resultHandle.onNext(1)
            }
        }

    }

    /**
     * Configs of any other type fail at once with 1120. The permission check runs only when
     * enablePermission is set, and a false result stops the start. Any failure from that check is
     * reported by checkPermission through the passed callback.
     */
    override fun startInit(config: IAMSDKBaseMeetingConfig, callback: InitializeCallBack) {
        if (config !is IAMSDKWSMeetingConfig) {
            callback.onFailed("1120","nonsupport init method")
            return
        }
        if (!prepareInitialize(config, callback)) return
        if (config.commonConfig.enablePermission && !checkPermission(config.commonConfig, callback)) return
        // meetingConfig is read here, so this call has to come after prepareInitialize, which
        // assigns it.
        startStatusWebSocket(meetingConfig.meetingToken, meetingConfig.meetingDomain)
    }

    private fun startStatusWebSocket(meetingToken: String, meetingDomain: String) {
        if (isCanceled) return
        val scSuffix = if (meetingConfig.commonConfig.securityTransPort) "s" else ""
        val url = "http${scSuffix}://$meetingDomain/aliyunmeeting/websocket/channelwithauth"
        val wsChannel = AMSDKWebSocketMessageChannel(
            initialResult.meetingConfigs.okHttpClient,
            url,
            meetingConfig.memberUuid,
            meetingToken
        )
        this.userToken = meetingToken
        initialResult.meetingConfigs.wsUserToken = userToken
        initialResult.messageChannel = wsChannel
        // The observer is added before connect so that onConnected cannot fire before this
        // initializer is listening.
        wsChannel.addChannelObserver(this)
        wsChannel.connect()
    }

    /**
     * Must only be called after startInit, because initCallback and initialResult are lateinit.
     * The flag is set first so that callbacks still in flight bail out. The delegate is then
     * released, so no success or failure reaches the caller after a cancel.
     */
    override fun cancel() {
        isCanceled = true
        initDisposable?.dispose()
        initCallback.onCancel()
        // After a completed initialization the channel is left connected, and only this
        // initializer's reference to it is dropped.
        if (!isInitCompleted) {
            initialResult.messageChannel?.disconnect(false)
        }
        initialResult.messageChannel = null
    }

    /**
     * Resets both flags and builds a fresh InitializeResult, so the same instance can start again
     * after an earlier attempt. A false return means the failure was already reported through
     * initCallback.
     */
    private fun prepareInitialize(
        config: IAMSDKWSMeetingConfig,
        callback: InitializeCallBack
    ): Boolean {
        isCanceled = false
        isInitCompleted = false
        initCallback = DelegateCallBack(callback)
        initialResult = InitializeResult(AMSDKInternalMeetingConfigs().apply {
            commonConfig = config.commonConfig
            isWebSocketMeetingController = true
        })
        this.meetingConfig = config
        if (isCanceled) return false
        // An empty token or domain would make the WebSocket URL or the registration useless, so
        // the start fails with code 1120 before any connection is made.
        if (TextUtils.isEmpty(meetingConfig.meetingToken) || TextUtils.isEmpty(meetingConfig.meetingDomain)) {
            initCallback.onFailed("1120", "meetingToken or meetingDomain should not be empty")
            return false
        }

        return true
    }

    /**
     * Passes only the first success or failure to the wrapped callback. isInitCompleted is set
     * even when canceled, so later outcomes are dropped as well.
     */
    inner class DelegateCallBack(private var delegate: InitializeCallBack?) : InitializeCallBack {
        override fun onSuccess(
            initConfig: IAMSDKBaseMeetingConfig,
            result: InitializeResult
        ) {
            if (isInitCompleted) return
            isInitCompleted = true
            if (isCanceled) return
            delegate?.onSuccess(initConfig, result)
        }

        override fun onFailed(errCode: String, msg: String) {
            if (isInitCompleted) return
            isInitCompleted = true
            if (isCanceled) return
            delegate?.onFailed(errCode, msg)
        }

        fun onCancel() {
            // Dropping the delegate means a success or failure that arrives after cancel has
            // nowhere to go.
            delegate = null
        }

    }
}
