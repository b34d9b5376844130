/*
 * Holds one meeting session for the UI. It resolves the meeting detail, joins through the meeting
 * manager, registers itself for meeting and media device callbacks, and republishes those events
 * as LiveData. The participants list is the central state; stagingList, overallList, isMyAudioOn
 * and isMyVideoOn are built on it, and most changes rebuild or re-sort it so observers get a new
 * value. A shared focus comparator decides ordering, and an elapsed timer runs from
 * onMeetingJoined until leave, finish or onCleared. LiveData values are set directly, which
 * LiveData allows only on the main thread, so the callbacks here must arrive there.
 */
package com.alibaba.alimeeting.uisdk

import android.os.CountDownTimer
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.alimeeting.uisdk.util.AMUISDKLogger
import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingConfig
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.api.render.AMSDKEglBase
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class MeetingSessionViewModel(
    val joinMeetingConfig: AliMeetingJoinConfig,
    private val meetingManager: AMSDKMeetingManager
) :
    ViewModel(), AMSDKMeetingCallBack, AMSDKMediaDeviceChangeCallback {

    companion object {
        private val TAG = MeetingSessionViewModel::class.java.simpleName
        const val UNKNOWN_MEETING_CODE = "UNKNOWN_MEETING_CODE"
        const val UNKNOWN_USER_ID = "UNKNOWN_USER_ID"
    }

    /**
     * Used as a stopwatch: onFinish does nothing, and each one-second tick turns the remaining
     * time into elapsed time.
     */
    private val elapsedTimer = object :
        CountDownTimer(Long.MAX_VALUE, 1000) {
        override fun onFinish() {
        }

        override fun onTick(millisUntilFinished: Long) {
            // For example, millisUntilFinished of Long.MAX_VALUE minus 3000 gives 3000 ms, which
            // is 3 seconds and is shown as 00:00:03.
            val elapsedMillis = Long.MAX_VALUE - millisUntilFinished
            _elapsedTime.value = convertSecondsToHhMmSs(
                TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
            )
        }
    }

    //region Events
    @MainThread
    fun meetingError(): LiveData<MeetingError> = _meetingError

    /**
     * Set to true in onMeetingJoined; the loading fragment watches it to pop the back stack.
     */
    @MainThread
    fun meetingJoined(): LiveData<Boolean> = _meetingJoined

    /**
     * Starts at MUTE from init; triggerGlobalMute reads it to choose between mute and unmute, then
     * stores its reversed() value.
     */
    @MainThread
    internal fun globalMuteAudioActionIntent(): LiveData<GlobalMuteAudioIntent> = _globalMuteAudioActionIntent

    @MainThread
    fun participantOnlineStatusChanged(): LiveData<Participant> = _participantOnlineStatusChanged

    @MainThread
    fun meetingFinishedWithCode(): LiveData<AMSDKFinishCode> = _meetingFinishedWithCode

    @MainThread
    fun elapsedTime(): LiveData<String> = _elapsedTime

    @MainThread
    fun meetingCode(): LiveData<String> = _meetingCode
    //endregion

    //region Inner Events
    private val _meetingError = MutableLiveData<MeetingError>()
    private val _participantOnlineStatusChanged = MutableLiveData<Participant>()
    private val _meetingFinishedWithCode = MutableLiveData<AMSDKFinishCode>()
    private val _meetingJoined = MutableLiveData<Boolean>()
    private val _globalMuteAudioActionIntent = MutableLiveData<GlobalMuteAudioIntent>()
    private val _elapsedTime = MutableLiveData<String>()
    private val _meetingCode = MutableLiveData<String>()
    //endregion

    // 参会成员信息发生变化
    internal val participants = MutableLiveData<List<Participant>>()
    // 是否离开会议
    internal val meetingFinished = MutableLiveData<Boolean>()
    // 音频播放设备
    internal val audioDeviceType = MutableLiveData<AudioDeviceType>()

    /**
     * Mutable so focus can write a re-sorted copy straight into it; like overallList and the two
     * flags below, it is fed from participants.
     */
    val stagingList: MutableLiveData<List<Participant>> =
        StagingParticipantList(
            participants
        )

    val overallList: LiveData<List<Participant>> =
        OverallParticipantList(
            participants
        )

    val isMyAudioOn: LiveData<Boolean> =
        IsMyAudioOn(
            participants
        )

    val isMyVideoOn: LiveData<Boolean> =
        IsMyVideoOn(
            participants
        )

    /**
     * Keeps focus state across calls: focus and unFocus record uuids here, and every later
     * sortedWith uses that accumulated state.
     */
    private val focusComparator: FocusParticipantComparator by lazy { FocusParticipantComparator() }

    /**
     * Only the latest user info query is held, so onCleared disposes just that one.
     */
    private var userInfoQueryDisposable: Disposable? = null

    /**
     * Because of this, the first triggerGlobalMute call mutes everyone else.
     */
    init {
        _meetingCode.value = joinMeetingConfig.meetingCode
        _globalMuteAudioActionIntent.value = GlobalMuteAudioIntent.MUTE
    }

    /**
     * Only the initial event replaces the list, sorted by Participant's natural order; other list
     * events leave participants unchanged here.
     */
    override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {

        when (event) {
            AMSDKClientListEvent.EVENT_INIT -> {
                participants.value =
                    list.map { Participant(it, joinMeetingConfig.useProvidedUserInfo) }
                        .sorted()
            }
            else -> {
            }
        }
        updateParticipantsUserInfo()
    }

    /**
     * Maps SDK status events onto the participants list; events not listed are ignored.
     */
    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {

        when (event) {
            AMSDKStatusEvent.STATUS_ONLINE -> {
                handleOnlineStatusChanged(client)
                updateParticipantsUserInfo()
            }

            // 以下事件需要通知客户端状态刷新 UI
            AMSDKStatusEvent.STATUS_VIDEO,
            AMSDKStatusEvent.STATUS_AUDIO,
            AMSDKStatusEvent.STATUS_STREAM_READY,
            AMSDKStatusEvent.STATUS_TALKING -> notifyParticipantStateChanged()

            // A main-speaker event for the local user only refreshes state. When another client
            // becomes main speaker, that client is focused and the list is re-sorted by the focus
            // order.
            AMSDKStatusEvent.STATUS_MAIN_SPEAKER -> if (client.isPublisher) {
                notifyParticipantStateChanged()
            } else {
                // focus user
                focusComparator.focus(client.uuid)
                participants.value = participants.value?.toList()?.sortedWith(focusComparator)
            }

            else -> {
            }
        }
    }

    /**
     * Resolves the meeting detail first, then joins on the main thread with this view model as the
     * meeting callback. The media device callback is registered only after a successful lookup,
     * and onCleared removes it.
     */
    @MainThread
    fun joinMeeting(eglBase: AMSDKEglBase) {
        getMeetingInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    meetingManager.joinMeeting(buildConfigMap(eglBase, it), this)
                    AMSDKDeviceManager.getManager(AliMeetingUIManager.appContext).addMediaDeviceChangeCallBack(this)
                },
                {
                    // An AliMeetingException, including the one raised when there is no data
                    // source, is reported as an invalid meeting code; any other failure is
                    // reported as a network error.
                    if (it is AliMeetingException) {
                        _meetingError.value = MeetingError.INVALID_MEETING_CODE
                    } else {
                        _meetingError.value = MeetingError.NETWORK_ERROR
                    }
                }
            )
    }

    /**
     * Picks the detail in this order: the one already in the join config, else a fetch from the
     * data source, else an error. A fetched detail is written back into the config, so a retry
     * launched with that same config skips the fetch.
     */
    private fun getMeetingInfo(): Single<AliMeetingDetailConfig> {
        return joinMeetingConfig.meetingDetailConfig?.let {
            Single.just(it)
        } ?: AliMeetingUIManager.meetingDataSource?.getDetailInfo(
            joinMeetingConfig.userId,
            _meetingCode.value ?: UNKNOWN_MEETING_CODE
        )?.map {
            // 设置一下，避免重复拉取会议信息
            joinMeetingConfig.meetingDetailConfig = it
            it
        } ?: Single.error(AliMeetingException("no data source provider"))
    }

    /**
     * Differs from finishMeeting only in the manager call; both stop the timer and mark the
     * meeting finished.
     */
    @MainThread
    fun leaveMeeting() {
        meetingManager.leaveMeeting()
        elapsedTimer.cancel()
        meetingFinished.value = true
    }

    @MainThread
    fun finishMeeting() {
        meetingManager.finishMeeting()
        elapsedTimer.cancel()
        meetingFinished.value = true
    }

    /**
     * Adds or removes the client's participant in a set by equality, and publishes only when the
     * set actually changed. Nothing happens before the initial list has arrived.
     */
    internal fun handleOnlineStatusChanged(client: AMSDKMeetingClient) {
        val updateParticipants = participants.value?.toMutableSet() ?: return

        val status = Participant(
            client,
            joinMeetingConfig.useProvidedUserInfo
        )
        val isOnlineStatusChanged = if (client.isOnline) {
            // A screen share that comes online is focused before the re-sort below.
            if (client.getClientType() == AMSDKClientType.TYPE_SCREEN_SHARE) {
                focusComparator.focus(client.uuid)
            }
            updateParticipants.add(status)
        } else {
            focusComparator.unFocus(status.uuid)
            // An offline client loses focus and its render views before it leaves the list.
            client.removeAllRenderView()
            updateParticipants.remove(status)
        }

        // add and remove return false for a duplicate or a missing entry, so repeated online or
        // offline events publish nothing.
        if (isOnlineStatusChanged) {
            _participantOnlineStatusChanged.value = status
            participants.value = updateParticipants.toList().sortedWith(focusComparator)
        }
    }

    /**
     * Looks up extra details for every participant that has a user id. It runs only when the join
     * config asks for provided user info and a data source exists. Results are matched by user id
     * and stored as extraData on the participants of the list captured when the query began;
     * notifyParticipantStateChanged then republishes the list.
     */
    private fun updateParticipantsUserInfo() {
        if (!joinMeetingConfig.useProvidedUserInfo) {
            return
        }
        AliMeetingUIManager.meetingDataSource?.run {
            participants.value?.apply {
                val userIds = ArrayList<String>(this.size)
                for (participant in this) {
                    participant.getUserId()?.also { userIds.add(it) }
                }
                userInfoQueryDisposable = getUserInfo(userIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            AMUISDKLogger.d(this@MeetingSessionViewModel, TAG, "query userInfo success, details:")
                            // Participants with no id, or with no matching entry in the result,
                            // are logged and skipped.
                            for (participant in this@apply) {
                                val userId = participant.getUserId()
                                if (userId == null) {
                                    AMUISDKLogger.w(this@MeetingSessionViewModel, TAG, "user with id $userId has no detail")
                                    continue
                                }
                                val userInfo = it[userId]
                                if (userInfo == null) {
                                    AMUISDKLogger.w(this@MeetingSessionViewModel, TAG, "user with id $userId has no detail")
                                    continue
                                }
                                AMUISDKLogger.w(this@MeetingSessionViewModel, TAG, "user with id $userId has detail: ${JSON.toJSONString(userInfo)}")
                                participant.extraData = userInfo
                            }
                            // 这里手动去通知 UI 更新
                            notifyParticipantStateChanged()
                        },
                        {
                            AMUISDKLogger.e(this@MeetingSessionViewModel, TAG, "query userInfo failed", it)
                        }
                    )
            }
        } ?: run {
            AMUISDKLogger.e(this, TAG, "query userInfo failed as AliMeetingUIManager.meetingDataSource is empty")
        }
    }

    /**
     * Publishes the joined flag and starts the elapsed timer, so elapsed time counts from the join
     * rather than from view model creation.
     */
    override fun onMeetingJoined() {
        AMUISDKLogger.d(
            this,
            TAG,
            "start joinMeeting, uisdk:" + AliMeetingUIManager.sdkVersion + " sdkversion:" +
                    meetingManager.getSDKVersion() + " " + joinMeetingConfig.openCameraDefault +
                    " " + joinMeetingConfig.onlyMasterCanMuteAudio + " "
        )
        _meetingJoined.value = true
        elapsedTimer.start()
    }

    /**
     * Stops the timer, disposes the last user info query and unregisters the device callback added
     * in joinMeeting.
     */
    override fun onCleared() {
        elapsedTimer.cancel()
        userInfoQueryDisposable?.dispose()
        AMSDKDeviceManager.getManager(AliMeetingUIManager.appContext).removeMediaDeviceChangeCallBack(this)
        super.onCleared()
    }

    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        AMUISDKLogger.d(this, TAG, "onStreamStatusChange " + client.getUserId() + " -- " + streamActive)
    }

    /**
     * Every SDK error becomes the same UNCONCERNED_ERROR; the code and reason are only logged.
     */
    override fun onError(code: AMSDKErrorCode, reason: String?) {
        AMUISDKLogger.d(this, TAG, "onError $code -- $reason")
        this._meetingError.value = MeetingError.UNCONCERNED_ERROR
    }

    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        AMUISDKLogger.d(this, TAG, "onMeetingFinish $code -- $reason")
        this._meetingFinishedWithCode.value = code
    }

    override fun onChannelMessage(msg: String) {
    }

    override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {
    }

    override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
    }

    /**
     * Bluetooth maps to BLUETOOTH and USB maps to WIRED_HEADSET. Any other transport is
     * SPEAKER_PHONE if the speaker is enabled, and EARPIECE otherwise.
     */
    override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {
        if (device.transportType === AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH) {
            audioDeviceType.value = AudioDeviceType.BLUETOOTH
        } else if (device.transportType === AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB) {
            audioDeviceType.value = AudioDeviceType.WIRED_HEADSET
        } else if (AMSDKDeviceManager.getManager(AliMeetingUIManager.appContext).isSpeakerEnabled()) {
            audioDeviceType.value = AudioDeviceType.SPEAKER_PHONE
        } else {
            audioDeviceType.value = AudioDeviceType.EARPIECE
        }
    }

    private fun buildConfigMap(
        eglBase: AMSDKEglBase,
        detailConfig: AliMeetingDetailConfig
    ): Map<String, Any?> {
        // Combines the fetched meeting detail with the user's join options. Video support is
        // always on, and a null appContext throws here.
        return AMSDKMeetingConfig.Builder(AliMeetingUIManager.appContext!!, detailConfig.meetingUUID)
            .setMeetingToken(detailConfig.meetingToken)
            .setMeetingDomain(detailConfig.meetingDomain)
            .setMemberUuid(detailConfig.memberUUID)
            .setAppId(detailConfig.meetingAppId)
            .setEglBase(eglBase)
            .setUserId(joinMeetingConfig.userId)
            .setOpenSpeakerDefault(joinMeetingConfig.openSpeakerDefault)
            .setOpenCameraDefault(joinMeetingConfig.openCameraDefault)
            .setDefaultMuteAudio(joinMeetingConfig.muteAudioDefault)
            .setSupportVideo(true)
            .setSecurityTransport(joinMeetingConfig.securityTransport)
            .build()
    }

    @MainThread
    fun switchMyAudioMuteState() {
        getMe()?.apply {
            switchAudioMuteState(this)
        }
    }

    @MainThread
    fun switchMyVideoMuteState() {
        getMe()?.apply {
            switchVideoMuteState(this)
        }
    }

    @MainThread
    private fun switchVideoMuteState(participant: Participant) {
        // For example, with video on, enable is false: the camera is disabled and the video is
        // muted.
        val enable = !participant.isVideoOn
        AMSDKDeviceManager.getManager(AliMeetingUIManager.appContext).enableCamera(enable)
        muteVideo(participant, !enable)
    }

    /**
     * The list is rebuilt only on success, so after a failed mute the shown state stays as it was
     * and only a log entry is written.
     */
    @MainThread
    private fun muteVideo(participant: Participant, mute: Boolean = true) {
        participant.muteVideo(mute, object : AMSDKActionCallBack {
            override fun onSuccess() {
                notifyParticipantStateChanged()
            }

            override fun onFailed(errorMsg: String?) {
                AMUISDKLogger.d(this, TAG, errorMsg)
            }
        })
    }

    /**
     * Mutes a participant whose audio is on and unmutes one whose audio is off.
     */
    @MainThread
    fun switchAudioMuteState(participant: Participant) {
        muteAudio(participant, participant.isAudioOn)
    }

    @MainThread
    private fun muteAudio(participant: Participant, mute: Boolean = true) {
        participant.muteAudio(mute, object : AMSDKActionCallBack {
            override fun onSuccess() {
                notifyParticipantStateChanged()
            }

            override fun onFailed(errorMsg: String?) {
                AMUISDKLogger.d(this, TAG, errorMsg)
            }
        })
    }

    @MainThread
    fun removeParticipant(participant: Participant) {
        participant.hangup(null)
    }

    /**
     * The local user is the participant flagged as publisher; this returns null until the initial
     * list arrives.
     */
    @MainThread
    fun getMe(): Participant? = participants.value?.firstOrNull { it.isPublisher }

    fun triggerGlobalMute() {
        participants
            .value
            ?.filterNot {
                it.isPublisher
            }?.forEach {
                muteAudio(
                    it,
                    _globalMuteAudioActionIntent.value == GlobalMuteAudioIntent.MUTE
                )
            }

        _globalMuteAudioActionIntent.value = _globalMuteAudioActionIntent.value?.reversed()
    }

    /**
     * Forces a new value onto participants by recreating each Participant from its client, in the
     * same order, so the lists and flags built on it recompute. It does nothing while the list is
     * null.
     */
    internal fun notifyParticipantStateChanged() {
        participants.value?.also {
            participants.value = it.map { participant ->
                Participant(
                    participant.client,
                    joinMeetingConfig.useProvidedUserInfo
                )
            }
        }
    }

    /**
     * Works on stagingList, not participants. The uuid is recorded in the shared comparator even
     * when the staging list is null, and the re-sorted copy is written back.
     */
    @MainThread
    fun focus(participant: Participant) {
        val updatedList = stagingList.value?.toMutableList()
        focusComparator.focus(participant.uuid)
        updatedList?.sortWith(focusComparator)
        stagingList.value = updatedList
    }
}


/**
 * Hours wrap at 24, so whole days are dropped: 3725 seconds gives 01:02:05, and 90000 seconds
 * gives 01:00:00.
 */
internal fun convertSecondsToHhMmSs(seconds: Long): String {
    val s = seconds % 60
    val m = seconds / 60 % 60
    val h = seconds / 3600 % 24
    return String.format("%02d:%02d:%02d", h, m, s)
}
