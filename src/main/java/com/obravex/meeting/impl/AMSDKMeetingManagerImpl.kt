/*
 * Runs one meeting session on Android, from the raw join configs through media, status and member
 * handling to teardown. joinMeeting picks an HTTP or WebSocket initializer. initMediaConnection
 * then builds the RTC media connection, the status-message bridge and a fresh member manager, and
 * realJoinMeeting starts the status channel, a one-minute join timeout and periodic stats
 * reporting. The inner ConferenceCallBackHandler is the one listener given to the media
 * connection, the bridge and the member manager, and it turns their events into member updates,
 * status changes and internal leave codes. Most endings pass through dispatcherLeaveRoom, which
 * maps a code to an error or finish callback before realLeaveMeeting tears everything down;
 * meetingStatus is the shared state that most methods check first.
 */
package com.obravex.meeting.impl

import android.content.Context
import android.media.AudioManager
import android.os.Environment
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.connection.AMRTCMediaConnectionConfig
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEvent
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEventCallback
import com.obravex.mediasdk.connection.AMRTCMediaStreamController
import com.obravex.mediasdk.connection.AMRTCMediaStreamEvent
import com.obravex.mediasdk.connection.AMRTCStatsCallback
import com.obravex.mediasdk.connection.AMRTCStatsGroupListener
import com.obravex.mediasdk.log.AMRTCLogger
import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback
import com.obravex.mediasdk.stream.AMRTCMediaStreamOptions
import com.obravex.mediasdk.stream.AMRTCMediaStreamState
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMediaStatusCallBack
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKMeetingStatus.STATUS_ERROR
import com.obravex.meeting.api.AMSDKMeetingStatus.STATUS_FINISHED
import com.obravex.meeting.api.AMSDKMeetingStatus.STATUS_IDLE
import com.obravex.meeting.api.AMSDKMeetingStatus.STATUS_JOINED
import com.obravex.meeting.api.AMSDKMeetingStatus.STATUS_JOINING
import com.obravex.meeting.api.AMSDKMeetingStatus.STATUS_REJOINING
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.device.AMSDKDeviceManagerImpl
import com.obravex.meeting.impl.initialize.AMSDKHttpMeetingInitializer
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.initialize.AMSDKWebSocketMeetingInitializer
import com.obravex.meeting.impl.initialize.IAMSDKHTTPMeetingConfig
import com.obravex.meeting.impl.initialize.IAMSDKWSMeetingConfig
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.member.AMSDKMeetingClientImpl
import com.obravex.meeting.impl.member.AMSDKMeetingDevice
import com.obravex.meeting.impl.member.AMSDKMemberManager
import com.obravex.meeting.impl.member.AMSDKUserMsg
import com.obravex.meeting.impl.member.OnlineUserChangeListener
import com.obravex.meeting.impl.status.AMSDKClientMessageBridge
import com.obravex.meeting.impl.status.AMSDKClientMessageObserver
import com.obravex.meeting.impl.status.AMSDKEcologyClientMessageBridgeImpl
import com.obravex.meeting.impl.status.AMSDKInternalClientMessageBridgeImpl
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKMonitor
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import org.webrtc.MediaConfigureParamters
import org.webrtc.StatsReport
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates

/**
 * <p>
 * 提供会中事件通知和管理会议
 */
class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {

    /**
     * Holds the feed currently shown in HD. It keeps its own references, so initMediaConnection
     * rebinds it after replacing the connection and member manager, and realLeaveMeeting releases
     * it.
     */
    private var hDManager: AMSDKHDManager
    /**
     * Set through compareAndSet in switchCamera; switchCamera itself never sets it back to false.
     * It is internal, so other classes in this module can read or reset it.
     */
    internal var isSwitchingCamera: AtomicBoolean = AtomicBoolean(false)

    /**
     * Time in milliseconds of the last switch request that was let through. A new request passes
     * once 1500 ms have gone by, even while isSwitchingCamera is still true.
     */
    private var lastSwitchCameraTimeStamp: Long = 0

    /**
     * Handle of the pending join timeout, or null when none is scheduled; stopJoinRoomTimeoutTask
     * cancels it and clears it.
     */
    private var joinRoomTask: AMSDKSchedulerUtils.AMSDKTask? = null

    /**
     * Microphone enable state saved on a transient audio-focus loss, so that focus gain can put it
     * back.
     */
    private var autoAdjustAudioEnableRecord: Boolean = false
    /**
     * True after a transient focus loss has muted the microphone. The public muteAudio clears it,
     * so an explicit mute is not undone when focus comes back.
     */
    private var needRestoreAutoAdjustAudioStatus: Boolean = false
    /**
     * Created once in init and shared as the listener for the bridge, the media connection,
     * streams and the member manager.
     */
    private val meetingCallbackHandler: ConferenceCallBackHandler
    /**
     * Sends meeting actions (mute, call, hang up) to the server. When nothing set it earlier,
     * initMediaConnection falls back to the bridge if the bridge also implements this interface.
     */
    internal var meetingActionHandler: AMSDKMeetingActionHandler? = null
    private var clientMessageBridge: AMSDKClientMessageBridge? = null

    internal var mediaConnection: AMRTCMediaConnection? = null
    private var deviceMediaConfigs: String? = null
    /**
     * Created empty in init so that the getters work before joining. initMediaConnection replaces
     * it with a configured instance, and realJoinMeeting registers the state listener on that
     * replacement.
     */
    private var memberManager: AMSDKMemberManager
    /**
     * Every read and write goes through the MeetingStatusObservable delegate, which starts at
     * STATUS_IDLE and is given this manager.
     */
    internal var meetingStatus: AMSDKMeetingStatus by MeetingStatusObservable(STATUS_IDLE, this)

    /**
     * Wraps the application's callback. joinMeeting sets its delegate, and every ending path calls
     * stopMeetingCallBack on it.
     */
    internal var meetingCallback: AMSDKMainThreadCallBack

    /**
     * Meeting-wide settings read by nearly every method; the chosen initializer is also stored
     * here so that teardown can cancel it.
     */
    internal var meetingConfigs: AMSDKInternalMeetingConfigs = AMSDKInternalMeetingConfigs()

    init {
        AMSDKLogger.debug(LOG_TAG, "create new meeting manager")
        // Registers this instance in the shared holder as soon as it is constructed.
        AMSDKInstanceHolder.meetingManager = this
        meetingCallbackHandler = ConferenceCallBackHandler()

        memberManager = AMSDKMemberManager()
        hDManager = AMSDKHDManager()
        meetingCallback = AMSDKMainThreadCallBack()
    }

    /**
     * transformConfigs turns the raw map into a typed config and receives the init callback. The
     * runtime type of the result chooses the initializer: a WebSocket config takes the member uuid
     * from the config object, and an HTTP config reads "memberUuid" from the raw map. Any other
     * result, null included, fails the callback with the whole map serialized as JSON.
     */
    private fun initMeeting(configs: Map<String, Any?>, callBack: AMSDKActionCallBack) {
        val initCallBack = MeetingInitCallBack(this, callBack)
        val config = AMSDKMeetingInitializer.transformConfigs(configs, initCallBack)
        // Gets a null meeting id when the map could not be converted.
        AMSDKMonitor.preUpdateMeetingInfo(config?.commonConfig?.meetingId)
        val loggerPrinter = config?.commonConfig?.loggerPrinter
        // The logger is re-initialized only when a config exists and carries a printer; otherwise
        // the printer set in joinMeeting stays in place.
        if (config != null && loggerPrinter != null) {
            AMSDKLogger.init(loggerPrinter, AMSDKSystemUtils.isDebuggable(config.commonConfig.context))
        }
        if (config is IAMSDKWSMeetingConfig) {
            AMSDKMonitor.updateMeetingInfo(null, config.commonConfig.meetingId, config.memberUuid, false)
            meetingConfigs.meetingInitializer = AMSDKWebSocketMeetingInitializer().apply { startInit(config, initCallBack) }
        } else if (config is IAMSDKHTTPMeetingConfig) {
            AMSDKMonitor.updateMeetingInfo(null, config.commonConfig.meetingId, configs["memberUuid"] as? String, false)
            meetingConfigs.meetingInitializer = AMSDKHttpMeetingInitializer().apply { startInit(config, initCallBack) }
        } else {
            callBack.onFailed("nonsupport meeting config data:" + JSON.toJSONString(configs))
        }
    }

