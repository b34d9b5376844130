/*
 * Receives meeting status events over a message channel and turns them into user and device
 * updates for a replaceable observer. It also sends meeting-control requests over the same channel
 * and adapts the replies to the callers' callbacks. Incoming JSON is parsed into member and room
 * state lists. It is then reported to the monitor and dispatched by numeric event id to handlers
 * that build user or device messages. Shared state is the current appointmentId, used in every
 * control request, and a flag that tells the first init snapshot apart from later ones. The bridge
 * registers itself with the channel on construction and on connect(), and unregisters before
 * disconnecting.
 */
package com.obravex.meeting.impl.status

import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.member.AMSDKUserMsg
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKMonitor
import com.obravex.meeting.impl.utils.json

/**
 * 与业务服务器连接信道的基础支持
 */
abstract class AMSDKBaseClientMessageBridge(var msgChannel: AMSDKMessageChannel,
                                            var appointmentId: Long,
                                            var msgObserver: AMSDKClientMessageObserver?) : AMSDKChannelObserver,
        AMSDKClientMessageBridge, AMSDKMeetingActionHandler {
    /**
     * Stays false until the first event 22 is handled, and nothing here resets it. After that,
     * every init event is treated as a refresh: user message 7, and devices added with isInit
     * false.
     */
    private var isInitEventSended: Boolean = false

    init {
        // Registering here lets status events reach the bridge even before connect() is called.
        msgChannel.addChannelObserver(this)
    }

    companion object {
        const val LOG_TAG = "AMSDKWSMessage"
    }

    /**
     * Since disconnect() removes this observer, connect() adds it back after opening the channel,
     * so that reconnecting through connect() restores event delivery.
     */
    override fun connect() {
        msgChannel.connect()
        msgChannel.addChannelObserver(this)
    }

    override fun updateMessageObserver(observer: AMSDKClientMessageObserver?) {
        this.msgObserver = observer
    }

    /**
     * 长连接 断开
     */
    override fun disconnect() {
        AMSDKLogger.debug(logTag(), "disconnect")
        // The bridge detaches itself before closing the channel; a later connect() re-attaches it.
        msgChannel.removeChannelObserver(this)
        msgChannel.disconnect()
    }

    /**
     * 长连接 是否已连接
     */
    override fun isConnected() = msgChannel.isConnected()

    /**
     * 长连接 重新 连接
     */
    override fun onReconnecting() {
        AMSDKLogger.debug(logTag(), "onReconnecting")
        msgObserver?.onReconnecting()
    }

    /**
     * Only message.data is used; `type` is ignored and `from` is only logged. memberList and
     * roomList hold raw JSON strings. Each string is parsed into AMSDKUserState and keeps its
     * source text in originalJsonStr. Entries that parse to null are dropped by mapNotNull. Any
     * exception, from bad JSON or from the cast, is logged and the whole event is discarded.
     */
    override fun onReceived(type: String, message: AMSDKWSMessageResponse, from: String) {
        try {
            AMSDKLogger.debug(logTag(), "receive raw from:$from  message:${message.data}")
            // A payload that parses to null ends processing silently, with no log or dispatch.
            val msg = JSON.parseObject(message.data, StatusEventBody::class.java)
                    ?: return
            val response = msg.body
            if (response != null) {
                val member = response.memberList
                if (member != null) {
                    (member.mapNotNull {
                        val usr = JSON.parseObject(it, AMSDKUserState::class.java)
                        usr?.apply {
                            this.originalJsonStr = it
                        }
                    } as ArrayList).apply {
                        response.memberListItems = this
                    }
                }
                val room = response.roomList
                if (room != null) {
                    (room.mapNotNull {
                        val usr = JSON.parseObject(it, AMSDKUserState::class.java)
                        usr?.apply {
                            this.originalJsonStr = it
                        }
                    } as ArrayList).apply {
                        response.roomListItems = this
                    }
                }
                // Dispatch happens only after both item lists are filled, because the init, 20 and
                // 21 handlers read memberListItems and roomListItems, not the raw string lists.
                onStatusEvent(response)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AMSDKLogger.error(logTag(), "Wrong format msg:${message.data}", e)
        }
    }

    /**
     * Every event goes to the monitor first, including unknown ids. Ids 0, 7 and 10 become single
     * user messages of types 5, 4 and 1. Ids 20 and 21 send the full member and room lists as user
     * types 2 and 3. Ids 1–6, 8 and 9 become device messages, and 25 only calls onQuit.
     */
    private fun onStatusEvent(response: AMSDKStateResponse) {
        AMSDKLogger.debug(logTag(), "onStatusEvent ${response.eventId} $response")
        reportStatusMsgToMonitor(response)
        when (response.eventId) {
            0 -> {
                handleNormalUserEvent(5, response)
            }
            1 -> handleOnlineEvent(response)
            2 -> handleOfflineEvent(response)
            3 -> handleAudioMuteEvent(response)
            4 -> handleAudioUnmuteEvent(response)
            5 -> handleStartTalkEvent(response)
            6 -> handleStopTalkEvent(response)
            7 -> {
                handleNormalUserEvent(4, response)
            }
            10 -> {
                handleNormalUserEvent(1, response)
            }
            8 -> handleVideoMuteEvent(response)
            9 -> handleVideoUmuteEvent(response)
            25 -> {
                msgObserver?.onQuit()
            }
            20 -> {
                msgObserver?.onUserMsg(2, convertResponseToUsers(response))
            }
            21 -> {
                msgObserver?.onUserMsg(3, convertResponseToUsers(response))
            }
            22 -> handleInitEvent(response)
            else -> {
                AMSDKLogger.warn(logTag(), "unhandle event id")
            }
        }
    }

    /**
     * Sends a "conference"/"receiveMemberStatus" monitor event. It carries the member UUID (an
     * empty string when null), the whole response serialized as JSON, and level "info".
     */
    private fun reportStatusMsgToMonitor(statusInfo: AMSDKStateResponse) {
        val errorInfo = HashMap<String, String?>()
        errorInfo["member"] = statusInfo.memberUUID ?: ""
        errorInfo["status"] = JSON.toJSONString(statusInfo)
        errorInfo["level"] = "info"


        AMSDKMonitor.event("conference", "receiveMemberStatus", errorInfo)
    }

    /**
     * INIT状态消息的处理
     * content 中包含 eventId(22)、memberList 和 roomList
     */
    private fun handleInitEvent(response: AMSDKStateResponse) {
        // On the first init, observers get user message 0, then device adds flagged as init, then
        // user message 6. On later inits, they get user message 7, then device adds that also
        // report offline members. The flag is set before any callback, so an init arriving during
        // those callbacks is handled as a refresh.
        val msgs = convertResponseToUsers(response)
        if (isInitEventSended) {
            msgObserver?.onUserMsg(7, msgs)
            addDevice(response.memberListItems, false)
            addDevice(response.roomListItems, false)
        } else {
            isInitEventSended = true

            msgObserver?.onUserMsg(0, msgs)
            addDevice(response.memberListItems, true)
            addDevice(response.roomListItems, true)

            msgObserver?.onUserMsg(6, msgs)
        }
    }

    /**
     *  视频取消静音
     */
    private fun handleVideoUmuteEvent(response: AMSDKStateResponse) {
        // Video mute and unmute build the same device message with event type 3; whether video is
        // muted comes only from callState.vmute, copied by updateUserStatus.
        val device = newDeviceMsg(3, response)
        updateUserStatus(response.callState, device)
        msgObserver?.onDeviceMsg(device, false)
    }

    /**
     * 视频静音
     */
    private fun handleVideoMuteEvent(response: AMSDKStateResponse) {
        val device = newDeviceMsg(3, response)
        updateUserStatus(response.callState, device)
        msgObserver?.onDeviceMsg(device, false)
    }

    /**
     * Nothing is built when there is no observer. genUserMsgs yields one message, or an empty list
     * when memberUUID is null, and the empty list is still delivered.
     */
    private fun handleNormalUserEvent(eventType: Int, response: AMSDKStateResponse) {
        msgObserver?.let { observer ->
            AMSDKLogger.debug(logTag(), "normal event ${AMSDKUserMsg.msgToString(eventType)}")
            val msgs = genUserMsgs(response)

            observer.onUserMsg(eventType, msgs)
        }
    }

    /**
     * 停止发言
     */
    private fun handleStopTalkEvent(response: AMSDKStateResponse) {
        // The callState is not applied here; only isTalking is set on the event-type-4 message.
        val stopTalkingMsg = newDeviceMsg(4, response)
        stopTalkingMsg.isTalking = false
        msgObserver?.onDeviceMsg(stopTalkingMsg, false)
    }

    /**
     * 开始发言
     */
    private fun handleStartTalkEvent(response: AMSDKStateResponse) {
        val talkingMSg = newDeviceMsg(4, response)
        talkingMSg.isTalking = true
        msgObserver?.onDeviceMsg(talkingMSg, false)
    }

    /**
     * Audio mute and unmute share device event type 2, and the mute state comes from
     * callState.mute.
     */
    private fun handleAudioUnmuteEvent(response: AMSDKStateResponse) {
        val device = newDeviceMsg(2, response)
        updateUserStatus(response.callState, device)
        msgObserver?.onDeviceMsg(device, false)
    }

    private fun handleAudioMuteEvent(response: AMSDKStateResponse) {
        val device = newDeviceMsg(2, response)
        updateUserStatus(response.callState, device)
        msgObserver?.onDeviceMsg(device, false)
    }

    /**
     * Device type comes from memberSource through getDeviceType. The phone number comes from
     * callNumber, and the UUID from memberUUID.
     */
    private fun newDeviceMsg(deviceEventType: Int, response: AMSDKStateResponse): AMSDKDeviceMsg {
        val type = getDeviceType(response.memberSource)
        return AMSDKDeviceMsg(deviceEventType, type, phoneNum = response.callNumber, uuid = response.memberUUID)
    }

    private fun handleOfflineEvent(response: AMSDKStateResponse) {
        val device = newDeviceMsg(1, response)
        updateUserStatus(response.callState, device)
        msgObserver?.onDeviceMsg(device, false)
    }

    private fun handleOnlineEvent(state: AMSDKStateResponse) {
        val device = newDeviceMsg(0, state)
        updateUserStatus(state.callState, device)
        msgObserver?.onDeviceMsg(device, false)
    }

    /**
     * Each flag becomes true only when its int field equals exactly 1, so 0, 2 or any other value
     * gives false. For example, mute=1 and vmute=0 give mute=true and vmute=false. A null
     * callState leaves the device untouched.
     */
    private fun updateUserStatus(callState: AMSDKCallState?, device: AMSDKDeviceMsg) {
        (callState)?.apply {
            device.hasVideo = (1 == hasVideo)
            device.isTalking = (1 == talking)
            device.mute = (1 == mute)
            device.vmute = (1 == vmute)
            device.isOnline = (1 == online)
            device.ringing = (1 == ringing)
        }
    }

    /**
     * Builds at most one inner member with room type "normal". ringing is true only when callState
     * exists and its ringing equals 1, and newUUID is passed through unchanged.
     */
    private fun genUserMsgs(response: AMSDKStateResponse): List<AMSDKUserMsg> {
        val list = ArrayList<AMSDKUserMsg>()
        response.memberUUID?.let { uuid ->
            val newUUID = response.newUUID
            val isRinging = response.callState?.ringing == 1

            val member = AMSDKUserMsg(uuid, memberType = AMSDKMemberType.MEMBER_INNER, roomType = "normal",
                    ringing = isRinging, newUUID = newUUID)

            AMSDKLogger.debug(logTag(), "user msg is $member")
            list.add(member)
        }

        return list
    }

    /**
     * A null or empty list does nothing, and entries without a callState are always dropped.
     * During init, only online==1 entries are sent, all with event type 0. Otherwise every entry
     * with a callState is sent: online==1 gives 0, anything else gives 1. For example, online=0 is
     * dropped with isInit=true but sent as event type 1 with isInit=false. Device type is always
     * 3, and the phone number comes from extensionPhone.
     */
    private fun addDevice(userInfos: List<AMSDKUserState>?, isInit: Boolean) {
        if (userInfos == null || userInfos.isEmpty()) {
            return
        }

        userInfos.forEach {
            if (it.callState != null && (it.callState?.online == 1 || !isInit)) {
                val eventType =
                        if (isInit) {
                            0
                        } else {
                            if (it.callState?.online == 1) {
                                0
                            } else {
                                1
                            }
                        }
                val device = AMSDKDeviceMsg(eventType, 3, uuid = it.memberUUID, phoneNum = it.extensionPhone)
                updateUserStatus(it.callState, device)
                msgObserver?.onDeviceMsg(device, isInit)
            } else {
                AMSDKLogger.debug(LOG_TAG, "add device and  drop userInfo: $it")
            }
        }

    }

    /**
     * The match ignores case, so "mcu" gives 2 and "freeswitch" gives 1. A null or empty source
     * gives 3, and any other text gives 0.
     */
    private fun getDeviceType(deviceSource: String?) = when {
        TextUtils.isEmpty(deviceSource) -> 3
        "FreeSWITCH".equals(deviceSource, true) -> 1
        "MCU".equals(deviceSource, true) -> 2
        else -> 0
    }

    /**
     * Members are collected before rooms, so the result keeps that order. It is empty when both
     * item lists are null.
     */
    protected fun convertResponseToUsers(response: AMSDKStateResponse): List<AMSDKUserMsg> {
        val userMsgList = arrayListOf<AMSDKUserMsg>()
        collectUserMsgFromUserInfo(response.memberListItems, userMsgList)

        collectUserMsgFromUserInfo(response.roomListItems, userMsgList)

        return userMsgList
    }

    /**
     * Entries without a memberUUID are skipped. memberType 1 maps to inner, 2 to meeting room and
     * 3 to outer. Any other value keeps the outer default and user type "normal".
     */
    private fun collectUserMsgFromUserInfo(userInfos: List<AMSDKUserState>?, collectUserMsgs: MutableList<AMSDKUserMsg>?) {
        if (userInfos == null || collectUserMsgs == null)
            return

        userInfos.forEach {
            if (it.memberUUID == null) {
                return@forEach
            }

            var memberType = AMSDKMemberType.MEMBER_OUTER
            var userType = "normal"
            var roomId = it.roomId

            when (it.memberType) {
                1 -> {
                    //内部成员
                    memberType = AMSDKMemberType.MEMBER_INNER
                }
                2 -> {
                    //会议室成员
                    memberType = AMSDKMemberType.MEMBER_MEETING_ROOM
                    // A meeting-room entry with an empty roomId falls back to empId; user type is
                    // "mcu" only when roomType is 1.
                    if (TextUtils.isEmpty(roomId)) {
                        roomId = it.empId
                    }

                    userType = if (it.roomType == 1) "mcu" else "normal"
                }

                3 -> {
                    //外部成员
                    memberType = AMSDKMemberType.MEMBER_OUTER
                }
            }

            val name = it.displayName
            val memberId = it.empId
            val email = it.email
            val screenCode = it.screenCode
            val dept = it.deptName
            val deptName = it.deptNameSplit

            // Null extension and cell phone numbers become empty strings, while other missing
            // fields stay null.
            val phone = it.extensionPhone ?: ""
            val iconUrl = it.userAvatarUrl
            val jobNumber = it.jobDesc
            val userPhoneNumber = it.cellphone ?: ""
            val originalJsonStr = it.originalJsonStr

            // The arguments are positional, so their order must follow AMSDKUserMsg's constructor.
            val userMsg = AMSDKUserMsg(it.memberUUID ?: "-1",
                    name,
                    memberType,
                    userType,
                    screenCode,
                    memberId,
                    phone,
                    userPhoneNumber,
                    email,
                    roomId,
                    false,
                    dept,
                    deptName,
                    iconUrl,
                    jobNumber,
                    originalJsonStr
            )
            collectUserMsgs.add(userMsg)
        }
    }

    /**
     * Only requests built after this call carry the new id; requests already sent keep the old
     * one.
     */
    override fun updateMeetingInfo(appointmentId: Long) {
        this.appointmentId = appointmentId
    }

    /**
     * Sends meeting_control/"mute" with the current appointmentId, the member UUID (which may be
     * null) and the requested state. The success body is ignored, and a failure's code and message
     * are joined into one "code:… msg:…" string. A null callBack makes the result go unobserved.
     */
    override fun muteAudio(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        val msg = AMSDKChannelMsgBody("meeting_control", "mute", json {
            "appointmentId" to appointmentId
            "memberUuid" to uuid
            "status" to isMute
        })

        msgChannel.sendMessage(msg, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed("code:$errCode msg:$errMsg")
            }
        })

    }

    /**
     * Same request shape and callback handling as muteAudio, but with the "vmute" action.
     */
    override fun muteVideo(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        val msg = AMSDKChannelMsgBody("meeting_control", "vmute", json {
            "appointmentId" to appointmentId
            "memberUuid" to uuid
            "status" to isMute
        })

        msgChannel.sendMessage(msg, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed("code:$errCode msg:$errMsg")
            }
        })
    }

    /**
     * Always reports failure at once and sends nothing over the channel.
     */
    override fun call(client: AMSDKInternalMeetingClient, type: AMSDKCallType, callBack: AMSDKActionCallBack?) {
        callBack?.onFailed("call action not support now")
        AMSDKLogger.warn(logTag(), "call action not support now")
    }

    override fun hangUp(client: AMSDKInternalMeetingClient, callBack: AMSDKActionCallBack?) {
        // "ALL" is chosen only when a meeting manager exists and reports MCU. A missing manager or
        // a false result gives "Saturn,FreeSWITCH".
        val type = if (AMSDKInstanceHolder.meetingManager?.isMCU() == true) "ALL" else "Saturn,FreeSWITCH"
        val msg = AMSDKChannelMsgBody("meeting_control", "hangup", json {
            "appointmentId" to appointmentId
            "memberUuid" to client.uuid
            "type" to type
        })

        msgChannel.sendMessage(msg, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed("code:$errCode msg:$errMsg")
            }
        })
    }

    /**
     * Unlike hangUp, this targets the meeting through the owner's userId instead of a member UUID,
     * with type fixed to "3".
     */
    override fun hangUpAll(owerUserId: String, callBack: AMSDKActionCallBack?) {
        val body = AMSDKChannelMsgBody("meeting_control", "hangupall", json {
            "appointmentId" to appointmentId
            "userId" to owerUserId
            "type" to "3"
        })

        msgChannel.sendMessage(body, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack?.onSuccess()
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onFailed("code:$errCode msg:$errMsg")
            }
        })
    }

    /**
     * Subclasses override this to label their log lines; addDevice logs with LOG_TAG regardless.
     */
    open fun logTag() = "AMSDKWSMessage_Base"

    /**
     * Caller params are written after the base fields, so a non-empty value can replace a base key
     * such as memberUuid. Params with null or empty values are skipped. The reply is parsed into
     * AMSDKMeetingInfo, and a parse exception is not caught here.
     */
    override fun getMeetingInfo(meetingId: String, memberUuid: String, params: Map<String, String>?, callBack: AMSDKResultCallBack<AMSDKMeetingInfo>) {

        val builder = json {
            "meetingUuid" to meetingId
            "memberUuid" to memberUuid
            "meetingClientType" to "android"
            "clientVersion" to "1.0.0.4"
        }

        params?.forEach {
            if (!TextUtils.isEmpty(it.value)) {
                builder[it.key] = it.value
            }
        }

        val msg = AMSDKChannelMsgBody("meeting_control", "meetinginfo", builder)

        msgChannel.sendMessage(msg, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                val meetingInfo = JSON.parseObject(responseBody, AMSDKMeetingInfo::class.java)

                callBack.onResult(meetingInfo)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack.onError(errCode, errMsg)
            }
        })
    }

    /**
     * userId comes from the "sysUserId" param, or "-1" when params is null or lacks that key. The
     * raw reply string is handed to onResult without parsing.
     */
    override fun getIceServerList(params: Map<String, String>?, callBack: AMSDKResultCallBack<String>) {

        val builder = json {
            "clientVersion" to "1.0.0.4"
            "userId" to (params?.get("sysUserId") ?: "-1")
        }

        val msg = AMSDKChannelMsgBody("meeting_control", "geticeserverlist", builder)

        msgChannel.sendMessage(msg, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                callBack.onResult(responseBody)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack.onError(errCode, errMsg)
            }
        })
    }

    /**
     * 获取设备媒体配置
     */
    override fun getDeviceMediaConfig(userId: String, callBack: AMSDKResultCallBack<String>?) {
        // Brand and model are lowercased and trimmed, and spaces and hyphens become underscores.
        // For example, brand "My Brand" and model "X-1 Pro" give "android/my_brand/x_1_pro".
        val manufacturer: String = Build.BRAND.lowercase().trim()
                .replace(" ", "_")
                .replace("-", "_")
        val model = Build.MODEL.lowercase().trim()
                .replace(" ", "_")
                .replace("-", "_")

        val msg = AMSDKChannelMsgBody("meeting_control", "getclientconfig", json {
            "model" to "android/$manufacturer/$model"
            "version" to "1.0.0.4"
            "userId" to userId
        })

        msgChannel.sendMessage(msg, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {

                // A body that fails to parse gives null, and a missing "mediaSDKConfig" key also
                // gives null. Either way onResult receives null rather than onError being called.
                val res = try {
                    JSON.parseObject(responseBody).getString("mediaSDKConfig")
                } catch (e: Exception) {
                    null
                }

                callBack?.onResult(res)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                callBack?.onError(errCode, errMsg)
            }
        })
    }

    /**
     * Forwards the channel's connect notice to the observer as onBridgeConnected.
     */
    override fun onConnected() {
        AMSDKLogger.debug(logTag(), "transport on connected")
        msgObserver?.onBridgeConnected()
    }

    override fun onDisconnect(errorMsg: String) {
        // The "ConferenceWssClosed" monitor event is sent before the observer hears of the
        // disconnect, and it is sent even when no observer is set.
        AMSDKMonitor.event("conference", "ConferenceWssClosed", mapOf<String, String>("level" to "info"))
        AMSDKLogger.debug(logTag(), "transport on on disconnect $errorMsg")
        msgObserver?.onDisconnect(errorMsg)
    }
}
