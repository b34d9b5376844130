/*
 * Runs a single meeting screen: once device permissions are granted, it reads the join settings
 * from the launching intent, creates the render context and meeting manager, builds two view
 * models, wires their live data to views and clicks, and then joins. Live data from the meeting
 * view model drives the main speaker view, the secondary strip, the toolbar labels and the overlay
 * fragments. The immersive view model drives the slide and fade animations of the bars. Setup runs
 * in a fixed order, because the view model factory needs the config and manager and the UI needs
 * both view models and the render context. Errors and finish codes end either in an overlay
 * fragment or in finishing the activity.
 */
package com.alibaba.alimeeting.uisdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.alimeeting.uisdk.ParticipantVideoHolderHelper.bindParticipant
import com.alibaba.alimeeting.uisdk.ParticipantVideoHolderHelper.isParticipantChanged
import com.alibaba.alimeeting.uisdk.ParticipantVideoHolderHelper.releaseBoundParticipant
import com.alibaba.alimeeting.uisdk.common.BaseActivity
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.alimeeting.uisdk.permission.DevicePermissionCenter
import com.alibaba.alimeeting.uisdk.permission.DevicePermissionResultListener
import com.alibaba.alimeeting.uisdk.util.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.util.BitmapUtil
import com.alibaba.alimeeting.uisdk.util.HomeWatcher
import com.alibaba.alimeeting.uisdk.util.showToastMsg
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.render.AMSDKEglBase

import pl.droidsonroids.gif.GifImageView

/**
 * 会议Activity，负责管理会议所需要的Fragment
 *
 */
class MeetingSessionActivity : BaseActivity(), HomeWatcher.OnHomePressedListener {
    /**
     * Created on first use, when the idle handler starts it after permissions are granted;
     * onDestroy releases it.
     */
    private val homeWatcher by lazy { HomeWatcher() }
    private lateinit var meetingSessionViewModel: MeetingSessionViewModel
    private lateinit var immersiveModeViewModel: ImmersiveModeViewModel
    private lateinit var joinConfig: AliMeetingJoinConfig
    /**
     * Starts true so that the first onResume asks to unmute video. onHomePressed sets it to the
     * video state at that moment, and onResume clears it after use.
     */
    private var isVideoOnBeforeHomePressed = true

