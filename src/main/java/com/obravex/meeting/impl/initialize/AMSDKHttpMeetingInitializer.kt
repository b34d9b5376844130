/*
 * Runs HTTP-based meeting initialization as one RxJava chain: the ICE server list, an ICE
 * detection on it, the meeting info, then the device media config. Each step is a callback wrapped
 * in an observable and starts when the previous step emits. The meeting info step fills an
 * InitializeResult that the later steps share and creates the WebSocket message channel. The
 * finished result reaches the callback on the main thread. The ICE list and media config steps
 * turn their failures into warnings and continue, while meeting info failures end init with an
 * error code. cancel sets a flag, drops the callback and disposes the chain.
 */
package com.obravex.meeting.impl.initialize

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.actions.AMSDKNetworkMeetingActionHandlerImpl
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.status.AMSDKWebSocketMessageChannel
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKMonitor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Runs initialization over the host's network client (room and user configs): ICE server list,
 * ICE detection, meeting info, device media config. The status channel is then opened on the
 * meeting info's signallingServerUrl with its token.
 */
class AMSDKHttpMeetingInitializer : AMSDKMeetingInitializer() {

    private val TAG = "AMSDKHttpInitializer"
    /**
     * Checked in both subscribe branches, alongside clearing initCallback, so an outcome arriving
     * after cancel is dropped.
     */
    private var isCanceled = false
    private var initDisposable: Disposable? = null
    private var initCallback: InitializeCallBack? = null

