/*
 * Wraps one AMSDKMeetingManager for a meeting screen. initMeetingInfo stores the ids and the
 * intent flags, and start builds the join config from them, so the two must be called in that
 * order or the lateinit fields throw. The trigger methods then toggle the microphone, the speaker,
 * the local camera and the remote video, and leave or finish the meeting. startMediaStatus starts
 * a Handler loop that asks for media statistics and passes each result to the attached view.
 * onDestroyed unregisters the device callback and stops that loop.
 */
package sun.recover.ali.conference.help

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.AMSDKMediaStatusCallBack
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingConfig
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKEglBase

class ConferencePresenter : RxPresenter<ConferenceView>(), AMSDKMediaDeviceChangeCallback {

    private lateinit var clientAppId: String
    private lateinit var memberUuid: String
    private lateinit var meetingId: String

    private var debugInfoHandler: DebugInfoHandler? = null

    /**
     * The field is nullable and every use goes through ?., so with no manager the trigger methods
     * do nothing.
     */
    private val manager: AMSDKMeetingManager? = AMSDKMeetingManager.create()

    private var disableVideo = false
    private var closeCamera = false
    private var muteAudio = false
    /**
     * Local camera state flipped by triggerOpenCamera; start resets it from closeCamera.
     */
    private var cameraOpen = true
    private var isInBlackVideoMode = false


    private lateinit var userId: String


    private var eglBase: AMSDKEglBase ?= null


    fun initMeetingInfo(intent: Intent, userId: String, meetingId: String, memberUuid: String, clientAppId: String) {

        this.userId = userId
        this.meetingId = meetingId
        this.memberUuid = memberUuid
        this.clientAppId = clientAppId

        // Missing extras default to false, which means the camera is on, audio is unmuted and
        // video is supported.
        closeCamera = intent.getBooleanExtra("closeCamera", false)
        muteAudio = intent.getBooleanExtra("muteAudio", false)
        disableVideo = intent.getBooleanExtra("disableVideo", false)
    }


    fun start(context: Context,meetingToken : String,meetingDomain : String, eglBase: AMSDKEglBase, callback : AMSDKMeetingCallBack) {
        // Registration is undone in onDestroyed.
        AMSDKDeviceManager.getManager(context)
                .addMediaDeviceChangeCallBack(this)
        this.eglBase = eglBase
        // Example: with closeCamera true, the config sets the camera off by default and cameraOpen
        // ends up false, so the first triggerOpenCamera turns the camera on.
        val meetingConfig = AMSDKMeetingConfig.Builder(context, meetingId)
                .setMemberUuid(memberUuid)
                .setEglBase(eglBase)
                .setAppId(clientAppId)
                .setUserId(userId)
                .setMeetingToken(meetingToken)
                .setMeetingDomain(meetingDomain)
                .setDefaultMuteAudio(muteAudio)
                .setOpenCameraDefault(!closeCamera)
                .setOpenSpeakerDefault(false)
                .setSecurityTransport(true)
                .setSupportVideo(!disableVideo)
                .build()

        manager?.joinMeeting(meetingConfig,callback)
        cameraOpen = !closeCamera

    }


    // Toggles the microphone: mutes when audio is currently on
    fun triggerAMute() {
        manager?.getPublisherClient()?.apply {
            // Passes the current isAudioOn as the mute flag: audio on gives mute true, audio off
            // gives mute false, which unmutes.
            muteAudio(isAudioOn, null)
        }

    }

    fun triggerSpeakOn() {
        with(AMSDKDeviceManager.getManager(Platform.appContext)) {
            // Reads the current speaker state and sets its opposite.
            enableSpeaker(isSpeakerEnabled().not())
        }
    }


    /**
     * Affects only the clients online at this moment; clients that come online later are not
     * changed here, though the flag stays set.
     */
    fun triggerBlackVideo(black: Boolean) {
        if (black) {
            isInBlackVideoMode = true
            manager?.getOnlineClients()?.forEach { client ->
                client.enableVideo(false, null)
            }


        } else {
            isInBlackVideoMode = false
            manager?.getOnlineClients()?.forEach { client ->
                client.enableVideo(true, null)
            }
        }

    }

    fun isInBlackVideoMode(): Boolean {
        return isInBlackVideoMode
    }

    fun triggerOpenCamera() {
        // Flips the stored flag rather than reading the device, so it relies on cameraOpen
        // matching what start set.
        cameraOpen = cameraOpen.not()
        with(AMSDKDeviceManager.getManager(Platform.appContext)) {
            this.enableCamera(cameraOpen)
        }
    }

    fun triggerSwitchCamera() {
    }

    fun triggerHangUp() {
        if(manager==null){
            return
        }
        // Leaves for this participant only; triggerHangUpAll calls finishMeeting instead.
        manager?.leaveMeeting()
    }

    fun triggerHangUpAll() {
        manager?.finishMeeting()

    }

    fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean) {
        manager?.enableHDVideo(client, enable)
    }

    private fun getMeetingManger(): AMSDKMeetingManager? = manager


    /**
     * The handler is created once. Each call sends one more message, and every completed request
     * schedules the next one, so two calls start two polling chains.
     */
    fun startMediaStatus() {
        if (debugInfoHandler == null) {
            debugInfoHandler = DebugInfoHandler()
        }
        debugInfoHandler?.sendEmptyMessage(MSG_GET_MEDIA_STATUS)
    }



    override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {
    }

    override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {

    }

    override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {

    }


    // Polls media statistics every 2 seconds while enableLoop is set
    private inner class DebugInfoHandler : Handler(), AMSDKMediaStatusCallBack {

        internal var enableLoop = true
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_GET_MEDIA_STATUS -> {
                    getMeetingManger()?.apply {
                        if (enableLoop) {
                            getMediaStats(this@DebugInfoHandler)
                        }
                    }

                }
            }
        }

        private fun handleResult(result: JSONObject?) {
            // The result reaches the view only while one is attached, and the view decides where
            // the runnable runs.
            getView()?.apply {
                postRunnable(object : Runnable {
                    override fun run() {
                        try {
                            updateMediaStatus(result)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }


        override fun onCompleted(success: Boolean, result: JSONObject?) {
            handleResult(result)
            // The 2000 ms delay counts from completion, so each cycle takes 2 seconds plus the
            // time the request takes.
            if (enableLoop) {
                sendEmptyMessageDelayed(MSG_GET_MEDIA_STATUS, 2000L)
            }
        }
    }


    override fun onDestroyed() {
        super.onDestroyed()
        AMSDKDeviceManager.getManager(Platform.appContext)
                .removeMediaDeviceChangeCallBack(this)

        if (debugInfoHandler != null) {
            // The flag is cleared first so that a completion arriving later does not reschedule;
            // then all pending messages are dropped.
            debugInfoHandler?.enableLoop = false
            debugInfoHandler?.removeCallbacksAndMessages(null)
            debugInfoHandler = null
        }
    }

    private companion object {
        const val MSG_GET_MEDIA_STATUS = 0x2b67
    }

}
