/*
 * Tracks one meeting participant's presence and media flags, plays its stream into the attached
 * render views, and passes user actions to the meeting manager. Device messages come in through
 * updateDeviceState, which finds a device by type and then changes that device's flags. The public
 * getters read the first device, or offlineState when there is none. The device list can belong to
 * the AMSDKUser, so updateUser copies the old devices across before it switches users. Each action
 * method checks AMSDKInstanceHolder.meetingManager first and reports a failure through the
 * main-thread callback wrapper when there is no manager.
 */
package com.obravex.meeting.impl.member

import com.obravex.mediasdk.render.AMRTCRenderView
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKVideoCanvas
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.utils.AMSDKActionMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A member of the meeting, or a stream without a member (MCU mix, screen share). The state of each
 * device the member joined with is kept in the device list (the user's, when there is a user); the
 * client is online while it has a device. An online message with updateOtherState carries the whole
 * device state; every other message changes only its own flag. Actions go to the current meeting
 * manager.
 */
class AMSDKMeetingClientImpl private constructor(
        user: AMSDKUser?,
        stream: AMRTCMediaStream?,
        override val isPublisher: Boolean,
        private val isMcu: Boolean,
        @set:JvmName("updateScreenShare") var isScreenShare: Boolean
) : AMSDKInternalMeetingClient {

    /**
     * Client for a user; its devices live in that user's own deviceList.
     */
    constructor(user: AMSDKUser, isPublisher: Boolean) : this(user, null, isPublisher, false, false)

    /**
     * Client for a bare stream; with no user, uuid falls back to the streamId.
     */
    constructor(mediaStream: AMRTCMediaStream, isPublisher: Boolean, isMcu: Boolean, isScreenShare: Boolean)
            : this(null, mediaStream, isPublisher, isMcu, isScreenShare)

    override var user: AMSDKUser? = user
        private set

    /**
     * Read once here, so giving the client a different mediaStream later does not change uuid.
     */
    private val streamId: String? = stream?.streamId
    private val ownDevices = CopyOnWriteArrayList<AMSDKMeetingDevice>()
    /**
     * Resolved on every access, so after updateUser the client reads the new user's list;
     * ownDevices is used only while user is null.
     */
    private val devices: CopyOnWriteArrayList<AMSDKMeetingDevice>
        get() = user?.deviceList ?: ownDevices

    /**
     * Holds the last known flags while the client has no device.
     */
    private val offlineState = AMSDKMeetingDevice(AMSDKMeetingDevice.DEVICE_UNKNOWN)
    private val canvases = CopyOnWriteArrayList<AMRTCRenderView>()
    private var ringing = false
    private var master = false
    private var mainSpeaker = false
    private var quality: AMSDKNetworkQuality = AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY
    private var status: AMSDKNetworkStatus = AMSDKNetworkStatus.NORMAL

    override var mediaStream: AMRTCMediaStream? = stream
        set(value) {
            // Assigning the same instance is skipped, so the views are not stopped and restarted
            // on the same stream.
            if (field === value) return
            val old = field
            field = value
            // Each attached view is stopped on the old stream and started on the new one; a null
            // side skips its half, so assigning null only stops playback.
            canvases.forEach { view ->
                old?.stopPlayWithView(view)
                value?.playWithView(view)
            }
        }

    /**
     * Taken when this object is created, not when a device comes online.
     */
    override val joinTime: Long = System.currentTimeMillis()

    override var extraData: Any? = null

    override val uuid: String
        get() = user?.uuid ?: streamId ?: ""

    override val name: String?
        get() = user?.name

    override val roomType: String
        get() = if (isMcu) AMSDKMeetingRoom.MEETING_MCU else user?.roomType ?: AMSDKMeetingRoom.MEETING_NORMAL

    override val networkQuality: AMSDKNetworkQuality
        get() = quality

    override val networkStatus: AMSDKNetworkStatus
        get() = status

    override val isMainSpeaker: Boolean
        get() = mainSpeaker

    override val isMaster: Boolean
        get() = master

    override val isRinging: Boolean
        get() = ringing

    override val isOnline: Boolean
        get() = devices.isNotEmpty()

    /**
     * The first device stands for the whole client; while the client is offline, every flag getter
     * reads offlineState.
     */
    private val primaryDevice: AMSDKMeetingDevice
        get() = devices.firstOrNull() ?: offlineState

    override val isStreamReady: Boolean
        get() = primaryDevice.streamReady

    override val isVideoOn: Boolean
        get() = primaryDevice.hasVideo && !primaryDevice.vmute

    override val isAudioOn: Boolean
        get() = !primaryDevice.mute

    override val isTalking: Boolean
        get() = primaryDevice.isTalking

    override fun getAttribute(key: String): String? = user?.getAttribute(key)

    override fun getUserId(): String? = user?.userId

    /**
     * Checks run in order, so a stream flagged both screen share and MCU reports
     * TYPE_SCREEN_SHARE.
     */
    override fun getClientType(): AMSDKClientType = when {
        isScreenShare -> AMSDKClientType.TYPE_SCREEN_SHARE
        isMcu -> AMSDKClientType.TYPE_MCU
        user?.memberType == AMSDKMemberType.MEMBER_MEETING_ROOM -> AMSDKClientType.TYPE_MEETING_ROOM
        else -> AMSDKClientType.TYPE_USER
    }

    override fun updateUser(user: AMSDKUser) {
        val old = this.user
        // Devices of the previous user are added to the new user's list, skipping ones already
        // there, so presence survives the user object being replaced; the same instance is left
        // untouched.
        if (old != null && old !== user) {
            user.deviceList.addAllAbsent(old.deviceList)
        }
        this.user = user
    }

    override fun updateNetworkStatus(status: AMSDKNetworkStatus) {
        this.status = status
    }

    /**
     * DEVICE_UNKNOWN takes the first device. Otherwise an exact type match wins; failing that, an
     * untyped device is claimed and retyped, e.g. one added as DEVICE_UNKNOWN takes the type of
     * the first typed message. Null when neither exists.
     */
    private fun findDevice(deviceType: Int): AMSDKMeetingDevice? {
        if (deviceType == AMSDKMeetingDevice.DEVICE_UNKNOWN) return devices.firstOrNull()
        return devices.firstOrNull { it.deviceType == deviceType }
                ?: devices.firstOrNull { it.deviceType == AMSDKMeetingDevice.DEVICE_UNKNOWN }?.also { it.deviceType = deviceType }
    }

    override fun updateDeviceState(deviceMsg: AMSDKDeviceMsg) {
        when (deviceMsg.deviceMsgType) {
            AMSDKDeviceMsg.TYPE_ONLINE -> {
                val device = findDevice(deviceMsg.deviceType)
                        ?: offlineState.copy(deviceType = deviceMsg.deviceType, phoneNum = deviceMsg.phoneNum).also { devices.add(it) }
                // Without updateOtherState, only presence changes and the device's flags stay as
                // they were.
                if (deviceMsg.updateOtherState) {
                    device.hasVideo = deviceMsg.hasVideo
                    device.mute = deviceMsg.mute
                    device.vmute = deviceMsg.vmute
                    device.isTalking = deviceMsg.isTalking
                    // An online message can only raise streamReady; clearing it takes a
                    // STREAM_READY message or going offline.
                    device.streamReady = device.streamReady || deviceMsg.streamReady
                }
            }
            AMSDKDeviceMsg.TYPE_OFFLINE -> {
                // Taken before removal, so the flags of the last primary device can still be
                // copied once the list is empty.
                val last = primaryDevice
                if (deviceMsg.deviceType == AMSDKMeetingDevice.DEVICE_UNKNOWN) devices.clear()
                else devices.removeAll { it.deviceType == deviceMsg.deviceType }
                // On going offline, the video and mute flags are kept for display while talking
                // and stream readiness are reset; if primaryDevice was already offlineState,
                // nothing is copied.
                if (devices.isEmpty() && last !== offlineState) {
                    offlineState.hasVideo = last.hasVideo
                    offlineState.mute = last.mute
                    offlineState.vmute = last.vmute
                    offlineState.isTalking = false
                    offlineState.streamReady = false
                }
            }
            // Falls back to primaryDevice, which is offlineState while offline, so the flag still
            // changes when the client has no device.
            AMSDKDeviceMsg.TYPE_MUTE -> (findDevice(deviceMsg.deviceType) ?: primaryDevice).mute = deviceMsg.mute
            AMSDKDeviceMsg.TYPE_VMUTE -> (findDevice(deviceMsg.deviceType) ?: primaryDevice).vmute = deviceMsg.vmute
            AMSDKDeviceMsg.TYPE_TALKING -> (findDevice(deviceMsg.deviceType) ?: primaryDevice).isTalking = deviceMsg.isTalking
            AMSDKDeviceMsg.TYPE_STREAM_READY -> (findDevice(deviceMsg.deviceType) ?: primaryDevice).streamReady = deviceMsg.streamReady
            // Ringing is kept on the client, not on a device.
            AMSDKDeviceMsg.TYPE_RINGING -> ringing = deviceMsg.ringing
            AMSDKDeviceMsg.TYPE_NETWORK_QUALITY -> {
                quality = deviceMsg.networkQuality
                status = deviceMsg.netStatus
            }
        }
    }

    override fun setIsRing(isRing: Boolean) {
        ringing = isRing
    }

    override fun setScreenShare(screenShare: Boolean) {
        isScreenShare = screenShare
    }

    override fun kickFromConference() {
        // Clears the device list, which can be the user's own list; offlineState keeps whatever
        // flags it already held.
        devices.clear()
        ringing = false
    }

    override fun setMainSpeaker(mainSpeaker: Boolean) {
        this.mainSpeaker = mainSpeaker
    }

    override fun setIsMaster(isMaster: Boolean) {
        master = isMaster
    }

    override fun addRenderView(canvas: AMSDKVideoCanvas?) {
        val view = canvas?.rtcRenderView ?: return
        // addIfAbsent keeps the same view from being played twice on the stream.
        if (canvases.addIfAbsent(view)) {
            mediaStream?.playWithView(view)
        }
    }

    override fun removeRenderView(canvas: AMSDKVideoCanvas?) {
        val view = canvas?.rtcRenderView ?: return
        canvases.remove(view)
        // The stop goes to the stream even when the view was not in canvases.
        mediaStream?.stopPlayWithView(view)
    }

    override fun removeAllRenderView() {
        canvases.clear()
        mediaStream?.stopAllPlayView()
    }

    override fun call(type: AMSDKCallType, callback: AMSDKActionCallBack?) {
        val manager = AMSDKInstanceHolder.meetingManager
        if (manager == null) {
            // A missing manager is reported through the same main-thread wrapper as the manager's
            // own results.
            AMSDKActionMainThreadCallBack(callback).onFailed("no meeting")
            return
        }
        manager.call(this, type, AMSDKActionMainThreadCallBack(callback))
    }

    override fun hangup(callback: AMSDKActionCallBack?) {
        val manager = AMSDKInstanceHolder.meetingManager
        if (manager == null) {
            AMSDKActionMainThreadCallBack(callback).onFailed("no meeting")
            return
        }
        manager.hangUp(this, AMSDKActionMainThreadCallBack(callback))
    }

    override fun enableVideo(enable: Boolean, callback: AMSDKActionCallBack?) {
        val manager = AMSDKInstanceHolder.meetingManager
        if (manager == null) {
            AMSDKActionMainThreadCallBack(callback).onFailed("no meeting")
            return
        }
        // Unlike the other actions, the manager gets the uuid and no callback, and success is
        // reported right away without waiting for a result.
        manager.enableVideo(uuid, enable)
        AMSDKActionMainThreadCallBack(callback).onSuccess()
    }

    override fun muteAudio(mute: Boolean, callback: AMSDKActionCallBack?) {
        val manager = AMSDKInstanceHolder.meetingManager
        if (manager == null) {
            AMSDKActionMainThreadCallBack(callback).onFailed("no meeting")
            return
        }
        manager.muteAudio(this, mute, AMSDKActionMainThreadCallBack(callback))
    }

    override fun muteVideo(mute: Boolean, callback: AMSDKActionCallBack?) {
        val manager = AMSDKInstanceHolder.meetingManager
        if (manager == null) {
            AMSDKActionMainThreadCallBack(callback).onFailed("no meeting")
            return
        }
        manager.muteVideo(this, mute, AMSDKActionMainThreadCallBack(callback))
    }

    override fun toString(): String {
        return "Client(uuid=$uuid, name=$name, online=$isOnline, publisher=$isPublisher, type=${getClientType()}, devices=$devices)"
    }
}