    override fun startInit(config: IAMSDKBaseMeetingConfig, callback: InitializeCallBack) {
        // Any config other than an HTTP config fails at once with 1120, before any state is
        // touched.
        if (config !is IAMSDKHTTPMeetingConfig) {
            callback.onFailed("1120", "nonsupport init method")
            return
        }
        isCanceled = false
        initCallback = callback
        // When checkPermission returns false, init stops here and no request is made.
        if (config.commonConfig.enablePermission && !checkPermission(config.commonConfig, callback)) return

        val actionHandler = AMSDKNetworkMeetingActionHandlerImpl(config.networkClient)
        // Shared by the steps below: fillResult and fetchDeviceMediaConfigs write into it, and it
        // is handed to onSuccess at the end.
        val result = InitializeResult(AMSDKInternalMeetingConfigs(config.commonConfig.usePre).apply {
            commonConfig = config.commonConfig
        })
        result.meetingActionHandler = actionHandler
        // An empty string stands for an absent user or room. queryMeetingInfo then leaves that
        // parameter out.
        val userId = (config as? AMSDKUserMeetingConfig)?.userId ?: ""
        val memberUuid = (config as? AMSDKRoomMeetingConfig)?.roomUuid ?: ""

        // Each flatMap starts the next step for every value the previous step emits. An error from
        // any step skips the remaining steps and goes to the error branch.
        initDisposable = queryIceServerCandidates(actionHandler, userId)
                .flatMap { iceServers -> queryBestIceServer(config, iceServers) }
                .flatMap { iceResult -> queryMeetingInfo(actionHandler, config, memberUuid, userId, iceResult, result) }
                .flatMap {
                    // appointmentId was written by fillResult in the previous step. 0 is passed
                    // when it is null.
                    actionHandler.updateMeetingInfo(result.meetingConfigs.appointmentId ?: 0L)
                    fetchDeviceMediaConfigs(actionHandler, userId, result)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Delivered only while init has not been cancelled.
                    if (!isCanceled) initCallback?.onSuccess(config, result)
                }, { throwable ->
                    if (isCanceled) return@subscribe
                    AMSDKLogger.debug(TAG, "on init Failed, ${throwable.message}")
                    // A known init error keeps its own code and message. Anything else becomes
                    // 1123 with the throwable's message.
                    if (throwable is InitializeException) {
                        initCallback?.onFailed(throwable.initErrCode, throwable.initErrMessage)
                    } else {
                        initCallback?.onFailed("1123", throwable.message ?: "init failed $throwable")
                    }
                })
    }

    override fun cancel() {
        isCanceled = true
        initCallback = null
        // Once the flag is set and the callback is null, nothing reaches the caller after cancel,
        // even if a step's network callback still fires.
        initDisposable?.dispose()
    }

    /**
     * A failed list only warns (1101); init goes on without ICE servers.
     */
    private fun queryIceServerCandidates(handler: AMSDKNetworkMeetingActionHandlerImpl, userId: String): Observable<List<AMRTCIceServer>> {
        // The step is recorded as started here. The callbacks record whether it succeeded or
        // failed.
        AMSDKMonitor.recordProcess(PROGRESS_ICE_SERVER_GET_ICE_SERVER_LIST)
        return createWrapObservable { emitter ->
            handler.getIceServerList(mapOf("sdkVersion" to "1.0.0.4", "sysUserId" to userId),
                    object : AMSDKResultCallBack<String>() {
                        override fun onResult(result: String?) {
                            val iceList = mutableListOf<AMRTCIceServer>()
                            // A reply that is not valid JSON, or has no iceServerList, leaves
                            // servers null. The step is then recorded as failed but still emits an
                            // empty list.
                            val servers = try {
                                JSON.parseObject(result)?.getJSONArray("iceServerList")
                            } catch (e: Exception) {
                                null
                            }
                            servers?.forEach { server ->
                                if (server is JSONObject) {
                                    val url = server.getString("url")
                                    val username = server.getString("username")
                                    val credential = server.getString("credential")
                                    // Entries that are not objects, or lack any of url, username
                                    // or credential, are skipped. For example, of three entries
                                    // with one missing its credential, two servers are emitted.
                                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(credential)) {
                                        iceList.add(AMRTCIceServer(url, username, credential))
                                    }
                                }
                            }
                            // Success here only means the list was present, even if every entry
                            // was skipped.
                            AMSDKMonitor.recordProcess(PROGRESS_ICE_SERVER_GET_ICE_SERVER_LIST, result = servers != null)
                            emitter.onNext(iceList)
                        }

                        override fun onError(errCode: String, errMsg: String?) {
                            AMSDKMonitor.recordProcess(PROGRESS_ICE_SERVER_GET_ICE_SERVER_LIST, result = false)
                            AMSDKMonitor.event("conference", "initWarn",
                                    mapOf("warnCode" to "1101", "warnMsg" to "code:$errCode, msg:$errMsg"))
                            // An empty list instead of an error keeps the chain going to ICE
                            // detection.
                            emitter.onNext(emptyList())
                        }
                    })
        }
    }

    private fun queryMeetingInfo(handler: AMSDKNetworkMeetingActionHandlerImpl, config: IAMSDKHTTPMeetingConfig,
                                 memberUuid: String, userId: String, iceResult: IceDetectResult?,
                                 initResult: InitializeResult): Observable<Any> {
        AMSDKMonitor.recordProcess(PROGRESS_MEETING_INFO)
        return createWrapObservable { emitter ->
            val params = HashMap<String, String>()
            params["meetingUuid"] = config.commonConfig.meetingId
            params["clientVersion"] = "1.0.0.4"
            // Each id is sent only when given. A room config with no user therefore sends
            // memberUuid alone.
            if (memberUuid.isNotEmpty()) params["memberUuid"] = memberUuid
            if (userId.isNotEmpty()) params["userId"] = userId
            if (iceResult != null) {
                // The detection result is serialized to a string, put under iceDetection, and that
                // object is serialized again, so the value is JSON-encoded twice.
                params["iceServers"] = JSON.toJSONString(JSONObject().apply {
                    put("iceDetection", JSON.toJSONString(iceResult))
                })
            }
            handler.getMeetingInfo(config.commonConfig.meetingId, memberUuid, params,
                    object : AMSDKResultCallBack<AMSDKMeetingInfo>() {
                        override fun onResult(result: AMSDKMeetingInfo?) {
                            val meetingInfo = result
                            val selfUuid = meetingInfo?.memberInfo?.memberUUID
                            // Both an empty reply and one without the caller's own member UUID
                            // fail with 104. selfUuid is needed for the configs and the message
                            // channel.
                            if (meetingInfo == null || TextUtils.isEmpty(selfUuid)) {
                                AMSDKMonitor.recordProcess(PROGRESS_MEETING_INFO, result = false)
                                emitter.onError(InitializeException("104", "get empty meeting info"))
                                return
                            }
                            // Without signallingServerUrl the message channel has no address, so
                            // init fails here with 122.
                            if (TextUtils.isEmpty(meetingInfo.signallingServerUrl)) {
                                AMSDKMonitor.recordProcess(PROGRESS_MEETING_INFO, result = false)
                                emitter.onError(InitializeException("122", "meeting info has no signalling server"))
                                return
                            }
                            AMSDKMonitor.recordProcess(PROGRESS_MEETING_INFO, result = true)
                            // TextUtils.isEmpty also treats null as empty, so selfUuid is non-null
                            // here and the !! cannot throw.
                            fillResult(config, meetingInfo, selfUuid!!, initResult)
                            // The emitted value is ignored. Its arrival alone starts the next
                            // step.
                            emitter.onNext(1)
                        }

                        override fun onError(errCode: String, errMsg: String?) {
                            AMSDKMonitor.recordProcess(PROGRESS_MEETING_INFO, result = false)
                            // A transport error is reported with 104, like an empty reply, with
                            // errMsg, or the code when errMsg is null, as its message.
                            emitter.onError(InitializeException("104", errMsg ?: "code:$errCode"))
                        }
                    })
        }
    }

    private fun fillResult(config: IAMSDKHTTPMeetingConfig, meetingInfo: AMSDKMeetingInfo, selfUuid: String,
                           result: InitializeResult) {
        // A room config's isMcu is used when there is one. Otherwise a positive mcuAppointmentId
        // marks an MCU meeting; for example, a user config with mcuAppointmentId 0 gives false.
        val isMcu = (config as? AMSDKRoomMeetingConfig)?.isMcu ?: (meetingInfo.mcuAppointmentId > 0)
        val configs = result.meetingConfigs
        configs.isMcu = isMcu
        configs.roomId = meetingInfo.roomid
        // A room config's appointmentId likewise takes precedence over the meeting info's.
        // updateMeetingInfo reads this value in the next step.
        configs.appointmentId = (config as? AMSDKRoomMeetingConfig)?.appointmentId ?: meetingInfo.appointmentId
        configs.selfUuid = selfUuid
        configs.meetingId = config.commonConfig.meetingId
        configs.masterUserId = meetingInfo.masterUserId
        configs.masterMemberUUID = meetingInfo.masterMemberUUID
        configs.wsUserToken = meetingInfo.token
        // bizInfo from the config is used as it is. Params are built from the meeting info only
        // when bizInfo is null.
        result.bizParams = config.bizInfo ?: buildJsonParams(isMcu, selfUuid, meetingInfo, null, config)
        // Uses the configs' OkHttp client, the signalling URL checked above and the token, with an
        // empty string when the token is null.
        result.messageChannel = AMSDKWebSocketMessageChannel(configs.okHttpClient, meetingInfo.signallingServerUrl,
                selfUuid, meetingInfo.token ?: "")
    }

    /**
     * Never fails init; a missing config only warns (1102).
     */
    private fun fetchDeviceMediaConfigs(handler: AMSDKNetworkMeetingActionHandlerImpl, userId: String,
                                        initResult: InitializeResult): Observable<Any> {
        AMSDKMonitor.recordProcess(PROGRESS_FETCH_MEDIA_CONFIGS)
        return createWrapObservable { emitter ->
            handler.getDeviceMediaConfig(userId, object : AMSDKResultCallBack<String>() {
                override fun onResult(result: String?) {
                    // An empty config counts as a failure for the monitor but is still stored as
                    // it is, possibly null.
                    AMSDKMonitor.recordProcess(PROGRESS_FETCH_MEDIA_CONFIGS, result = !TextUtils.isEmpty(result))
                    initResult.mediaConfigs = result
                    emitter.onNext(1)
                }

                override fun onError(errCode: String, errMsg: String?) {
                    AMSDKMonitor.recordProcess(PROGRESS_FETCH_MEDIA_CONFIGS, result = false)
                    AMSDKMonitor.event("conference", "initWarn",
                            mapOf("warnCode" to "1102", "warnMsg" to "errCode:$errCode, errMsg:$errMsg"))
                    // After the 1102 warning the error is swallowed, so init still succeeds and
                    // mediaConfigs is not written.
                    emitter.onNext(1)
                }
            })
        }
    }
}