    /**
     * One render context, shared by the secondary list adapter, the main speaker video holder and
     * joinMeeting, so all video views draw through the same instance.
     */
    private lateinit var eglBase: AMSDKEglBase
    private lateinit var meetingManager: AMSDKMeetingManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_session)

        // Nothing else is set up here. Every meeting field is lateinit and is assigned only after
        // the permission callback reports success.
        DevicePermissionCenter.request(MeetingPermissionRequest(this, object : DevicePermissionResultListener {
            override fun onRequestPermissionsGranted(requestCode: Int) {
                //权限有了，进会。
                Looper.myQueue().addIdleHandler {
                    homeWatcher.start(this@MeetingSessionActivity, this@MeetingSessionActivity)
                    // The order matters: the config and the meeting manager must exist before
                    // initViewModels, whose factory passes both in. Both view models and eglBase
                    // must exist before the observers, click handlers and adapter are built, and
                    // joinMeeting comes last, once everything is listening.
                    readJoinConfig()
                    initMeetingInfrastructures()
                    initViewModels()
                    bindLiveStates()
                    bindActions()
                    initUi()
                    meetingSessionViewModel.joinMeeting(eglBase)
                    false
                }
            }

            override fun onRequestPermissionsRejected(requestCode: Int) {
                //权限拒绝，无法进会，退出页面
                finish()
            }
        }))
    }

    private fun readJoinConfig() {
        // The config arrives as a Serializable extra written by launch under the same key. Without
        // that extra, the cast to a non-null type throws.
        joinConfig = intent.getSerializableExtra(KEY_EXTRA_JOIN_MEETING_CONFIG) as AliMeetingJoinConfig
    }

    private fun initUi() {
        // The loading fragment goes on the back stack, so while it is shown Back pops it rather
        // than offering to hang up.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, MeetingLoadingFragment())
            .addToBackStack(null)
            .commit()
        prepareSecondaryStagingRecyclerView()

        // This full-size transparent layer sees every touch that reaches its container and
        // restarts the immersive countdown. It returns the default intercept result, so it does
        // not take the gesture for itself.
        val touchSensor = object : FrameLayout(this) {
            override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
                immersiveModeViewModel.restartImmersiveCountDown()
                return super.onInterceptTouchEvent(ev)
            }
        }

        touchSensor.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        findViewById<FrameLayout>(R.id.touchSensorContainer).addView(touchSensor)
    }

    override fun onBackPressed() {
        // Back before the permissions are granted: nothing is set up yet, so the screen just closes.
        if (!::meetingSessionViewModel.isInitialized) {
            finish()
            return
        }
        val supportFragmentManager = supportFragmentManager
        // Each overlay this activity adds goes on the back stack. For example, with the
        // participants list open the count is 1 and Back pops it; only with a count of 0 does Back
        // lead to leaving the meeting.
        if (supportFragmentManager.backStackEntryCount == 0) {
            considerPopHangUpOptions()
        } else {
            super.onBackPressed()
        }
    }

    private fun prepareSecondaryStagingRecyclerView() {
        findViewById<RecyclerView>(R.id.rcvSecondaryWindows).apply {
            // Horizontal and not reversed, so position 0 is the left end. The join observer
            // scrolls back to it.
            layoutManager = LinearLayoutManager(this@MeetingSessionActivity, LinearLayoutManager.HORIZONTAL, false)
        }
        // The adapter gets the shared render context and the view model, and reads the
        // participants to show from the view model itself.
        findViewById<RecyclerView>(R.id.rcvSecondaryWindows).adapter =
            SecondaryStagingListAdapter(this, eglBase, meetingSessionViewModel)
    }

    private fun bindActions() {
        // A tap on empty space in the root layout toggles immersive mode; a tap that lands on a
        // button goes to that button's own handler.
        findViewById<RelativeLayout>(R.id.rootLayout).setOnClickListener {
            immersiveModeViewModel.switchImmersiveMode()
        }
        findViewById<ImageView>(R.id.imgHangUp).setOnClickListener {
            considerPopHangUpOptions()
        }
        findViewById<TextView>(R.id.tvAudio).setOnClickListener {
            meetingSessionViewModel.switchMyAudioMuteState()
        }
        findViewById<TextView>(R.id.tvVideo).setOnClickListener {
            meetingSessionViewModel.switchMyVideoMuteState()
        }
        findViewById<TextView>(R.id.tvParticipant).setOnClickListener {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, OverallParticipantsFragment())
                .addToBackStack(null)
                .commit()
        }
        findViewById<TextView>(R.id.tvMore).setOnClickListener {
            popMeetingSessionMoreOptions()
        }

        // The handle starts hidden. When enabled, it is shown and hidden only by the immersive
        // observer through animateVisible, so it appears only in immersive mode.
        findViewById<ImageView>(R.id.imgFullScreenHandle).visibility = View.GONE
        if (joinConfig.enableFullScreenHanlde) {
            findViewById<ImageView>(R.id.imgFullScreenHandle).setOnClickListener {
                immersiveModeViewModel.switchFullScreen()
            }
        }
    }

    private fun considerPopHangUpOptions() {
        // Only a participant whose isMaster flag is set gets the choice of ending the meeting.
        // Everyone else, including a null self before join, goes straight to the leave
        // confirmation with false.
        val me = meetingSessionViewModel.getMe()
        if (me != null && me.isMaster) {
            popHangUpOptions()
        } else {
            showLeaveConfirm(false, meetingSessionViewModel, this)
        }
    }

    private fun popHangUpOptions() {
        MaterialDialog.Builder(this)
            .items(R.array.meeting_light_hang_up_options)
            .itemsCallback(object : MaterialDialog.ListCallback {
                override fun onSelection(dialog: MaterialDialog, itemView: View?, which: Int, text: CharSequence?) {
                    // The index follows the order of the string array: 0 leaves for now and 1 ends
                    // the meeting for all. Any other index is ignored.
                    when (which) {
                        /**
                         * 暂时离开
                         */
                        0 -> {
                            showLeaveConfirm(false, meetingSessionViewModel, this@MeetingSessionActivity)
                        }
                        /**
                         * 结束会议
                         */
                        1 -> {
                            showLeaveConfirm(true, meetingSessionViewModel, this@MeetingSessionActivity)
                        }
                    }
                }
            }).show()
    }

    private fun popMeetingSessionMoreOptions() {
        // Two arrays are used, so that item 0 reads as the action that flips the current speaker
        // state.
        val options =
            if (meetingSessionViewModel.audioDeviceType.value == AudioDeviceType.SPEAKER_PHONE)
                R.array.meeting_light_session_more_operations_speaker_opened
            else
                R.array.meeting_light_session_more_operations_speaker_closed

        MaterialDialog.Builder(this)
            .items(options)
            .itemsCallback(object : MaterialDialog.ListCallback {
                override fun onSelection(dialog: MaterialDialog, itemView: View?, which: Int, text: CharSequence?) {
                    when (which) {
                        //扬声器选项总是放在第0个
                        0 -> {
                            // The state is read again when the item is chosen. For example, if the
                            // output is SPEAKER_PHONE then enableSpeaker(false) is called; on any
                            // other device, including null, it is enableSpeaker(true).
                            val isSpeakerOpen = meetingSessionViewModel.audioDeviceType.value == AudioDeviceType.SPEAKER_PHONE
                            AMSDKDeviceManager.getManager(this@MeetingSessionActivity).enableSpeaker(!isSpeakerOpen)

                        }
                        //切换摄像头
                        1 -> {
                            // Index 1 switches between cameras through the device manager. Indices
                            // beyond 1 do nothing here.
                            AMSDKDeviceManager.getManager(this@MeetingSessionActivity).switchCamera()
                        }
                    }
                }
            }).show()
    }


    private fun bindLiveStates() {
        // These observers are bound to the activity lifecycle. Join, error and finish events that
        // arrive while it is stopped are handled with their latest value once it starts again.
        meetingSessionViewModel.meetingJoined().observe(this, Observer {
            // Only an explicit true counts; false and null leave the screen as it is. Audio device
            // watching starts only after join, so route toasts are not shown while still
            // connecting.
            if (it == true) {
                startWatchAudioDevice()
                immersiveModeViewModel.restartImmersiveCountDown()
                (findViewById<RecyclerView>(R.id.rcvSecondaryWindows).layoutManager as? LinearLayoutManager)?.scrollToPosition(0)
            }
        })

        meetingSessionViewModel.meetingError().observe(this, Observer { meetingError: MeetingError? ->
            when (meetingError) {
                // An invalid meeting code is the only error that closes the screen with a toast.
                // Every other value, including null, falls through to the error fragment.
                MeetingError.INVALID_MEETING_CODE -> {
                    showToastMsg(R.string.meeting_code_invalid_toast, this@MeetingSessionActivity)
                    finish()
                    return@Observer
                }
                else -> Unit
            }
            showMeetingErrorFragment()
        })

        meetingSessionViewModel.meetingFinishedWithCode().observe(this, Observer {
            when (it) {
                // The showMeetingFinishPage flag in the view model's join config decides between
                // an overlay page and a toast followed by finish.
                AMSDKFinishCode.HANGUP_BY_SERVER, AMSDKFinishCode.REMOVED_FROM_MEETING -> {
                    if (meetingSessionViewModel.joinMeetingConfig.showMeetingFinishPage) {
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragmentContainer, MeetingKickedOutFragment())
                            .addToBackStack(null)
                            .commit()
                    } else {
                        showToastMsg(getString(R.string.meeting_message_kicked_out), this@MeetingSessionActivity)
                        finish()
                    }
                }

                AMSDKFinishCode.MEETING_CANCELLED -> {
                    if (meetingSessionViewModel.joinMeetingConfig.showMeetingFinishPage) {
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragmentContainer, MeetingCancelledFragment())
                            .addToBackStack(null)
                            .commit()
                    } else {
                        finish()
                    }
                }

                // Connection failures use the same error fragment as meetingError. Finish codes
                // not listed here are ignored.
                AMSDKFinishCode.SIGNALING_ERROR, AMSDKFinishCode.SIGNALING_CONNECT_FAILED, AMSDKFinishCode.ICE_CONNECT_FAILED -> {
                    showMeetingErrorFragment()
                }

                AMSDKFinishCode.HANGUP_BY_SELF -> {
                    finish()
                }
                else -> Unit
            }
        })

        meetingSessionViewModel.participantOnlineStatusChanged().observe(this, Observer { participant: Participant? ->
            if (participant == null || participant.isPublisher) return@Observer
            val userName = participant.name
            // An empty name becomes an empty string, so that it can be tested below and passed to
            // the format strings.
            val showUserName = if (TextUtils.isEmpty(userName)) "" else userName

            if (participant.isOnline) {
                // Screen share joins always use the named message, even with an empty name. Other
                // joins switch to a no-name message when the name is empty.
                if (participant.getClientType() == AMSDKClientType.TYPE_SCREEN_SHARE) {
                    showToastMsg(getString(R.string.meeting_message_screen_share_joined, showUserName), this@MeetingSessionActivity)
                } else {
                    if (TextUtils.isEmpty(showUserName)) {
                        showToastMsg(R.string.meeting_message_participant_no_name_joined, this@MeetingSessionActivity)
                    } else {
                        showToastMsg(
                            getString(R.string.meeting_message_participant_joined, userName),
                            this@MeetingSessionActivity
                        )
                    }
                }
            } else {
                // Leave messages format the raw name, and have no separate text for a missing
                // name.
                if (participant.getClientType() == AMSDKClientType.TYPE_SCREEN_SHARE) {
                    showToastMsg(getString(R.string.meeting_message_screen_share_left, userName), this@MeetingSessionActivity)
                } else {
                    showToastMsg(getString(R.string.meeting_message_participant_left, userName), this@MeetingSessionActivity)
                }
            }
        })

        meetingSessionViewModel.meetingCode().observe(this, Observer<String> {
            findViewById<TextView>(R.id.tvMeetingCode).text = it
        })

        meetingSessionViewModel.elapsedTime().observe(this, Observer<String> {
            findViewById<TextView>(R.id.tvElapsedTime).text = it
        })

        meetingSessionViewModel.stagingList.observe(this, Observer<List<Participant>> {
            // The first entry of the staging list is the main speaker; an empty or null list gives
            // null.
            val mainSpeaker = it?.firstOrNull()
            renderMainSpeaker(mainSpeaker)
        })
        meetingSessionViewModel.isMyAudioOn.observe(this, Observer<Boolean> { isAudioOn: Boolean? ->
            if (isAudioOn == null) return@Observer
            // The button is activated while audio is on, and its label names the action the next
            // tap would take, so it reads mute while unmuted.
            findViewById<TextView>(R.id.tvAudio).isActivated = isAudioOn
            findViewById<TextView>(R.id.tvAudio).text = if (isAudioOn) getText(R.string.meeting_mute) else getText(R.string.meeting_cancel_mute)
        })
        meetingSessionViewModel.isMyVideoOn.observe(this, Observer<Boolean> { isVideoOn: Boolean? ->
            if (isVideoOn == null) return@Observer
            findViewById<TextView>(R.id.tvVideo).isActivated = isVideoOn
            findViewById<TextView>(R.id.tvVideo).text = if (isVideoOn) getText(R.string.meeting_video) else getText(R.string.meeting_open_video)
        })
        immersiveModeViewModel.isImmersiveMode().observe(this, Observer<Boolean> {
            // The system short animation duration is used, so the bars move at the same speed as
            // the fades in animateVisible.
            val animationTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            findViewById<RelativeLayout>(R.id.header).animate()
                .translationY(if (it == true) -findViewById<RelativeLayout>(R.id.header).height.toFloat() else 0f)
                .setDuration(animationTime)
                .start()

            findViewById<ImageView>(R.id.imgMainSpeakerAudioState).animate()
                .translationY(if (it == true) -findViewById<RelativeLayout>(R.id.header).height.toFloat() else 0f)
                .setDuration(animationTime)
                .start()
            findViewById<GifImageView>(R.id.imgMainSpeakerAudioStateTalking).animate()
                .translationY(if (it == true) -findViewById<RelativeLayout>(R.id.header).height.toFloat() else 0f)
                .setDuration(animationTime)
                .start()

            findViewById<TextView>(R.id.txtMainSpeakerName).animate()
                .translationY(if (it == true) -findViewById<RelativeLayout>(R.id.header).height.toFloat() else 0f)
                .setDuration(animationTime)
                .start()

            if (joinConfig.enableFullScreenHanlde) {
                findViewById<ImageView>(R.id.imgFullScreenHandle).animate()
                    .translationY(if (it == true) -findViewById<RelativeLayout>(R.id.header).height.toFloat() else 0f)
                    .setDuration(animationTime)
                    .start()
            }

            findViewById<LinearLayout>(R.id.bottomTabContainer).animate()
                .translationY(if (it == true) findViewById<LinearLayout>(R.id.bottomTabContainer).height.toFloat() else 0f)
                .setDuration(animationTime)
                .start()
            findViewById<RecyclerView>(R.id.rcvSecondaryWindows).animate()
                .translationY(if (it == true) findViewById<LinearLayout>(R.id.bottomTabContainer).height.toFloat() else 0f)
                .setDuration(animationTime)
                .start()

            if (joinConfig.enableFullScreenHanlde)
                animateVisible(findViewById(R.id.imgFullScreenHandle), isVisible = it == true)
        })
        immersiveModeViewModel.isFullScreenMode().observe(this, Observer<Boolean> {
            // In full screen mode the secondary strip is hidden, and the handle's activated state
            // shows which mode is on.
            animateVisible(findViewById(R.id.rcvSecondaryWindows), isVisible = it == false)
            if (joinConfig.enableFullScreenHanlde)
                findViewById<ImageView>(R.id.imgFullScreenHandle).isActivated = it == true
        })
    }

    private fun startWatchAudioDevice() {
        meetingSessionViewModel.audioDeviceType.observe(this,
            Observer<AudioDeviceType> {
                if (it == null) return@Observer
                when (it) {
                    AudioDeviceType.BLUETOOTH -> {
                        showToastMsg(R.string.meeting_audio_output_switch_to_bluetooth, this@MeetingSessionActivity)
                    }
                    AudioDeviceType.SPEAKER_PHONE -> {
                        showToastMsg(R.string.meeting_audio_output_switch_to_speaker, this@MeetingSessionActivity)
                    }
                    AudioDeviceType.EARPIECE -> {
                        showToastMsg(R.string.meeting_audio_output_switch_to_receiver, this@MeetingSessionActivity)
                    }
                    AudioDeviceType.WIRED_HEADSET -> {
                        showToastMsg(R.string.meeting_audio_output_switch_to_headphones, this@MeetingSessionActivity)
                    }
                    else -> Unit
                }
            })
    }

    private fun showMeetingErrorFragment() {
        // If the transaction throws, for example a commit after the state has been saved, the
        // screen is closed instead of showing the error page.
        try {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, MeetingErrorFragment())
                .addToBackStack(null)
                .commit()
        } catch (ex: Exception) {
            finish()
        }
    }

    private fun animateVisible(view: View, isVisible: Boolean) {
        val mShortAnimationDuration = view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        // Visibility changes before the fade starts. A hidden view therefore vanishes at once and
        // is left with alpha 0, and the next show fades it in from 0 to 1.
        if (!isVisible) {
            view.visibility = View.INVISIBLE
            view.animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .start()
        } else {
            view.visibility = View.VISIBLE
            view.animate()
                .alpha(1f)
                .setDuration(mShortAnimationDuration)
                .start()
        }
    }

    private fun renderMainSpeaker(mainSpeaker: Participant?) {
        mainSpeaker?.apply {
            // The publisher is shown with a fixed label instead of its own name.
            val mainSpeakerName = if (isPublisher) {
                getString(R.string.meeting_participant_publisher)
            } else {
                this.getWarpedName(this@MeetingSessionActivity)
            }
            // With video on, the live holder and the name label are shown. With video off, a
            // placeholder with the round avatar and a description carrying the name takes their
            // place.
            if (isVideoOn) {
                findViewById<RelativeLayout>(R.id.videoOffPlaceholder).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.mainSpeakerVideoHolder).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtMainSpeakerName).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtMainSpeakerName).text = mainSpeakerName
            } else {
                BitmapUtil.loadRoundAvatar(avatarUrl, findViewById(R.id.videoOffAvatar), this@MeetingSessionActivity)
                findViewById<TextView>(R.id.videoOffDesc).text = getString(R.string.meeting_video_off_with_user, mainSpeakerName)
                findViewById<RelativeLayout>(R.id.videoOffPlaceholder).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.mainSpeakerVideoHolder).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.txtMainSpeakerName).visibility = View.INVISIBLE
            }

            // The animated talking icon is shown only when audio is on and the speaker is talking.
            // The static icon is activated when audio is on, so a muted speaker shows the static
            // icon in its inactive state.
            if (isAudioOn && isTalking) {
                findViewById<ImageView>(R.id.imgMainSpeakerAudioState).visibility = View.INVISIBLE
                findViewById<GifImageView>(R.id.imgMainSpeakerAudioStateTalking).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.imgMainSpeakerAudioState).visibility = View.VISIBLE
                findViewById<GifImageView>(R.id.imgMainSpeakerAudioStateTalking).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.imgMainSpeakerAudioState).isActivated = isAudioOn

        }

        // With a null main speaker the block above is skipped and the labels keep their last
        // state, but the holder is still checked and rebound.
        if (findViewById<RelativeLayout>(R.id.mainSpeakerVideoHolder).isParticipantChanged(
                mainSpeaker
            )
        ) {
            mainSpeaker?.let {
                // The new main speaker is asked for HD video before its view is bound to the large
                // holder.
                meetingManager.enableHDVideo(mainSpeaker.client, true)
            }
            // The old binding is released before the new one is made, so the holder never carries
            // two participants.
            findViewById<RelativeLayout>(R.id.mainSpeakerVideoHolder).releaseBoundParticipant()
            findViewById<RelativeLayout>(R.id.mainSpeakerVideoHolder).bindParticipant(mainSpeaker, eglBase)
        }
    }

    private fun initViewModels() {
        // ViewModelProviders keeps one instance per activity across configuration changes, so this
        // factory runs only when no instance exists yet. It builds the view model with the join
        // config and meeting manager read earlier.
        meetingSessionViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory refuses every class except the meeting view model, so it cannot be
                // reused for other view models.
                if (!modelClass.isAssignableFrom(MeetingSessionViewModel::class.java)) {
                    throw IllegalArgumentException("ViewModel class not supported to create")
                }
                return MeetingSessionViewModel(joinConfig, meetingManager) as T
            }
        }).get(MeetingSessionViewModel::class.java)

        // The immersive view model needs no arguments and uses the default factory.
        immersiveModeViewModel = ViewModelProviders.of(this).get(ImmersiveModeViewModel::class.java)

        // Any change to meetingFinished, whatever its value, closes the screen. It is logged first
        // under TAG.
        meetingSessionViewModel.meetingFinished.observe(this, Observer {
            AMUISDKLogger.d(this, TAG, "meetingFinished changed")
            finish()
        })
    }

    private fun initMeetingInfrastructures() {
        // Both are created before the view models and the UI, which take them as arguments.
        eglBase = AMSDKEglBase()
        meetingManager = AMSDKMeetingManager.create()
    }

    override fun onResume() {
        super.onResume()
        // Starts true and is cleared after use, so only the first resume or one after a Home press
        // with video on asks to unmute video.
        if (isVideoOnBeforeHomePressed) {
            // If the view model is not set yet, the lateinit access throws and this catch swallows
            // it, but the flag below is still cleared.
            try {
                meetingSessionViewModel.getMe()?.muteVideo(false, null)
            } catch (ex: Exception) {
                //ignore
            }
            isVideoOnBeforeHomePressed = false
        }
    }

    override fun onHomePressed() {
        // The video state before muting is kept, so that the next onResume turns video back on
        // only if it was on. For example, if video was off at Home, the flag is false and video
        // stays muted on return.
        meetingSessionViewModel.getMe()?.apply {
            isVideoOnBeforeHomePressed = isVideoOn
            muteVideo(true, null)
        }
    }

    override fun onHomeLongPressed() {

    }

    override fun onDestroy() {
        // Leaving is attempted first. A failure there is only printed, so the home watcher and the
        // main video holder are still released.
        try {
            meetingSessionViewModel.leaveMeeting()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        homeWatcher.release()

        findViewById<RelativeLayout>(R.id.mainSpeakerVideoHolder).releaseBoundParticipant()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MeetingSessionActivity"
        private const val KEY_EXTRA_JOIN_MEETING_CONFIG = "JOIN_MEETING_CONFIG"
        /**
         * Entry point for starting the screen with a join config.
         */
        fun launch(joinConfig: AliMeetingJoinConfig, context: Context) {
            val meetingSessionIntent = Intent(context, MeetingSessionActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                meetingSessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            meetingSessionIntent.putExtra(KEY_EXTRA_JOIN_MEETING_CONFIG, joinConfig)
            context.startActivity(meetingSessionIntent)
        }
    }

}