    /**
     * Builds the media side once initialization has succeeded. It requires meetingStatus to still
     * be STATUS_JOINING; otherwise it leaves with "1121", which dispatcherLeaveRoom ends as
     * UNEXPECTED_STATUS, and the callback is never called.
     */
    internal fun initMediaConnection(initResult: AMSDKMeetingInitializer.InitializeResult,
                                    callBack: AMSDKActionCallBack?) {
        deviceMediaConfigs = initResult.mediaConfigs
        AMRTCLogger.debug(LOG_TAG, "initMediaConnection")
        if (meetingStatus != STATUS_JOINING) {
            dispatcherLeaveRoom("1121", null, "meeting already init ")
            return
        }
        // Uses the initializer's action handler when it is also a bridge. Otherwise channelType 1
        // gets the ecology bridge with the WebSocket user token and any other value gets the
        // internal bridge. Both fallbacks require a non-null message channel and appointment id.
        clientMessageBridge = initResult.meetingActionHandler as? AMSDKClientMessageBridge
                ?: if (meetingConfigs.commonConfig.channelType == 1) {
                    AMSDKEcologyClientMessageBridgeImpl(initResult.messageChannel!!, meetingConfigs.appointmentId!!,
                            meetingCallbackHandler, meetingConfigs.wsUserToken)
                } else {
                    AMSDKInternalClientMessageBridgeImpl(initResult.messageChannel!!, meetingConfigs.appointmentId!!,
                            meetingCallbackHandler)
                }
        // The handler is registered as the message observer even when the bridge came from the
        // initializer.
        clientMessageBridge?.updateMessageObserver(meetingCallbackHandler)

        // When dataChannel is not configured it defaults to !isMcu, so an MCU meeting has no data
        // channel unless the config forces one; bandwidth estimation is likewise enabled only for
        // non-MCU meetings.
        val config = AMRTCMediaConnectionConfig.Builder()
                .mediaConnectionMode(meetingConfigs.commonConfig.connectionMode)
                .captureToTexture(true)
                .context(meetingConfigs.appContext)
                .okHttpClient(meetingConfigs.okHttpClient)
                .eglBase(meetingConfigs.commonConfig.elgBase.getRtcEglBase())
                .mediaConfigs(initResult.mediaConfigs)
                .dataChannelFlag(meetingConfigs.commonConfig.dataChannel ?: !meetingConfigs.isMcu)
                .enableVideoHwAcceleration(false)
                .useSimulcast(true)
                .clientType(meetingConfigs.commonConfig.clientType)
                .enableLogger(AMSDKSystemUtils.isDebuggable(meetingConfigs.appContext))
                .enableBWE(!meetingConfigs.isMcu)
                .enableAudioProximity(false)
                .useSpeakerLouder(meetingConfigs.commonConfig.defaultSpeakerOpen)
                .build()

        AMSDKLogger.debug(LOG_TAG, "init media connection with bizParams: " + initResult.bizParams)
        // The last constructor argument is the handler only when the meeting has no video, and
        // null when video is supported.
        mediaConnection = AMRTCMediaConnection(meetingCallbackHandler, initResult.bizParams, config, null,
                if (meetingConfigs.commonConfig.supportVideo) null else meetingCallbackHandler)
        (AMSDKDeviceManager.getManager(meetingConfigs.commonConfig.context) as? AMSDKDeviceManagerImpl)?.let {
            mediaConnection?.audioManager?.addAudioManagerEvents(it.getAudioEvents())
        }
        // Runs after the connection exists, because starting the dump goes through
        // mediaConnection.
        checkAndStartAecDump()
        if (null == meetingActionHandler) {
            meetingActionHandler = clientMessageBridge as? AMSDKMeetingActionHandler
        }
        // A fresh member manager for each connection, wired with the online-user listener, the
        // master ids and our own uuid.
        memberManager = AMSDKMemberManager().apply {
            setOnlineUserChangeListener(meetingCallbackHandler)
            setMasterMemberUuid(meetingConfigs.masterUserId, meetingConfigs.masterMemberUUID)
            setMyId(meetingConfigs.selfUuid)
        }
        // Must come after both replacements above, or HD switching and the stats label would point
        // at the old objects.
        hDManager.init(mediaConnection, memberManager)
        checkAutoAdjustAudioChange()
        // The callback is told of success only after the connection, bridge, member and HD state
        // are all in place.
        callBack?.onSuccess()
    }

    private fun checkAndStartAecDump() {
        if (!meetingConfigs.commonConfig.enableAecDump) {
            return
        }
        initAecDumpFile().let {
            mediaConnection?.startAECDump(it.absolutePath, meetingConfigs.commonConfig.aecDumpFileLimitSize)
        }
    }

