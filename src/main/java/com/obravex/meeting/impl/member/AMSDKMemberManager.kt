/*
 * Keeps the in-memory roster of meeting clients, keyed by member uuid or stream id, and turns
 * pushed user lists and per-device messages into client state changes plus callbacks to registered
 * status listeners. onUsersMsg handles roster actions by code, while onDeviceMsg handles
 * per-device updates such as online, audio, video, talking, stream ready, ringing and network
 * quality. Screen-share and MCU streams get their own clients keyed by stream id. A main-looper
 * handler checks ringing clients after a sixty-second timeout, and an internal delegate listener
 * keeps a count of online users for an optional listener.
 */
package com.obravex.meeting.impl.member

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKMonitor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class AMSDKMemberManager {
    /**
     * Set together with masterMemberUuid by setMasterMemberUuid. isMaster compares user ids first
     * and uses the uuid only when either user id is empty.
     */
    private var masterMemberUuid: String? = null
    private var masterUserId: String? = null
    /**
     * Remembers the client currently marked as main speaker, so that action 4 can clear its flag
     * before it marks the next one.
     */
    private var lastMainSpeaker: AMSDKInternalMeetingClient? = null

    /**
     * People are keyed by member uuid, and MCU and screen-share clients by stream id. It is a
     * concurrent map, so getAllClients and the other readers iterate it without taking userLock.
     */
    private val clientList = ConcurrentHashMap<String, AMSDKInternalMeetingClient>()
    /**
     * Serializes roster changes and listener dispatch between the device, user and ringing
     * handlers. Listeners are called while it is held.
     */
    private val userLock = Any()
    /**
     * Incoming uuids are compared with this value to mark the publisher client. release sets it to
     * an empty string.
     */
    private var selfMemberUuid: String? = null
    /**
     * Set by onScreenShareStart and cleared by onScreenShareStop. getScreenShareClient reads it.
     */
    private var curScreenShareId: String? = null
    private val onlineStatusDelegate = OnlineStatusDelegate()

    /**
     * Set after the first action 0 load. isInited needs it and a non-empty roster, so later action
     * 0 pushes are ignored.
     */
    @Volatile
    private var inited = false

    /**
     * Ringing start times in epoch milliseconds, keyed by client uuid. The timeout check reads
     * them. They are removed when ringing is cancelled and cleared by release.
     */
    private val checkRingingItems: HashMap<String, Long> by lazy {
        HashMap()
    }

    /**
     * Runs on the main looper, RINGING_TIME_OUT after each ringing start. It collects every
     * tracked entry that has been ringing for at least that long.
     */
    private val checkHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            if (MSG_CHECK_RINGING == msg.what) {
                val curTime = System.currentTimeMillis()
                var userMsgs: ArrayList<AMSDKUserMsg>? = null
                checkRingingItems.forEach {
                    // Example: a ring stamped at t=1,000 ms is picked up by a check at t=61,000 ms
                    // because 60,000 >= RINGING_TIME_OUT. One stamped at t=30,000 ms waits for a
                    // later check.
                    if (curTime - it.value >= RINGING_TIME_OUT) {
                        if (userMsgs == null) {
                            userMsgs = ArrayList<AMSDKUserMsg>()
                        }
                        val client = getClient(it.key)
                        // A synthetic message is built only for a client that is still offline. A
                        // client that came online meanwhile is skipped.
                        if (client != null && !client.isOnline && userMsgs != null) {
                            userMsgs!!.add(
                                AMSDKUserMsg(
                                    it.key,
                                    null,
                                    AMSDKMemberType.MEMBER_INNER,
                                    "normal", null, null, "", "", null, null,
                                    false, null, null, null, null, null, null
                                )
                            )
                        }
                    }
                }
                if (userMsgs != null) {
                    // The messages go back through action 5, so they follow the same path as
                    // pushed ringing messages.
                    onUsersMsg(5, userMsgs!!)
                }
            }
            // Returning true marks every message as handled, including those with other what
            // values.
            true
        })
    }

    private val clientStatusChangeListeners = CopyOnWriteArrayList<AMSDKClientStatusChangeListener>()

    init {
        // Adding the delegate at construction lets the online count follow every event sent
        // through the shared listener list.
        this.clientStatusChangeListeners.add(onlineStatusDelegate)
    }

    fun setMasterMemberUuid(userId: String?, uuid: String?) {
        masterUserId = userId
        masterMemberUuid = uuid
    }

    fun addStateChangeListener(userStateChangeListener: AMSDKClientStatusChangeListener) {
        clientStatusChangeListeners.add(userStateChangeListener)
    }

    fun removeStateChangeListener(userStateChangeListener: AMSDKClientStatusChangeListener) {
        clientStatusChangeListeners.remove(userStateChangeListener)
    }

    /**
     * The delegate replays the current count at once when it is non-zero.
     */
    internal fun setOnlineUserChangeListener(listener: OnlineUserChangeListener?) {
        onlineStatusDelegate.updateOnlineUserChangeListener(listener)
    }

    fun setMyId(myId: String?) {
        selfMemberUuid = myId
    }

    /**
     * Detaches render views before the clients are dropped. It also cancels pending ringing checks
     * and clears every listener, including the online-count delegate added in init.
     */
    fun release() {
        selfMemberUuid = ""
        for (entry in clientList) {
            entry.value.removeAllRenderView()
        }
        clientList.clear()
        checkHandler.removeCallbacksAndMessages(null)
        checkRingingItems.clear()
        clientStatusChangeListeners.clear()
    }

    /**
     * Example: with masterUserId "a", a client with user id "a" is master whatever its uuid. With
     * no master user id, the uuid must equal masterMemberUuid. If both comparisons are skipped
     * because of empty values, the result is false.
     */
    private fun isMaster(userId: String?, uuid: String?): Boolean {
        if (!TextUtils.isEmpty(masterUserId) && !TextUtils.isEmpty(userId)) {
            return TextUtils.equals(userId, masterUserId)
        } else if (!TextUtils.isEmpty(masterMemberUuid) && !TextUtils.isEmpty(uuid)) {
            return TextUtils.equals(uuid, masterMemberUuid)
        }
        return false
    }

    /**
     * Reports a video change for an existing client again without changing its state. An unknown
     * uuid is ignored.
     */
    internal fun dispatchVideoEvent(uuid: String) {
        getClient(uuid)?.let { client ->
            synchronized(userLock) {
                clientStatusChangeListeners.forEach { stateListener ->
                    stateListener.onClientStatusChange(client, AMSDKStatusEvent.STATUS_VIDEO)
                }
            }
        }
    }

    /**
     * Handles device type 0. The client must already be in the roster; the update is applied and
     * ringing is cleared. When notify is false, only an earlier ringing state is reported.
     * Otherwise STATUS_ONLINE is sent even if the online flag did not change.
     */
    private fun addUserDevice(deviceMsg: AMSDKDeviceMsg, notify: Boolean = true) {
        val client = getClient(deviceMsg.uuid)
        AMSDKLogger.debug(
            TAG,
            "add user device " + client?.name + " device msg " + deviceMsg)
        synchronized(userLock) {
            if (client != null) {
                // Used only for the log line below. The online event does not depend on it.
                val lastOnlineState = client.isOnline
                client.updateDeviceState(deviceMsg)

                AMSDKLogger.debug(
                    TAG,
                    "add user device " + client.name + " " + lastOnlineState + " " + client.isOnline + " ")

                val lastRingingStatus = client.isRinging
                client.setIsRing(false)

                if (!notify) {
                    if (lastRingingStatus) {
                        clientStatusChangeListeners.forEach { stateListener ->
                            stateListener.onClientStatusChange(client, AMSDKStatusEvent.STATUS_RINGING)
                        }
                    }
                    return@synchronized
                }
                clientStatusChangeListeners.forEach { stateListener ->
                    stateListener.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
                }

            } else {
                AMSDKLogger.warn(TAG, "add user device but user can't find uuid is " + deviceMsg.uuid)
            }
        }
    }

    /**
     * Handles device type 1 when the stream is not a screen share. STATUS_ONLINE is sent only when
     * the online flag actually changed. If it did not, STATUS_RINGING is sent when the client had
     * been ringing; otherwise the event is only logged.
     */
    private fun removeUserDevice(deviceMsg: AMSDKDeviceMsg) {
        AMSDKLogger.debug(TAG, "remove user device " + deviceMsg.uuid + " device msg " + deviceMsg)
        synchronized(userLock) {
            // Unknown uuids are dropped without a log.
            val client = clientList[deviceMsg.uuid] ?: return@synchronized
            AMSDKLogger.debug(TAG, "current use state is $client")
            val lastOnlineState = client.isOnline
            val lastRingStatus = client.isRinging
            client.updateDeviceState(deviceMsg)
            client.setIsRing(false)

            if (lastOnlineState != client.isOnline) {
                clientStatusChangeListeners.forEach { stateListener ->
                    stateListener.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
                }
            } else if (lastRingStatus) {
                clientStatusChangeListeners.forEach { stateListener ->
                    stateListener.onClientStatusChange(client, AMSDKStatusEvent.STATUS_RINGING)
                }
            } else {
                AMSDKLogger.warn(
                    TAG,
                    "skip online event while remove user device, last:" + lastOnlineState + " online:" + client.isOnline + " lastRing:" + lastRingStatus)
            }


        }
    }

    /**
     * Shared path for device types that only change client state. It applies the message, clears
     * ringing and, when notify is set, reports the given event.
     */
    private fun updateUserState(deviceMsg: AMSDKDeviceMsg, statusEvent: AMSDKStatusEvent, notify: Boolean) {
        AMSDKLogger.debug(TAG, "update user device msg $deviceMsg")
        synchronized(userLock) {
            val user: AMSDKInternalMeetingClient? = getClient(deviceMsg.uuid)
            user?.let {
                it.updateDeviceState(deviceMsg)
                it.setIsRing(false) //收到状态更新推送之后，取消响铃状态
                AMSDKLogger.debug(TAG, "update user device $it")

                if (notify) {
                    clientStatusChangeListeners.forEach { stateListener ->
                        stateListener.onClientStatusChange(it, statusEvent)
                    }
                }
            }

        }
    }

    /**
     * Action 1. When the kicked client is the publisher, the room is left and listeners get no
     * event. Any other client is reported as an online change after kickFromConference.
     */
    private fun kickMember(memberUUID: String?) {
        synchronized(userLock) {
            val user = getClient(memberUUID)
            user?.let { client ->
                client.kickFromConference()
                if (client.isPublisher) {
                    AMSDKInstanceHolder.meetingManager?.dispatcherLeaveRoom("103", null, "user has been removed")
                } else {
                    clientStatusChangeListeners.forEach { stateListener ->
                        stateListener.onClientStatusChange(client, AMSDKStatusEvent.STATUS_ONLINE)
                    }
                }
            }
        }
    }

    /**
     * Action 3. Clients are collected under the lock, and listeners are called after it is
     * released. If the publisher is among them, the loop stops there, the room is left and no
     * remove event is sent. Clients removed earlier in that loop stay removed from the roster.
     */
    private fun removeMember(userMsgs: MutableList<AMSDKUserMsg>?) {
        if (isListEmpty(userMsgs)) {
            AMSDKLogger.debug(TAG, "remove member failed , user msg list is null")
        } else {
            val removeClients = ArrayList<AMSDKInternalMeetingClient>()
            var hasSelfRemoved = false
            synchronized(userLock) {
                for (userMsg in userMsgs.orEmpty()) {
                    if (TextUtils.isEmpty(userMsg.uuid)) {
                        AMSDKLogger.error(TAG, "add member failed, user msg is null")
                        continue
                    }
                    // Uuids that are not in the roster are skipped and do not appear in the remove
                    // event.
                    val user = clientList.remove(userMsg.uuid) ?: continue
                    removeClients.add(user)
                    if (user.isPublisher) {
                        hasSelfRemoved = true //被移除的是自己
                        break
                    }
                }
            }
            if (hasSelfRemoved) {
                AMSDKInstanceHolder.meetingManager?.dispatcherLeaveRoom("105", null, "user has been removed")
            } else {
                clientStatusChangeListeners.forEach { changeListener ->
                    changeListener.onClientListChange(removeClients, AMSDKClientListEvent.EVENT_REMOVE)
                }
            }
        }
    }

    /**
     * Returns the clients created or updated, in message order, and skips entries with an empty
     * uuid. Example: three messages, one with an empty uuid, give a list of two.
     */
    private fun addMember(userMsgs: MutableList<AMSDKUserMsg>?): List<AMSDKMeetingClient> {
        val addUsers = ArrayList<AMSDKMeetingClient>()
        if (isListEmpty(userMsgs)) {
            AMSDKLogger.debug(TAG, "add member failed , user msg list is null")
        } else {
            synchronized(userLock) {
                userMsgs?.forEach { userMsg ->
                    if (TextUtils.isEmpty(userMsg.uuid)) {
                        AMSDKLogger.error(TAG, "add member failed, user msg is null")
                        return@forEach
                    }
                    addUsers.add(addMemberToList(userMsg))
                }
            }
        }
        return addUsers
    }

    /**
     * Locks on the manager instance, not on userLock.
     */
    @Synchronized
    fun isInited(): Boolean {
        AMSDKLogger.debug(TAG, "check is init userNum:" + clientList.size)
        // After release empties the roster, this becomes false even though inited stays set, so
        // the next action 0 loads the list again.
        return clientList.size > 0 && inited
    }

    private fun isListEmpty(list: List<*>?): Boolean {
        return list.isNullOrEmpty()
    }

    /**
     * Builds the user record from the message. It then either refreshes an existing client with it
     * or creates a new client. A new client is marked publisher when its uuid equals
     * selfMemberUuid, and master through isMaster.
     */
    private fun addMemberToList(userMsg: AMSDKUserMsg): AMSDKMeetingClient {
        val user = userMsg.run {
            AMSDKUser(uuid, displayName, empId, memberType, roomType,
                screenCode, roomId, extensionPhone,
                cellPhone, deptName, deptNameSplit, jobDesc, avatarUrl, originalJsonStr, email
            )
        }
        val client = getClient(userMsg.uuid)
        return if (client != null) {
            synchronized(userLock) {

            }
            client.updateUser(user)
            client
        } else {
            val newClient = AMSDKMeetingClientImpl(user, TextUtils.equals(selfMemberUuid, userMsg.uuid))
            newClient.setIsMaster(isMaster(user.userId, userMsg.uuid))
            AMSDKLogger.debug(TAG, "add member $user")
            clientList[userMsg.uuid] = newClient
            newClient
        }
    }

    fun hasMember(memberUUID: String): Boolean {
        return clientList.containsKey(memberUUID)
    }

    /**
     * Drops the first seven characters of the stream id and looks up the rest as a member uuid.
     * feedId must be at least seven characters long, or substring throws.
     */
    internal fun getShareUser(feedId: String): AMSDKInternalMeetingClient? {
        val userId = feedId.substring(7)
        return getClient(userId)
    }

    /**
     * Trims the same way as getShareUser, but an empty id returns an empty string instead of
     * throwing.
     */
    fun getShareId(feedId: String): String {
        return if (TextUtils.isEmpty(feedId)) "" else feedId.substring(7)
    }

    /**
     * True only when the id is in the roster and that client's roomType is "mcu". Empty or unknown
     * ids give false.
     */
    fun isCiscoDevice(feedId: String?): Boolean {
        if (TextUtils.isEmpty(feedId)) {
            return false
        }
        val client = getClient(feedId!!)
        client?.let {
            return it.roomType == "mcu"
        }
        return false
    }

    /**
     * A plain string comparison with selfMemberUuid. Two nulls count as equal.
     */
    fun isPublisher(uuid: String?): Boolean {
        return TextUtils.equals(selfMemberUuid, uuid)
    }


    fun getMyId(): String? {
        return selfMemberUuid
    }

    /**
     * Returns a copy, so callers can keep or iterate the list while the roster changes.
     */
    fun getAllClients(): List<AMSDKMeetingClient> {
        val allUsers = ArrayList<AMSDKMeetingClient>()
        allUsers.addAll(clientList.values)
        return allUsers
    }

    fun getOnlineClients(): List<AMSDKMeetingClient> {
        val allUsers = ArrayList<AMSDKMeetingClient>()
        allUsers.addAll(clientList.values.filter { it.isOnline })
        return allUsers
    }

    /**
     * The null-safe lookup used throughout this class. A null uuid finds nothing.
     */
    internal fun getClient(uuid: String?): AMSDKInternalMeetingClient? {
        return if (uuid == null) null else clientList[uuid]
    }

    /**
     * Returns the first match in map iteration order, which is unspecified when several clients
     * share a type.
     */
    fun getClient(type: AMSDKClientType): AMSDKMeetingClient? {
        return clientList.values.find { it.getClientType() == type }
    }


    /**
     * Entry point for per-device pushes, dispatched on deviceMsgType. The client is looked up
     * before dispatch, so type 0 attaches the stream to the client that existed at that moment.
     * Types without a case are ignored.
     */
    fun onDeviceMsg(message: AMSDKDeviceMsg, mediaStream: AMRTCMediaStream?, notify: Boolean = true) {
        val client = getClient(message.uuid)
        AMSDKLogger.debug(TAG,
            "onDeviceMsg " + AMSDKDeviceMsg.msgToString(message.deviceMsgType) + " " + client?.name + " uuid:" + message.uuid + " mediaStream null(" + (mediaStream == null) + ")"
        )
        when (message.deviceMsgType) {
            0 -> {
                addUserDevice(message, notify)
                mediaStream?.let { updateClientStream(client, it) }
            }
            1 -> {
                // Offline pushes for your own client are ignored, so the local user is never
                // marked offline this way.
                if (client != null && client.isPublisher) {
                    AMSDKLogger.warn(TAG, "skip publisher offline event")
                    return
                }
                // A screen-share stream only gets a state update. Any other stream has its device
                // removed and the client's stream detached.
                if (AMSDKMeetingDevice.isSharingScreen(mediaStream?.streamId)) {
                    updateUserState(message, AMSDKStatusEvent.STATUS_ONLINE, notify)
                } else {
                    removeUserDevice(message)
                    client?.mediaStream = null
                }
            }
            2 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_AUDIO, notify)
            }
            3 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_VIDEO, notify)
            }
            4 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_TALKING, notify)
            }
            5 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_STREAM_READY, notify)
                AMSDKLogger.debug(TAG, "setMediaStream: ${message.uuid}")
                // For the publisher, a null stream leaves the current stream in place; see
                // updateClientStream.
                updateClientStream(client, mediaStream)
            }
            6 -> {
                updateUserState(message, AMSDKStatusEvent.STATUS_RINGING, notify)
            }
            7 -> {
                // The network change is reported to the monitor before the state update, whether
                // or not notify is set.
                AMSDKMonitor.event(
                    "conference", "weakNet", mapOf(
                        "level" to "info",
                        "networkStatus" to (message.netStatus == AMSDKNetworkStatus.WEAK).toString(),
                        "eventUserName" to client?.name,
                        "netStatus" to (message.netStatus).toString(),
                        "networkQuality" to (message.networkQuality.ordinal).toString(),
                    )
                )

                updateUserState(message, AMSDKStatusEvent.STATUS_NETWORK_QUALITY, notify)
            }
            else -> {
            }
        }

    }

    /**
     * Your own client keeps its current stream when given null. Any other client has its stream
     * replaced, including by null.
     */
    private fun updateClientStream(client: AMSDKInternalMeetingClient?, mediaStream: AMRTCMediaStream?) {
        if (client != null && client.isPublisher) {
            mediaStream?.let {
                client.mediaStream = it
            }
        } else {
            client?.mediaStream = mediaStream
        }
    }


    /**
     * Creates a client keyed by the MCU stream id if there is none yet. It then replays two
     * synthetic device messages through onDeviceMsg: type 0 marks the client present and attaches
     * the stream, and type 5 announces the stream as ready.
     */
    internal fun onMcuComing(mediaStream: AMRTCMediaStream): AMSDKInternalMeetingClient? {
        var client = getClient(mediaStream.streamId)
        if (client == null) {
            client = AMSDKMeetingClientImpl(mediaStream, isPublisher(mediaStream.streamId), true, false)
            clientList[mediaStream.streamId] = client
        }
        onDeviceMsg(
            AMSDKDeviceMsg(0, 2, true, null, mediaStream.streamId,
                false, false, false, false, false, AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY, AMSDKNetworkStatus.NORMAL, false, false
            ), mediaStream
        )

        onDeviceMsg(
            AMSDKDeviceMsg(
                5,
                2, true, null, mediaStream.streamId, false, false,
                true, false, false, AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY, AMSDKNetworkStatus.NORMAL, false, false
            ), mediaStream
        )
        return client
    }

    internal fun onMcuUnSubscribe(mediaStream: AMRTCMediaStream): AMSDKInternalMeetingClient? {
        // The client is removed from the roster first, so listeners receive a client that is no
        // longer listed.
        val user = clientList.remove(mediaStream.streamId)
        user?.let {
            clientStatusChangeListeners.forEach { stateListener ->
                stateListener.onClientStatusChange(it, AMSDKStatusEvent.STATUS_ONLINE)
            }
        }
        return user
    }

    /**
     * Clears the share id, detaches the stream and reports STATUS_ONLINE before removing the
     * client from the roster. Listeners can therefore still look the client up by id during the
     * callback.
     */
    internal fun onScreenShareStop(mediaStream: AMRTCMediaStream): AMSDKInternalMeetingClient? {
        val streamClient = getClient(mediaStream.streamId)
        streamClient?.let {
            AMSDKLogger.debug(TAG, "AMRTCMediaStream onScreenShareStop removeRenderView")
            curScreenShareId = null
            it.mediaStream = null
            clientStatusChangeListeners.forEach { stateListener ->
                stateListener.onClientStatusChange(it, AMSDKStatusEvent.STATUS_ONLINE)
            }

            clientList.remove(it.uuid)
        }


        return streamClient
    }

    internal fun getScreenShareClient(): AMSDKInternalMeetingClient? {
        return getClient(curScreenShareId)
    }

    /**
     * A screen share gets its own client keyed by the stream id. The owning member is found by
     * trimming the stream id through getShareUser. A new share client takes that member's user
     * record and publisher status. An existing share client is reused with the new stream.
     */
    internal fun onScreenShareStart(mediaStream: AMRTCMediaStream): AMSDKInternalMeetingClient? {
        val client = getShareUser(mediaStream.streamId)
        val isMySelf = client?.isPublisher ?: false
        val streamClient = getClient(mediaStream.streamId)
        curScreenShareId = mediaStream.streamId
        if (streamClient == null) {
            val newClient = AMSDKMeetingClientImpl(mediaStream, isMySelf, false, true)
            client?.user?.let { newClient.updateUser(it) }
            client?.let { it.setIsMaster(isMaster(it.user?.userId, it.uuid)) }
            clientList[mediaStream.streamId] = newClient
            clientStatusChangeListeners.forEach { stateListener ->
                stateListener.onClientStatusChange(newClient, AMSDKStatusEvent.STATUS_ONLINE)
            }
            newClient.isScreenShare = true
            return newClient
        } else {
            streamClient.setScreenShare(true)
            streamClient.mediaStream = mediaStream
            clientStatusChangeListeners.forEach { stateListener ->
                stateListener.onClientStatusChange(streamClient, AMSDKStatusEvent.STATUS_ONLINE)
            }
        }
        return streamClient
    }

    /**
     * Dispatches roster pushes by action code; unknown codes are ignored. Only actions 2, 3
     * (unless the publisher was removed) and 6 send list events. Actions 0 and 7 change the roster
     * without notifying.
     */
    fun onUsersMsg(action: Int, userMsgs: MutableList<AMSDKUserMsg>) {
        when (action) {
            0 -> {
                // Applies only the first full list. Later action 0 pushes are ignored while the
                // roster is non-empty.
                if (!isInited()) {
                    addMember(userMsgs)
                    inited = true
                    AMSDKLogger.debug(TAG, "membermanager init")
                }
            }

            1 -> {
                userMsgs.forEach {
                    kickMember(it.uuid)
                }
            }

            2 -> {
                AMSDKLogger.debug(TAG, "ADD_MEMBER $userMsgs")
                val addMembers = addMember(userMsgs)
                if (addMembers.isNotEmpty()) {
                    clientStatusChangeListeners.forEach { stateListener ->
                        stateListener.onClientListChange(addMembers, AMSDKClientListEvent.EVENT_ADD)
                    }
                }
            }

            3 -> {
                removeMember(userMsgs)
            }
            4 -> {
                if (userMsgs.isNotEmpty()) {
                    val mainSpeaker = userMsgs.first()
                    // Only the first message counts, matched by newUUID. An unknown id leaves the
                    // previous main speaker unchanged.
                    val client = getClient(mainSpeaker.newUUID) ?: return
                    lastMainSpeaker?.setMainSpeaker(false)
                    client.setMainSpeaker(true)
                    lastMainSpeaker = client
                    clientStatusChangeListeners.forEach { stateListener ->
                        stateListener.onClientStatusChange(client, AMSDKStatusEvent.STATUS_MAIN_SPEAKER)
                    }
                }

            }
            5 -> {
                userMsgs.forEach {
                    changeMemberStateToRing(it)
                }
            }

            6 -> {
                clientStatusChangeListeners.forEach {
                    // getAllClients is called once for each listener, so every listener gets its
                    // own copy.
                    it.onClientListChange(getAllClients(), AMSDKClientListEvent.EVENT_INIT)
                }
            }

            7 -> {
                // Adds only uuids not yet in the roster, without notifying listeners. Clients
                // already in the roster are not refreshed.
                val newUserMsg = ArrayList<AMSDKUserMsg>()
                userMsgs.forEach {
                    if (!clientList.containsKey(it.uuid)) {
                        newUserMsg.add(it)
                    }
                }
                if (newUserMsg.isNotEmpty()) {
                    AMSDKLogger.debug(TAG, "check and add member list, $newUserMsg")
                    addMember(newUserMsg)
                }
            }

        }
    }

    /**
     * Runs for each message of action 5. Starting to ring records the start time and schedules a
     * timeout check; stopping drops the tracked time. In both cases the flag is set from the
     * message and STATUS_RINGING is sent. A new ring therefore produces two ringing events, one of
     * them from onStartCallRinging.
     */
    private fun changeMemberStateToRing(userMsg: AMSDKUserMsg) {
        synchronized(userLock) {
            val client = getClient(userMsg.uuid)
            client?.let {
                if (userMsg.ringing) {
                    // The timeout clock starts only when the client is not already ringing, so
                    // repeated ringing pushes do not extend the 60 s window.
                    if (!it.isRinging || !checkRingingItems.containsKey(userMsg.uuid)) {
                        onStartCallRinging(it)
                    }
                } else {
                    checkRingingItems.remove(it.uuid)
                }
                it.setIsRing(userMsg.ringing)
                clientStatusChangeListeners.forEach { changeListener ->
                    changeListener.onClientStatusChange(it, AMSDKStatusEvent.STATUS_RINGING)
                }
            }
        }
    }

    fun getPublisherClient(): AMSDKMeetingClient? {
        return getClient(getMyId())
    }

    /**
     * Marks the client ringing and notifies listeners, then records the start time and schedules a
     * check one timeout later. Each call schedules its own check, so overlapping rings each get
     * one.
     */
    internal fun onStartCallRinging(realClient: AMSDKInternalMeetingClient) {
        realClient.setIsRing(true)
        synchronized(userLock) {
            clientStatusChangeListeners.forEach { stateListener ->
                stateListener.onClientStatusChange(realClient, AMSDKStatusEvent.STATUS_RINGING)
            }
        }
        checkRingingItems[realClient.uuid] = System.currentTimeMillis()
        checkHandler.sendEmptyMessageDelayed(MSG_CHECK_RINGING, RINGING_TIME_OUT)
    }

    /**
     * 内部接口，取消响铃状态并通知监听者
     */
    internal fun cancelRingingStatus(client: AMSDKInternalMeetingClient) {
        // Returns early for a client that is not ringing. No event is sent, and any tracked start
        // time is kept.
        if (!client.isRinging) {
            return
        }
        client.setIsRing(false)
        synchronized(userLock) {
            clientStatusChangeListeners.forEach { stateListener ->
                stateListener.onClientStatusChange(client, AMSDKStatusEvent.STATUS_RINGING)
            }
        }
        checkRingingItems.remove(client.uuid)
    }

    /**
     * Counts online clients of the meeting-room and user types. It keeps their uuids, so repeated
     * online events do not count a client twice. It listens on the manager's shared list and
     * passes the count to an optional OnlineUserChangeListener.
     */
    private class OnlineStatusDelegate : AMSDKClientStatusChangeListener {
        private var delegateListener: OnlineUserChangeListener? = null
        private var onlineUserSize = 0
        private var clientIds = ArrayList<String>()

        fun updateOnlineUserChangeListener(listener: OnlineUserChangeListener?) {
            delegateListener = listener
            // A listener attached after the count has grown gets the current value right away. A
            // count of zero is not replayed.
            if (onlineUserSize != 0) {
                delegateListener?.onOnlineUserChanged(onlineUserSize)
            }
        }

        override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
            // The initial list builds the count without calling back; later STATUS_ONLINE events
            // report it. Add events are ignored here, because clients are counted when they come
            // online.
            if (event == AMSDKClientListEvent.EVENT_INIT) {
                list.forEach {
                    if (it.isOnline) {
                        notifyStateChange(it, false)
                    }
                }
            } else if (event == AMSDKClientListEvent.EVENT_REMOVE) {
                var changed = false
                list.forEach {
                    // Only uuids that were counted as online lower the count, so removing offline
                    // clients leaves it unchanged.
                    if (clientIds.remove(it.uuid)) {
                        onlineUserSize--
                        changed = true
                    }
                }
                if (changed) {
                    delegateListener?.onOnlineUserChanged(onlineUserSize)
                }
            }
        }

        private fun notifyStateChange(client: AMSDKMeetingClient, notify: Boolean) {
            // Clients of any other type never change the count.
            if (client.getClientType() == AMSDKClientType.TYPE_MEETING_ROOM || client.getClientType() == AMSDKClientType.TYPE_USER) {
                if (client.isOnline) {
                    if (!clientIds.contains(client.uuid)) {
                        clientIds.add(client.uuid)
                        onlineUserSize++
                    }
                } else {
                    if (clientIds.remove(client.uuid)) {
                        onlineUserSize--
                    }
                }

                if (notify) {
                    delegateListener?.onOnlineUserChanged(onlineUserSize)
                }
            }
        }

        override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
            when (event) {
                AMSDKStatusEvent.STATUS_ONLINE -> {
                    notifyStateChange(client, true)
                }
                else -> {
                }
            }
        }

    }

    companion object {
        const val TAG = "AMSDKMemberManager"
        private const val MSG_CHECK_RINGING = 101
        /**
         * Ringing timeout in milliseconds (60 s). It is also the delay before each scheduled
         * check.
         */
        private const val RINGING_TIME_OUT = 60 * 1000L
    }
}