    /**
     * Without a configured path it creates Download/AecDump under external storage and a file
     * named audio_ plus a yyyy-MM-dd HH:mm:ss timestamp plus .aecdump, replacing any file of the
     * same name. With a configured path it creates missing parent directories and the file only if
     * absent, so an existing file is kept. Failures are only printed, and the File is returned
     * either way.
     */
    private fun initAecDumpFile(): File {
        val file: File
        if (TextUtils.isEmpty(meetingConfigs.commonConfig.aecDumpFilePath)) {
            // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device locale.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val fileDir = File(Environment.getExternalStorageDirectory(), "Download/AecDump")
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            file = File(fileDir, "audio_${sdf.format(System.currentTimeMillis())}.aecdump")
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    file.delete()
                    file.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // For a bare file name parentFile is null; the exception this raises is caught by the
            // outer try and the File is still returned.
            file = File(meetingConfigs.commonConfig.aecDumpFilePath)
            try {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * wsChannel comes from joinMeeting and is true when the action handler is the ecology bridge;
     * that bridge starts its status events, while any other bridge is connected.
     */
    private fun realJoinMeeting(wsChannel: Boolean) {
        memberManager.addStateChangeListener(meetingCallbackHandler)
        if (wsChannel) {
            (clientMessageBridge as? AMSDKEcologyClientMessageBridgeImpl)?.startStatusEvent()
        } else {
            clientMessageBridge?.connect()
        }
        // The timeout starts before stats polling, so a join that never completes still ends after
        // one minute.
        startJoinRoomTimeoutTask()
        // Each stats group is logged and sent to the monitor under module "conference". When an HD
        // feed is set, it adds memberUserName: "screen-" plus the owner's name for a screen share,
        // the user's name (or "") for a known client, and the raw uuid with module switched to
        // "projector" when no client user is found.
        mediaConnection?.startGetStats(
                object : AMRTCStatsGroupListener {
                    override fun onGetStatsGroup(mediaStats: String) {
                        AMSDKLogger.debug(LOG_TAG, "amrtc stats $mediaStats")
                        val infos = HashMap<String, String>()
                        var module = "conference"
                        infos["mediaStatus"] = (mediaStats)
                        infos["level"] = "info"
                        hDManager.getHDUuid()?.let {
                            val client = when {
                                AMSDKMeetingDevice.isSharingScreen(it) -> {
                                    memberManager.getShareUser(it)
                                }
                                else -> {
                                    memberManager.getClient(it)
                                }
                            }
                            val userName = if (client?.user != null) {
                                if (AMSDKMeetingDevice.isSharingScreen(it)) {
                                    "screen-" + client.user?.name
                                } else {
                                    (client.user?.name ?: "")
                                }
                            } else {
                                module = "projector"
                                it
                            }
                            infos["memberUserName"] = userName
                        }
                        AMSDKMonitor.event(module, "mediaStatus", infos)
                    }
                })
    }

    /**
     * Nothing is called, and the callback never fires, when there is no connection.
     */
    override fun getMediaStats(callback: AMSDKMediaStatusCallBack) {
        mediaConnection?.getInstantStatusForMedia(MediaStatsCallback(this, callback))
    }


    /**
     * Only when autoAdjustAudioFocus is on. A transient loss saves the microphone state (true when
     * there is no connection) and mutes both microphone and output. Gain re-enables output and
     * restores the microphone only if the restore flag is still set. Other focus changes are
     * ignored.
     */
    private fun checkAutoAdjustAudioChange() {
        if (meetingConfigs.commonConfig.autoAdjustAudioFocus) {
            AMSDKLogger.debug(LOG_TAG, "set audio auto change listener")
            (mediaConnection?.audioManager)?.setAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        needRestoreAutoAdjustAudioStatus = true
                        autoAdjustAudioEnableRecord = mediaConnection?.audioEnableState ?: true
                        mediaConnection?.setAudioEnable(false)
                        mediaConnection?.enableAudioOutput(false)
                    }
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        mediaConnection?.enableAudioOutput(true)
                        if (needRestoreAutoAdjustAudioStatus) {
                            mediaConnection?.setAudioEnable(autoAdjustAudioEnableRecord)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies each stat's name and value into json. A repeated name overwrites the earlier one, and
     * a null or empty array leaves json unchanged.
     */
    internal fun convertStatsValuesToMap(values: Array<StatsReport.Value>?, json: JSONObject) {
        if (null != values && values.isNotEmpty()) {
            values.forEach {
                json[it.name] = it.value
            }
        }
    }

    /**
     * Remote play is toggled through streamVideo with false here and true in startRemotePlay.
     */
    internal fun stopRemotePlay(uuid: String?) {
        mediaConnection?.streamVideo(uuid, false)
    }

    internal fun startRemotePlay(uuid: String?) {
        mediaConnection?.streamVideo(uuid, true)
    }

    /**
     * REJOINING counts as joined, so the timeout, the leave-code mapping and the stream handlers
     * treat a reconnect as still in the meeting.
     */
    internal fun isMeetingJoined(): Boolean {
        return meetingStatus == STATUS_JOINED || meetingStatus == STATUS_REJOINING
    }

    /**
     * Only STATUS_IDLE starts a join. JOINING, JOINED and REJOINING are rejected with
     * INVALID_INVOCATION, while FINISHED and ERROR fall into the empty else and are ignored
     * without a callback, so an ended manager cannot start another meeting.
     */
    override fun joinMeeting(configs: Map<String, Any?>, callback: AMSDKMeetingCallBack) {
        when (meetingStatus) {
            STATUS_JOINING ->
                callback.onError(AMSDKErrorCode.INVALID_INVOCATION, "joining meeting, please wait")
            STATUS_JOINED, STATUS_REJOINING ->
                callback.onError(AMSDKErrorCode.INVALID_INVOCATION, "meeting started already")
            STATUS_IDLE -> {
                // The printer is installed before initialization so that init logs go to the
                // application; "appContext" decides whether the app is debuggable.
                if (configs.containsKey("loggerPrinter")) {
                    val printer = configs["loggerPrinter"]
                    if (printer is AMSDKLoggerPrinter) {
                        AMSDKLogger.init(printer, AMSDKSystemUtils.isDebuggable(configs["appContext"] as? Context))
                    }
                }
                AMSDKMonitor.enableRecord(true)
                // A different, earlier manager is made to leave with resetManager false before
                // this one starts.
                val lastMeetingManager = AMSDKInstanceHolder.lastMeetingManager
                if (lastMeetingManager != this) {
                    lastMeetingManager?.leaveMeeting(false)
                }
                // The delegate is set before the status change, so callbacks raised during init
                // reach this caller.
                meetingCallback.delegate = callback
                meetingStatus = STATUS_JOINING
                // On success the status is set to JOINING again before the join starts; on failure
                // the status becomes ERROR and INITIALIZE_FAILED is reported, with no teardown.
                initMeeting(configs, object : AMSDKActionCallBack {
                    override fun onSuccess() {
                        meetingStatus = STATUS_JOINING
                        realJoinMeeting(
                                meetingActionHandler is AMSDKEcologyClientMessageBridgeImpl
                        )
                    }

                    override fun onFailed(errorMsg: String?) {
                        meetingStatus = STATUS_ERROR
                        meetingCallback.onError(AMSDKErrorCode.INITIALIZE_FAILED, errorMsg)
                    }
                })
            }
            else -> {}
        }
    }

    override fun leaveMeeting() {
        leaveMeeting(true)
    }

    /**
     * "107" matches no case in dispatcherLeaveRoom and ends as NORMAL_QUIT; stopMeetingCallBack
     * runs again after the dispatcher's own call.
     */
    private fun leaveMeeting(resetManager: Boolean) {
        dispatcherLeaveRoom("107", null, null, resetManager)
        meetingCallback.stopMeetingCallBack()
    }

    /**
     * Every leave path comes through here. The internal code picks an error end (the meeting never
     * started) or a finish end. "122" and "108" depend on whether the meeting was joined, and any
     * other code, including "107" from leaveMeeting, becomes NORMAL_QUIT. The monitor
     * report follows teardown and keeps the original code.
     */
    internal fun dispatcherLeaveRoom(internalLeaveCode: String, originalErrCode: String?,
                                     errMsg: String?, resetManager: Boolean = true) {
        AMSDKLogger.debug(LOG_TAG, "dispatch leave room, internalLeaveCode:$internalLeaveCode" +
                " originalErrCode:$originalErrCode errMsg:$errMsg")
        when (internalLeaveCode) {
            "1121" -> {
                onErrorEndMeeting(AMSDKErrorCode.UNEXPECTED_STATUS, errMsg
                        ?: "error status", resetManager)
            }
            "100" -> {
                onErrorEndMeeting(AMSDKErrorCode.JOIN_MEETING_TIMEOUT, errMsg
                        ?: "join meeting time out", resetManager)
            }
            "122" -> {
                if (isMeetingJoined()) {
                    onFinishMeeting(AMSDKFinishCode.SIGNALING_ERROR, errMsg, resetManager)
                } else {
                    onErrorEndMeeting(AMSDKErrorCode.MEDIA_SERVER_CONNECT_FAILED, errMsg, resetManager)
                }
            }
            "103" -> {
                onFinishMeeting(AMSDKFinishCode.HANGUP_BY_SERVER, errMsg, resetManager)
            }
            "106" -> {
                onFinishMeeting(AMSDKFinishCode.HANGUP_BY_SELF, errMsg, resetManager)
            }
            "121" -> {
                onFinishMeeting(AMSDKFinishCode.SIGNALING_CONNECT_FAILED, errMsg, resetManager)
            }
            "123",
            "124",
            "125" -> {
                onFinishMeeting(AMSDKFinishCode.ICE_CONNECT_FAILED, errMsg, resetManager)
            }
            "108" -> {
                if (isMeetingJoined()) {
                    onFinishMeeting(AMSDKFinishCode.SIGNALING_ERROR, "code:$originalErrCode msg:$errMsg", resetManager)
                } else {
                    onErrorEndMeeting(AMSDKErrorCode.MEDIA_NEGOTIATION_FAILED, "code:$originalErrCode msg:$errMsg", resetManager)
                }
            }
            "102" -> {
                // "102" and "105" ignore errMsg and report fixed text.
                onFinishMeeting(AMSDKFinishCode.MEETING_CANCELLED, "meeting room destroyed", resetManager)
            }
            "105" -> {
                onFinishMeeting(AMSDKFinishCode.REMOVED_FROM_MEETING, "user has been removed", resetManager)
            }
            "126" -> {
                onErrorEndMeeting(AMSDKErrorCode.ILLEGAL_PARAMETERS, errMsg, resetManager)
            }
            "120" -> {
                onErrorEndMeeting(AMSDKErrorCode.MEDIA_SERVER_CONNECT_FAILED, "code:$originalErrCode msg:$errMsg", resetManager)
            }
            else -> {
                onFinishMeeting(AMSDKFinishCode.NORMAL_QUIT, "normal quit", resetManager)
            }
        }
        reportLeaveRoomToMonitor(internalLeaveCode, originalErrCode, errMsg)
    }

    /**
     * Order matters: the status becomes ERROR first, so realLeaveMeeting keeps it, and the app is
     * notified before callbacks stop and resources are released.
     */
    private fun onErrorEndMeeting(errorCode: AMSDKErrorCode, errorMsg: String? = null, resetManager: Boolean) {
        meetingStatus = STATUS_ERROR
        meetingCallback.onError(errorCode, errorMsg)
        meetingCallback.stopMeetingCallBack()
        realLeaveMeeting(resetManager)
    }

    /**
     * Same order as onErrorEndMeeting, but with FINISHED and a finish code.
     */
    private fun onFinishMeeting(finishedCode: AMSDKFinishCode, msg: String?, resetManager: Boolean) {
        meetingStatus = STATUS_FINISHED
        meetingCallback.onMeetingFinish(finishedCode, msg)
        meetingCallback.stopMeetingCallBack()
        realLeaveMeeting(resetManager)
    }

    /**
     * Releases everything owned by the session. The status becomes FINISHED unless it is already
     * FINISHED or ERROR. The initializer and join timeout are cancelled before the bridge and
     * media disconnect, and audio events are removed while mediaConnection is still set.
     * Afterwards mediaConnection is null and HD state is cleared.
     */
    private fun realLeaveMeeting(resetManager: Boolean) {
        AMSDKMonitor.checkAndPrintJoinProcess()
        if (meetingConfigs.monitorScreenStatusForCamera) {
            (AMSDKDeviceManager.getManager(meetingConfigs.appContext) as AMSDKDeviceManagerImpl).stopAutoCameraStatusHandle()
        }
        (AMSDKDeviceManager.getManager(meetingConfigs.appContext) as? AMSDKDeviceManagerImpl)?.let {
            mediaConnection?.audioManager?.removeAudioManagerEvents(it.getAudioEvents())
        }
        if (STATUS_FINISHED != meetingStatus && STATUS_ERROR != meetingStatus) {
            meetingStatus = STATUS_FINISHED
        }
        meetingConfigs.meetingInitializer?.cancel()
        stopJoinRoomTimeoutTask()
        clientMessageBridge?.disconnect()
        memberManager.release()
        mediaConnection?.stopAECDump()
        mediaConnection?.disconnect()
        mediaConnection = null
        hDManager.release()
    }

    /**
     * Asks the server to hang up everyone, using the publisher's user id ("" when null) and no
     * callback, then tears down locally. No finish or error callback is delivered, and the status
     * ends FINISHED even if it was ERROR.
     */
    override fun finishMeeting() {
        getPublisherClient()?.let {
            meetingActionHandler?.hangUpAll(it.getUserId() ?: "", null)
        }
        realLeaveMeeting(true)
        meetingStatus = STATUS_FINISHED
        meetingCallback.stopMeetingCallBack()
    }

    override fun getStatus(): AMSDKMeetingStatus = meetingStatus

    /**
     * "meetingId" is the only key; every other key returns null.
     */
    override fun getAttribute(key: String): Any? = when (key) {
        "meetingId" -> meetingConfigs.meetingId
        else -> null
    }

    override fun isMCU(): Boolean = meetingConfigs.isMcu

    override fun getClient(uuid: String?): AMSDKMeetingClient? = memberManager.getClient(uuid)

    override fun getPublisherClient(): AMSDKMeetingClient? = memberManager.getPublisherClient()

    override fun getAllClients(): List<AMSDKMeetingClient> {
        return memberManager.getAllClients()
    }

    override fun getOnlineClients(): List<AMSDKMeetingClient> {
        return memberManager.getOnlineClients()
    }

    override fun startShareScreen() {
    }

    override fun stopShareScreen() {
    }

    /**
     * HD is keyed by the client's uuid; see AMSDKHDManager for the disable case.
     */
    override fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean) {
        hDManager.enableHDVideo(client.uuid, enable)
    }

    companion object {
        private const val LOG_TAG = "AMSDKMeetingManager"
        const val sdkVersion: String = "1.0.0.4"
    }

    override fun getSDKVersion(): String = sdkVersion

    /**
     * Ignored in audio-only meetings. After the stream is toggled, the member manager dispatches a
     * video event for that uuid.
     */
    internal fun enableVideo(uuid: String, enable: Boolean) {
        if (!meetingConfigs.commonConfig.supportVideo) {
            return
        }
        mediaConnection?.streamVideo(uuid, enable)
        memberManager.dispatchVideoEvent(uuid)
    }

    /**
     * Sends a "mute" or "umute" monitor event, sets the local microphone, and for the publisher
     * with immediateSyncPublish also applies a type-2 device message locally before the server
     * request. deviceType is the first device's type, or 3 when the device list is empty or
     * absent.
     */
    internal fun muteAudio(client: AMSDKMeetingClient, isMute: Boolean, callBack: AMSDKActionCallBack?,
                           immediateSyncPublish: Boolean = true) {
        val uuid = client.uuid
        AMSDKLogger.debug(LOG_TAG, "muteAudio ${client.name} $isMute")
        val params = mapOf("to" to client.name, "topic" to "action", "level" to "info")
        if (isMute) {
            AMSDKMonitor.event("conference", "mute", params)
        } else {
            AMSDKMonitor.event("conference", "umute", params)
        }
        mediaConnection?.setAudioEnable(!isMute)
        // 如果是自己，需要主动通知服务端，因为不能相信服务器是否会主动发送消息（安卓wss状态是否会变成正常，ios呼叫自己会直接走到媒体服务器，不会和服务器交互）
        if (client.isPublisher && immediateSyncPublish) {
            // The publisher client must be an AMSDKInternalMeetingClient, because of this hard
            // cast.
            val deviceType = if ((client as AMSDKInternalMeetingClient).user?.deviceList?.isEmpty() == true) {
                3
            } else {
                client.user?.deviceList?.get(0)?.deviceType ?: 3
            }
            memberManager.onDeviceMsg(
                    AMSDKDeviceMsg(2, deviceType, uuid = client.uuid, mute = isMute),
                    null)
        }
        meetingActionHandler?.muteAudio(uuid, isMute, callBack)
    }

    /**
     * Ignored when the meeting has no video. Muting stops remote play for the uuid and unmuting
     * starts it. For the publisher it also applies a type-3 device message with vmute (when
     * immediateSyncPublish) and stops or starts camera capture, before the server request.
     */
    internal fun muteVideo(client: AMSDKMeetingClient, isMute: Boolean, callBack: AMSDKActionCallBack?,
                           immediateSyncPublish: Boolean = true) {
        if (!meetingConfigs.commonConfig.supportVideo) {
            AMSDKLogger.debug(LOG_TAG, "skip muteVideo, not support video")
            return
        }
        AMSDKLogger.debug(LOG_TAG, "muteVideo ${client.name} $isMute")
        val uuid = client.uuid
        val params = mapOf("to" to client.name, "level" to "info")
        if (isMute) {
            AMSDKMonitor.event("conference", "muteVideo", params)
            if (!isMute && !client.isVideoOn) {
                enableVideo(uuid, true)
            }
            stopRemotePlay(uuid)
        } else {
            AMSDKMonitor.event("conference", "unmuteVideo", params)
            startRemotePlay(uuid)
        }
        if (memberManager.isPublisher(uuid)) {
            if (immediateSyncPublish) {
                val deviceType = if ((client as AMSDKInternalMeetingClient).user?.deviceList?.isEmpty() == true) {
                    3
                } else {
                    client.user?.deviceList?.get(0)?.deviceType ?: 3
                }
                memberManager.onDeviceMsg(
                        AMSDKDeviceMsg(3, deviceType, uuid = client.uuid, vmute = isMute),
                        null
                )
            }
            if (isMute) {
                mediaConnection?.stopCameraCapture()
            } else {
                mediaConnection?.startCameraCapture()
            }
        }
        meetingActionHandler?.muteVideo(uuid, isMute, callBack)
    }

    /**
     * Clients that are not AMSDKInternalMeetingClient fail at once. An offline client's ringing is
     * cancelled first. Hanging up the publisher tears the session down through realLeaveMeeting
     * without any finish or error callback; any other client is reported to the monitor and sent
     * to the action handler.
     */
    internal fun hangUp(client: AMSDKMeetingClient, callBack: AMSDKActionCallBack?) {
        val realClient = client as? AMSDKInternalMeetingClient
        if (realClient == null) {
            callBack?.onFailed("client illegal with type ${client.javaClass}")
            return
        }
        if (!client.isOnline) {
            memberManager.cancelRingingStatus(realClient)
        }
        if (client.isPublisher) {
            realLeaveMeeting(true)
            return
        }
        AMSDKMonitor.action("conference", "hangupInConference", mapOf("callee" to realClient.name, "level" to "info"))
        meetingActionHandler?.hangUp(realClient, callBack)
    }

    /**
     * The ringing state is set before the request. If the request fails, the caller is told first
     * and the ringing state is then cancelled.
     */
    internal fun call(client: AMSDKMeetingClient, type: AMSDKCallType, callBack: AMSDKActionCallBack?) {
        val realClient = client as? AMSDKInternalMeetingClient
        if (realClient == null) {
            callBack?.onFailed("client illegal with type ${client.javaClass}")
            return
        }
        memberManager.onStartCallRinging(realClient)
        AMSDKMonitor.action("conference", "callInConference", mapOf("callee" to client.uuid, "level" to "info"))
        meetingActionHandler?.call(realClient, type, object : AMSDKActionCallBack {
            override fun onSuccess() {
                callBack?.onSuccess()
            }

            override fun onFailed(errorMsg: String?) {
                callBack?.onFailed(errorMsg)
                memberManager.cancelRingingStatus(realClient)
            }
        })
    }

    /**
     * Fires once on an IO thread after 60000 ms. If the meeting is still not joined, it leaves
     * with "100" (JOIN_MEETING_TIMEOUT) and then reports a "timeout" signalError.
     */
    private fun startJoinRoomTimeoutTask() {
        joinRoomTask = AMSDKSchedulerUtils.scheduleIo({
            if (!isMeetingJoined()) {
                dispatcherLeaveRoom("100", null, "join meeting timeout")
                reportTimeOutError()
            }
        }, TimeUnit.MINUTES.toMillis(1))
    }

    private fun reportTimeOutError() {
        val reportInfo = HashMap<String, String>()
        setBaseConferenceInfoForError(reportInfo)
        reportInfo["errMsg"] = "timeout"
        AMSDKMonitor.error("conference", "signalError", reportInfo)
    }

    /**
     * isEnteringMeeting is "1" when joined or rejoining and "0" otherwise.
     */
    private fun setBaseConferenceInfoForError(errorInfo: MutableMap<String, String>) {
        errorInfo["level"] = "error"
        errorInfo["module"] = "conference"
        errorInfo["isEnteringMeeting"] = if (isMeetingJoined()) "1" else "0"
    }


    /**
     * Cancels only a task that is not already cancelled, but always clears the reference.
     */
    private fun stopJoinRoomTimeoutTask() {
        joinRoomTask?.let {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
        joinRoomTask = null
    }

    /**
     * Reports the raw internal code, the original code and the message, any of which may be null.
     */
    private fun reportLeaveRoomToMonitor(code: String, originalCode: String?, errMsg: String?) {
        AMSDKMonitor.action("conference", "leaveRoom",
                mapOf("causeCode" to code, "originalCode" to originalCode, "errMsg" to errMsg))
    }

    /**
     * Runs on each successful media negotiation, but only the first one while not joined has an
     * effect: it stops the monitor recording that joinMeeting enabled, sets JOINED, notifies the
     * app, starts camera auto-handling when configured, and cancels the timeout. A success during
     * REJOINING changes nothing.
     */
    private fun onJoinedMeeting() {
        val weJoinedMeeting = isMeetingJoined()
        AMSDKLogger.debug(LOG_TAG, "onJoinedMeeting $weJoinedMeeting")
        if (!weJoinedMeeting) {
            AMSDKMonitor.checkAndPrintJoinProcess()
            AMSDKMonitor.enableRecord(false)
            meetingStatus = STATUS_JOINED
            meetingCallback.onMeetingJoined()
            if (meetingConfigs.monitorScreenStatusForCamera) {
                (AMSDKDeviceManager.getManager(meetingConfigs.appContext) as AMSDKDeviceManagerImpl).startAutoCameraStatusHandle()
            }
            stopJoinRoomTimeoutTask()
            reportJoinRoomSuccessToMonitor()
        }
    }

    private fun reportJoinRoomSuccessToMonitor() {
        AMSDKMonitor.action("conference", "enterRoom", mapOf("level" to "info"))
    }

    /**
     * 1 when the member manager marks the stream id as a Cisco device, otherwise 0.
     */
    private fun getDeviceType(mediaStream: AMRTCMediaStream): Int {
        return if (memberManager.isCiscoDevice(mediaStream.streamId)) 1
        else 0
    }

    /**
     * Only MCU and screen-share streams are handled; an unsubscribe of a regular stream does
     * nothing here.
     */
    private fun handleUnSubscribe(mediaStream: AMRTCMediaStream) {
        val client = memberManager.getClient(mediaStream.streamId)
        AMSDKLogger.debug(LOG_TAG, "handleSubscribe client:${client?.uuid} stream")
        when {
            AMSDKMeetingDevice.isMcuStream(mediaStream.streamId) -> memberManager.onMcuUnSubscribe(mediaStream)
            AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId) -> {
                memberManager.onScreenShareStop(mediaStream)
                reportShareInConference(memberManager.getShareId(mediaStream.streamId), false)
            }
        }
    }

    /**
     * The stream is attached to its client before dispatch. MCU and screen-share streams go to
     * their own member-manager calls; any other stream becomes a type-5 streamReady message, plus
     * a stream-status callback when the client is known.
     */
    private fun handleSubscribe(mediaStream: AMRTCMediaStream) {
        val client = memberManager.getClient(mediaStream.streamId)
        AMSDKLogger.debug(LOG_TAG, "handleSubscribe client:${client?.uuid} stream:${mediaStream.streamId}")
        client?.mediaStream = mediaStream
        when {
            AMSDKMeetingDevice.isMcuStream(mediaStream.streamId) -> memberManager.onMcuComing(mediaStream)
            AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId) -> {
                memberManager.onScreenShareStart(mediaStream)
                reportShareInConference(memberManager.getShareId(mediaStream.streamId), true)
            }
            else -> {
                memberManager.onDeviceMsg(AMSDKDeviceMsg(5,
                        getDeviceType(mediaStream),
                        uuid = mediaStream.streamId,
                        streamReady = true), mediaStream
                )
                client?.let {
                    meetingCallback.onStreamStatusChange(it, true)
                }
            }
        }
    }

    /**
     * Sends projectLoaded with projectId only when the share id is not a meeting member.
     */
    private fun reportShareInConference(shareId: String, start: Boolean) {
        if (memberManager.hasMember(shareId)) {
            // 共享在会议模块，不上报给projector
            AMSDKLogger.debug(LOG_TAG, "share with conference module not projector directly")
            return
        }
        val reportInfo = HashMap<String, String>()
        reportInfo["level"] = "info"
        reportInfo["projectId"] = shareId
        AMSDKMonitor.event("conference", "projectLoaded", reportInfo)
    }

    /**
     * Clearing the restore flag keeps a later focus gain from turning the microphone back on.
     */
    fun muteAudio() {
        needRestoreAutoAdjustAudioStatus = false
        mediaConnection?.setAudioEnable(false)
    }

    /**
     * Returns null when there is no connection.
     */
    fun unmuteAudio(): Unit? {
        return mediaConnection?.setAudioEnable(true)
    }

    /**
     * startCamera checks supportVideo; stopCamera does not.
     */
    fun startCamera() {
        if (meetingConfigs.commonConfig.supportVideo) {
            mediaConnection?.startCameraCapture()
        }
    }

    fun stopCamera(): Unit? {
        return mediaConnection?.stopCameraCapture()
    }

    /**
     * Off the main thread the change is posted, so it may take effect after this returns.
     */
    fun changeAudioOutput(audioDevice: AMRTCAudioManager.AudioDevice?) {
        if (AMSDKSchedulerUtils.isInMainThread())
            mediaConnection?.changeAudioOutputDevice(audioDevice)
        else
            AMSDKSchedulerUtils.scheduleMain({
                mediaConnection?.changeAudioOutputDevice(audioDevice)
            })
    }

    fun isSpeakerEnabled(): Boolean {
        return mediaConnection?.isSpeakerEnabled() ?: false
    }

    /**
     * Rejected at once when the meeting has no video. compareAndSet short-circuits, so the time
     * check only applies while the flag is already set. With the flag set and the last switch 1000
     * ms ago the call fails with "camera is switching"; at 1600 ms it goes through and updates the
     * timestamp. Index -1 comes from the overload below.
     */
    internal fun switchCamera(index: Int, callBack: AMRTCMediaFactory.SwitchDeviceCallBack?) {
        if (!meetingConfigs.commonConfig.supportVideo) {
            callBack?.onDeviceSwitchCompleted(false, -1, "video not support for current meeting")
            return
        }
        val timeMillis = System.currentTimeMillis()
        // 持有锁或超过1.5s
        if (isSwitchingCamera.compareAndSet(false, true) || timeMillis - lastSwitchCameraTimeStamp >= 1500) {
            lastSwitchCameraTimeStamp = timeMillis
            mediaConnection?.changeVideoInputDevice(index, SwitchCameraCallBack(this, callBack))
        } else {
            callBack?.onDeviceSwitchCompleted(false, -1, "camera is switching")
        }
    }

    internal fun switchCamera(callBack: AMRTCMediaFactory.SwitchDeviceCallBack?) {
        switchCamera(-1, callBack)
    }

    fun isCameraOpen(): Boolean {
        return mediaConnection?.isCameraOpen() ?: false
    }

    /**
     * Returns -1 when there is no connection.
     */
    fun getCurrentInputCameraIndex(): Int {
        return mediaConnection?.getCurrentVideoInputIndex() ?: -1
    }

    internal fun isSupportVideo(): Boolean {
        return meetingConfigs.commonConfig.supportVideo
    }

    internal fun startPlayAudio(filePath: String) {
        mediaConnection?.startPlayAudio(filePath)
    }

    /**
     * One object carries every listener role, so all events from the connection, bridge, streams
     * and members reach the manager here; manager gives holders of this handler access to the
     * enclosing instance.
     */
    inner class ConferenceCallBackHandler : AMRTCMediaConnectionEventCallback, AMSDKClientMessageObserver,
            AMRTCMediaStreamEventCallback, AMSDKClientStatusChangeListener, AMRTCMediaStreamController, OnlineUserChangeListener {
        internal val manager get() = this@AMSDKMeetingManagerImpl

        /**
         * True only in an audio-only meeting, for a stream id that isNotValidateUser does not flag
         * and that belongs to a Cisco device; the result is logged before it is returned.
         */
        override fun shouldDisableVideo(streamId: String?): Boolean {
            return (!meetingConfigs.commonConfig.supportVideo
                    && !AMSDKMeetingDevice.isNotValidateUser(streamId) && (memberManager.isCiscoDevice(streamId))).apply {
                AMSDKLogger.debug(LOG_TAG, "shouldDisableVideo $streamId $this")
            }
        }

        override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
            meetingCallback.onClientListChange(list, event)
        }

        override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
            meetingCallback.onClientStatusChange(client, event)
        }

        /**
         * Member-list messages update the member manager. Type 0 also records progress, checks our
         * own online state now and again on the main thread, and queues IceConnectAction;
         * exceptions are logged and not rethrown.
         */
        override fun onUserMsg(type: Int, message: List<AMSDKUserMsg>) {
            try {
                memberManager.onUsersMsg(type, message.toMutableList())
                if (type == 0) {
                    AMSDKMonitor.recordProcess("meeting.memberList")
                    checkSelfOnlineAndSendFakeMessage(null)
                    AMSDKSchedulerUtils.scheduleMain({
                        checkSelfOnlineAndSendFakeMessage(null)
                    })
                    AMSDKSchedulerUtils.scheduleMain(IceConnectAction(this))
                }
            } catch (e: Exception) {
                AMSDKLogger.error(LOG_TAG, "onUserMsg ${AMSDKUserMsg.msgToString(type)} error!", e)
            }
        }

        /**
         * Messages with deviceType 0 can change local media for the publisher: msgType 2 sets the
         * microphone from mute, and msgType 3 toggles video (when supported) and reports
         * STATUS_VIDEO. Every message then reaches the member manager with !isInit. A publisher
         * message of msgType 0 then applies the default mute and camera settings without a local
         * echo, since immediateSyncPublish is false.
         */
        override fun onDeviceMsg(message: AMSDKDeviceMsg, isInit: Boolean) {
            try {
                AMSDKLogger.debug(LOG_TAG, "onDeviceMsg $message")
                val isPublisher = memberManager.isPublisher(message.uuid)
                when (message.deviceType) {
                    0 -> {
                        when {
                            message.deviceMsgType == 2 && isPublisher -> {
                                mediaConnection?.setAudioEnable(!message.mute)
                            }
                            message.deviceMsgType == 3 && isPublisher -> {
                                // An unknown client returns from the whole method, skipping the
                                // member update and the default-state check.
                                val client = memberManager.getClient(message.uuid) ?: return
                                if (meetingConfigs.commonConfig.supportVideo) {
                                    mediaConnection?.streamVideo(client.uuid, !message.vmute)
                                }
                                meetingCallback.onClientStatusChange(client, AMSDKStatusEvent.STATUS_VIDEO)
                            }
                        }
                        memberManager.onDeviceMsg(message, null, !isInit)
                    }
                    else -> {
                        memberManager.onDeviceMsg(message, null, !isInit)
                    }
                }

                if (isPublisher && message.deviceMsgType == 0) {
                    // 初始本地音视频状态
                    val self = getPublisherClient()
                    if (self != null) {
                        if (meetingConfigs.commonConfig.defaultMuteAudio) {
                            muteAudio(self, true, null, false)
                        }
                        if (!meetingConfigs.commonConfig.defaultCameraOpen) {
                            muteVideo(self, true, null, false)
                        }
                    } else {
                        AMSDKLogger.debug(LOG_TAG, "check default audio/video status failed")
                    }
                }
            } catch (e: Exception) {
                // A null localizedMessage is sent as the text "null".
                AMSDKMonitor.event("conference", "DeviceMsgWarn", mapOf("data" to e.localizedMessage.toString()))
                AMSDKLogger.error(LOG_TAG, "onDeviceMsg error!", e)
            }
        }

        override fun onQuit() {
            dispatcherLeaveRoom("102", null, "meeting room destroyed")
        }

        /**
         * The status channel state is only reported to the monitor while joined; it does not
         * change meetingStatus.
         */
        override fun onBridgeConnected() {
            notifyStatusChannelStatus(false)
        }

        override fun onReconnecting() {
            notifyStatusChannelStatus(true)
        }

        private fun notifyStatusChannelStatus(connecting: Boolean) {
            if (!isMeetingJoined()) {
                return
            }
            AMSDKMonitor.event("conference", "statusChannelStatus", mapOf("connecting" to connecting.toString()))
        }

        /**
         * Connection state of the two channels. Only signalChannelConnecting is written in this
         * handler, and statusChannelConnecting is read before leaving REJOINING;
         * connectingDelayTask is the pending RejoiningStatusAction.
         */
        private var signalChannelConnecting: Boolean? = null
        private var statusChannelConnecting: Boolean? = null
        private var connectingDelayTask: AMSDKSchedulerUtils.AMSDKTask? = null

        /**
         * Ignored unless joined. A close schedules RejoiningStatusAction on the main thread after
         * 2000 ms, unless a live task is already pending. An open cancels the task and sets JOINED
         * unless the status channel is recorded as connecting, so a close followed by an open
         * within 2000 ms cancels the action before it runs.
         */
        private fun notifySignalingChannelStatus(connecting: Boolean) {
            if (!isMeetingJoined()) {
                return
            }
            signalChannelConnecting = connecting
            if (connecting) {
                if (null == connectingDelayTask
                        || null != connectingDelayTask
                        && connectingDelayTask?.isCanceled == true
                ) {
                    connectingDelayTask = AMSDKSchedulerUtils.scheduleMain(RejoiningStatusAction(this), 2000)
                }
            } else {
                // 等待另一个通道状态还原
                if (true != statusChannelConnecting) {
                    connectingDelayTask?.cancel()
                    connectingDelayTask = null
                    meetingStatus = STATUS_JOINED
                }
            }
        }

        /**
         * While joined, it first reports a warn-level signalError with errCode "307". It always
         * leaves with "122": a finish with SIGNALING_ERROR once joined, otherwise an error with
         * MEDIA_SERVER_CONNECT_FAILED.
         */
        override fun onDisconnect(errorMsg: String) {
            if (isMeetingJoined()) {
                val localErrorInfo = HashMap<String, String>()
                setBaseConferenceInfoForError(localErrorInfo)
                localErrorInfo["level"] = "warn"
                localErrorInfo["mtype"] = "main"
                localErrorInfo["errMsg"] = "wss断连"
                localErrorInfo["errCode"] = "307"
                AMSDKMonitor.error("conference", "signalError", localErrorInfo)
            }
            dispatcherLeaveRoom("122", null, errorMsg)
        }

        override fun onRTCConnectionEvent(eventCode: AMRTCMediaConnectionEvent) {
            AMSDKLogger.debug(LOG_TAG, "onRTCConnectionEvent $eventCode")
            when (eventCode) {
                // Once connected, builds the local stream: audio always, video only if supported,
                // the publisher's uuid as id, and size and fps from MediaConfigureParamters.
                // initStream reports back through onMediaStreamChange, which publishes it.
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventConnected -> {
                    val options = AMRTCMediaStreamOptions.Builder().apply {
                        audio(true)
                        video(meetingConfigs.commonConfig.supportVideo)
                    }.id(getPublisherClient()?.uuid).apply {
                        vHeight(MediaConfigureParamters.getConfigVideoHeight())
                        vWidth(MediaConfigureParamters.getConfigVideoWidth())
                        vFps(MediaConfigureParamters.getConfigVideoFps())
                    }.local(true).build()
                    val amrtcMediaStream = AMRTCMediaStream(options, this)
                    amrtcMediaStream.initStream(mediaConnection)
                }
                // Our own presence is checked before onJoinedMeeting, so the member list includes
                // the publisher when the app hears about the join.
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventMediaNegotiationSuccess -> {
                    checkSelfOnlineAndSendFakeMessage(null)
                    mediaConnection?.sessionId?.let {
                        AMSDKMonitor.updateSessionId(it)
                    }
                    onJoinedMeeting()
                }

                AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventMediaNegotiationFailed -> {
                    mediaConnection?.connectIceRestart()
                }

                // An ICE restart after a data channel failure is only tried in non-MCU meetings
                // that are already joined.
                AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventDataChannelConnectedFailed -> {
                    if (!isMCU() && isMeetingJoined()) {
                        mediaConnection?.connectIceRestart()
                    }
                }

                AMRTCMediaConnectionEvent.AMRTCMediaConnectionSignalingChannelStateOpen -> {
                    AMSDKMonitor.recordProcess("meeting.iceConnect")
                    notifySignalingChannelStatus(false)
                }

                AMRTCMediaConnectionEvent.AMRTCMediaConnectionSignalingChannelStateClose -> {
                    notifySignalingChannelStatus(true)
                }
                else ->
                    Unit
            }

        }

        /**
         * Only for a publisher of type AMSDKMeetingClientImpl. If it is offline, a synthetic
         * type-0 device message marks it present: hasVideo and streamReady follow
         * defaultCameraOpen, vmute is the inverse, and deviceType is the first device's or 0. A
         * missing publisher only logs a warning.
         */
        private fun checkSelfOnlineAndSendFakeMessage(stream: AMRTCMediaStream?) {
            (getPublisherClient() as? AMSDKMeetingClientImpl)?.apply {
                if (isOnline) {
                    AMSDKLogger.debug(LOG_TAG, "check offline status success, publisher online")
                    return
                } else {
                    val enableOn = meetingConfigs.commonConfig.defaultCameraOpen
                    memberManager.onDeviceMsg(AMSDKDeviceMsg(0,
                            deviceType = if (this.user?.deviceList?.isEmpty() == true) 0
                            else this.user?.deviceList?.get(0)?.deviceType ?: 0,
                            hasVideo = enableOn, uuid = uuid, vmute = !enableOn,
                            streamReady = enableOn), stream, false)
                }
            } ?: AMSDKLogger.warn(LOG_TAG, "check offline status failed, no publisher")
        }

        /**
         * On creation the stream is published, our presence is checked, and a type-5 message with
         * deviceType 3 is applied for our own id; streamReady follows defaultCameraOpen when the
         * stream's client is the publisher and is true otherwise.
         */
        override fun onMediaStreamChange(stream: AMRTCMediaStream, streamState: AMRTCMediaStreamState) {
            AMSDKLogger.debug(LOG_TAG, "onMediaStreamChange $streamState  streamId:${stream.streamId}")
            when (streamState) {
                AMRTCMediaStreamState.AMRTCMediaStreamStateCreateSuccess -> {
                    mediaConnection?.publishStream(stream)
                    checkSelfOnlineAndSendFakeMessage(stream)
                    val publisher = memberManager.getClient(stream.streamId)?.isPublisher ?: false
                    val enableOn = if (publisher) meetingConfigs.commonConfig.defaultCameraOpen else true
                    memberManager.onDeviceMsg(AMSDKDeviceMsg(5,
                            3,
                            uuid = memberManager.getMyId(),
                            streamReady = enableOn,
                            vmute = !enableOn
                    ),
                            stream,
                            false
                    )
                }
                else -> {}
            }
        }

        override fun onCameraEvent(cameraEvent: AMRTCMediaStreamEventCallback.CameraEvent?) {
            cameraEvent?.let {
                when (it) {
                    AMRTCMediaStreamEventCallback.CameraEvent.CameraError -> {
                        AMSDKMonitor.event("conference", "OpenLocalCameraWarn", null)
                    }
                    else -> {}
                }
            }
        }

        override fun onStreamEvent(eventCode: AMRTCMediaStreamEvent, mediaStream: AMRTCMediaStream) {
            when (eventCode) {
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamUnSubscribed -> {
                    handleUnSubscribe(mediaStream)
                }

                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamSubscribed -> {
                    handleSubscribe(mediaStream)
                }

                // Ignored before joining or for an unknown client. Non-publishers get streamReady
                // false; every known client triggers a stream-status callback with false.
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamNotReceive -> {
                    if (!isMeetingJoined()) {
                        return
                    }
                    val client = memberManager.getClient(mediaStream.streamId) ?: return
                    if (!client.isPublisher) {
                        memberManager.onDeviceMsg(AMSDKDeviceMsg(5,
                                getDeviceType(mediaStream),
                                uuid = mediaStream.streamId,
                                streamReady = false), mediaStream, client.isOnline)
                    }
                    meetingCallback.onStreamStatusChange(client, false)
                }

                // Play stops and the stream is unsubscribed first. An unknown client or a regular
                // client gets a type-1 device message, while screen-share and MCU clients go to
                // their own stop calls.
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamRemoved -> {
                    AMSDKLogger.debug(LOG_TAG, "on remote stream remove ${mediaStream.streamId}")
                    stopRemotePlay(mediaStream.streamId)
                    mediaConnection?.unsubscribeStream(mediaStream)
                    val relatedClient = memberManager.getClient(mediaStream.streamId)
                    if (null == relatedClient) {
                        memberManager.onDeviceMsg(AMSDKDeviceMsg(1,
                                getDeviceType(mediaStream),
                                uuid = mediaStream.streamId), mediaStream
                        )
                    } else {
                        when (relatedClient.getClientType()) {
                            AMSDKClientType.TYPE_SCREEN_SHARE -> {
                                memberManager.onScreenShareStop(mediaStream)
                            }
                            AMSDKClientType.TYPE_MCU -> {
                                memberManager.onMcuUnSubscribe(mediaStream)
                            }
                            else -> {
                                memberManager.onDeviceMsg(AMSDKDeviceMsg(1,
                                        getDeviceType(mediaStream),
                                        uuid = mediaStream.streamId), mediaStream
                                )
                            }
                        }
                    }
                }
                // Same as NotReceive, but with streamReady and the callback set to true.
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamReceive -> {
                    if (!isMeetingJoined()) {
                        return
                    }
                    val client = memberManager.getClient(mediaStream.streamId) ?: return
                    if (!client.isPublisher) {
                        memberManager.onDeviceMsg(AMSDKDeviceMsg(5,
                                getDeviceType(mediaStream),
                                uuid = mediaStream.streamId,
                                streamReady = true), mediaStream, client.isOnline)
                    }
                    meetingCallback.onStreamStatusChange(client, true)
                }
                // Every added stream is subscribed. For a regular stream with no client yet, a
                // WebSocket-controller meeting also adds the member through a type-2 user message,
                // except for Cisco devices and ids containing "freeswitch".
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamAdded -> {
                    AMSDKLogger.debug(LOG_TAG, "on remote stream add ${mediaStream.streamId}")
                    mediaConnection?.subscribeStream(mediaStream)
                    if (!AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)
                            && !AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)) {
                        if (null == memberManager.getClient(mediaStream.streamId)) {
                            if (meetingConfigs.isWebSocketMeetingController && !AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)
                                    && !AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)
                                    && !memberManager.isCiscoDevice(mediaStream.streamId)) {
                                val streamId: String? = mediaStream.streamId
                                if (streamId != null && !streamId.contains("freeswitch")) {
                                    meetingCallbackHandler.onUserMsg(2,
                                            listOf(AMSDKUserMsg(streamId, null,
                                                    AMSDKMemberType.MEMBER_INNER, "normal")))
                                }
                            }
                        }
                    }
                }
                // The quality is derived from both the grade and the status string; see
                // checkNetWorkQuality.
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventNetWeak -> {
                    val netStatus = mediaStream.netStatus
                    val netstatus = covertNetStatus(netStatus)
                    val newQuality = checkNetWorkQuality(mediaStream.netGrade, netstatus)
                    memberManager.onDeviceMsg(AMSDKDeviceMsg(7,
                            getDeviceType(mediaStream),
                            uuid = mediaStream.streamId,
                            networkQuality = newQuality,
                            netStatus = netstatus), mediaStream
                    )
                }
                // Keeps the client's current network status, or NORMAL when the client is unknown,
                // and only updates the quality.
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventNetGrade -> {
                    val client = memberManager.getClient(mediaStream.streamId)
                    val newQuality = convertNetQuality(mediaStream.netGrade)
                    memberManager.onDeviceMsg(AMSDKDeviceMsg(7,
                            getDeviceType(mediaStream),
                            uuid = mediaStream.streamId,
                            networkQuality = newQuality,
                            netStatus = client?.networkStatus ?: AMSDKNetworkStatus.NORMAL), mediaStream
                    )
                }
                else -> {
                }
            }
        }

        /**
         * DISCONNECT always gives GRADE_ZERO. NORMAL raises any grade below the default up to the
         * default, comparing by enum ordinal. Any other status keeps grades below the default and
         * turns the default or higher into GRADE_TWO.
         */
        private fun checkNetWorkQuality(netGrade: Int, status: AMSDKNetworkStatus): AMSDKNetworkQuality {
            if (status == AMSDKNetworkStatus.DISCONNECT) {
                return AMSDKNetworkQuality.GRADE_ZERO
            } else if (AMSDKNetworkStatus.NORMAL == status) {
                val netQuality = convertNetQuality(netGrade)
                if (netQuality.ordinal < AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY.ordinal) {
                    return AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY
                }
                return netQuality
            } else {
                val netQuality = convertNetQuality(netGrade)
                if (netQuality.ordinal >= AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY.ordinal) {
                    return AMSDKNetworkQuality.GRADE_TWO
                }
                return netQuality
            }
        }

        /**
         * Any string other than "DISCONNECTED" or "WEAK" counts as NORMAL.
         */
        private fun covertNetStatus(netStatus: String): AMSDKNetworkStatus {
            return when (netStatus) {
                "DISCONNECTED" -> AMSDKNetworkStatus.DISCONNECT
                "WEAK" -> AMSDKNetworkStatus.WEAK
                else -> AMSDKNetworkStatus.NORMAL
            }
        }

        /**
         * Grades outside 0 to 5 fall back to the client default; for example a grade of 9 becomes
         * DEFAULT_NETWORK_QUALITY.
         */
        private fun convertNetQuality(netGrade: Int): AMSDKNetworkQuality {
            return when (netGrade) {
                0 -> AMSDKNetworkQuality.GRADE_ZERO
                1 -> AMSDKNetworkQuality.GRADE_ONE
                2 -> AMSDKNetworkQuality.GRADE_TWO
                3 -> AMSDKNetworkQuality.GRADE_THREE
                4 -> AMSDKNetworkQuality.GRADE_FOUR
                5 -> AMSDKNetworkQuality.GRADE_FIVE
                else ->
                    AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY
            }
        }

        override fun onData(data: String?) {
            AMSDKLogger.debug(LOG_TAG, "on data $data")
        }

        override fun onRing(ringBack: Boolean) {
        }

        /**
         * Every hangup is reported to the monitor first, with the joined flag, the code and the
         * reason ("" when null).
         */
        override fun onHangUp(code: Int, reason: String?) {
            AMSDKLogger.error(LOG_TAG, "onhangup $code and $reason")
            val localErrorInfo = HashMap<String, String>()
            localErrorInfo["level"] = "info"
            localErrorInfo["isEnteringMeeting"] = if (isMeetingJoined()) "1" else "0"
            localErrorInfo["code"] = code.toString()
            localErrorInfo["reason"] = reason ?: ""
            AMSDKMonitor.event("conference", "hangup", localErrorInfo)
            // Before joined, every hangup code goes to "120", which dispatcherLeaveRoom ends as
            // MEDIA_SERVER_CONNECT_FAILED. After joining, codes not listed below cause no leave.
            if (!isMeetingJoined()) {
                dispatcherLeaveRoom("120", errMsg = reason, originalErrCode = code.toString())
                return
            }
            // After joining, 200 ends as HANGUP_BY_SERVER, 601 to 603 as ICE_CONNECT_FAILED, 606
            // as HANGUP_BY_SELF, and 10001 or 10002 as SIGNALING_CONNECT_FAILED.
            when (code) {
                200 -> dispatcherLeaveRoom("103", errMsg = reason, originalErrCode = code.toString())
                601 -> dispatcherLeaveRoom("123", errMsg = reason, originalErrCode = code.toString())
                602 -> dispatcherLeaveRoom("124", errMsg = reason, originalErrCode = code.toString())
                603 -> dispatcherLeaveRoom("125", errMsg = reason, originalErrCode = code.toString())
                606 -> dispatcherLeaveRoom("106", errMsg = reason, originalErrCode = code.toString())
                10001, 10002 -> dispatcherLeaveRoom("121", errMsg = reason, originalErrCode = code.toString())
            }
        }

        /**
         * Always leaves with "108". For example, code 500 with message "x" before joining gives a
         * MEDIA_NEGOTIATION_FAILED error with "code:500 msg:x"; once joined the same text ends the
         * meeting as SIGNALING_ERROR.
         */
        override fun onSignalError(errorCode: Int, errorMsg: String?) {
            AMSDKLogger.error(LOG_TAG, "onSignalError $errorCode")
            val localErrorInfo = HashMap<String, String>()
            localErrorInfo["level"] = "error"
            localErrorInfo["isEnteringMeeting"] = if (isMeetingJoined()) "1" else "0"
            localErrorInfo["errCode"] = "$errorCode"
            AMSDKMonitor.event("conference", "signalError", localErrorInfo)
            dispatcherLeaveRoom("108", errMsg = errorMsg, originalErrCode = errorCode.toString())
        }

        /**
         * Only message value 2 is forwarded to the app; all others are dropped.
         */
        override fun onWebRtcMsg(message: Int) {
            if (message == 2) {
                meetingCallback.onWhistlingNoiseStatusChange()
            }
        }

        /**
         * The member manager's online count is passed straight to the media connection.
         */
        override fun onOnlineUserChanged(size: Int) {
            mediaConnection?.updateOnlineUsers(size)
        }

    }

    /**
     * Tracks the one feed shown in HD, with its own references to the connection and member
     * manager, so init must be called again after either is replaced.
     */
    private inner class AMSDKHDManager {
        /**
         * Read by the stats listener in realJoinMeeting to label the uploaded stats.
         */
        private var mHDUuid: String? = null
        private var mediaConnection: AMRTCMediaConnection? = null
        private var memberManager: AMSDKMemberManager? = null

        fun init(mediaConnection: AMRTCMediaConnection?, memberManager: AMSDKMemberManager) {
            this.mediaConnection = mediaConnection
            this.memberManager = memberManager
        }

        /**
         * 开启或关闭高清模式
         *
         * @param feedId 设备id/用户id
         * @param enable 是否开启
         */
        fun enableHDVideo(feedId: String?, enable: Boolean) {
            if (enable) {
                mHDUuid = feedId
                mediaConnection?.enableHDVideo(feedId)
            } else {
                // Disabling HD points enableHDVideo at our own id rather than at null.
                mHDUuid = null
                mediaConnection?.enableHDVideo(memberManager?.getMyId())
            }
        }

        fun getHDUuid(): String? {
            return mHDUuid
        }

        /**
         * 释放高清模式
         */
        fun release() {
            // After release, enableHDVideo calls no longer reach any connection until init is
            // called again.
            mHDUuid = null
            mediaConnection = null
            memberManager = null
        }
    }

}
