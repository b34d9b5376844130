/*
 * A meeting screen that joins a conference through ConferencePresenter and turns the meeting
 * callbacks into calls on aliView. onCreate reads the meeting ids from the intent, checks them and
 * hands them to the presenter with initMeetingInfo. Then addStatusModel chooses whether to join
 * based on the call type. joinMeetingOnce passes this object to the presenter as the meeting
 * callback, so client list and status events come back into the overrides here. Most other
 * callbacks only log. finish always asks the presenter to leave, and onDestroy releases the
 * presenter before the superclass is destroyed.
 */
package sun.recover.ali.conference.help

import android.os.Bundle
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

import sun.recover.log.Nlog

class AliMeetingDetail : AliCallVideo(), AMSDKMeetingCallBack, ConferenceView {
    /**
     * Created with the screen, but its lateinit ids are only set by initMeetingInfo in onCreate,
     * which must run before joinMeetingOnce calls start.
     */
    val confPresenter= ConferencePresenter()
    override fun onMeetingStatusChange(status: AMSDKMeetingStatus) {
        super.onMeetingStatusChange(status)
    }

    override fun onWhistlingNoiseStatusChange() {
        super.onWhistlingNoiseStatusChange()
    }

    override fun onChannelMessage(msg: String) {
        log("onChannelMessage:$msg")
    }

    /**
     * INIT and ADD both add every listed client and then render once; ADD also calls
     * onItemJoinMeeting. REMOVE removes the clients and renders. Any other event is ignored.
     */
    override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
        log("onClientListChange:${list.size}---${event}")
        when (event) {
            AMSDKClientListEvent.EVENT_INIT ->{
                // With no aliView the whole batch is dropped and nothing is rendered or added
                // later.
                aliView?:return
                for (cl in list){
                    aliView?.addClient(cl)
                }
                aliView?.uiRender()
            }
            AMSDKClientListEvent.EVENT_ADD ->{
                aliView?:return
                for(cl in list){
                    aliView?.addClient(cl)
                }
                aliView?.uiRender()
                onItemJoinMeeting()
            }
            AMSDKClientListEvent.EVENT_REMOVE ->{
                aliView?:return
                for(cl in list){
                    aliView?.removeClient(cl)
                }
                aliView?.uiRender()
            }
            else ->{

            }
        }
    }

    /**
     * Returns before the when if aliView is null, so no status is handled at all; otherwise each
     * event maps to exactly one aliView method.
     */
    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        log("onClientStatusChange:${client}---${event},userId:${client.getUserId()}")
        aliView?:return
        when (event) {
            AMSDKStatusEvent.STATUS_ONLINE ->{
                // A client whose isOnline is false still reaches aliView.online, just without its
                // video being re-enabled first.
                if(client.isOnline){
                    client.enableVideo(true,null)
                }
                aliView?.online(client)
            }
            AMSDKStatusEvent.STATUS_AUDIO ->{
                aliView?.audio(client)
            }
            AMSDKStatusEvent.STATUS_TALKING ->{
                aliView?.talking(client)
            }
            AMSDKStatusEvent.STATUS_RINGING ->{
                aliView?.ringing(client)
            }
            AMSDKStatusEvent.STATUS_NETWORK_QUALITY ->{
                aliView?.quality(client)
            }
            AMSDKStatusEvent.STATUS_MAIN_SPEAKER ->{
                aliView?.mainSpeaker(client)
            }
            AMSDKStatusEvent.STATUS_STREAM_READY ->{
                aliView!!.ready(client)
            }
            else ->{

            }
        }
    }

    override fun onError(code: AMSDKErrorCode, reason: String?) {
        log("onError:${code}---${reason}")
    }

    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        log("onMeetingFinish:${code}---${reason}")
    }

    override fun onMeetingJoined() {
        log("onMeetingJoined")
    }

    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        log("onStreamStatusChange${client}----${streamActive}")
    }


    override fun onMeetingFinished() {
        log("onMeetingFinished")
    }

    override fun updateMediaStatus(result: JSONObject?) {
        log("updateMediaStatus:${result}")
    }

    override fun postRunnable(runnable: Runnable) {
        log("postRunnable:")
    }


    /**
     * Superclass behaviour runs first. Because the join is guarded, a second startMeeting does not
     * join again.
     */
    override fun startMeeting() {
        super.startMeeting()
        joinMeetingOnce()
    }

    override fun endMeeting() {
        super.endMeeting()
    }

    /**
     * Set before the intent extras are read, so later calls return early even if the first attempt
     * threw on a missing extra.
     */
    var meetingJoined = false
    // Joins the meeting only once; later calls are ignored
    fun joinMeetingOnce(){
        if(meetingJoined){
            return
        }
        meetingJoined  = true
        // wsToken and wsDomain must be present in the intent; a missing one throws a
        // NullPointerException here.
        val wsToken = intent.getStringExtra("wsToken")!!
        val wsDomian = intent.getStringExtra("wsDomain")!!
        // Passing this as the callback routes every meeting event into this class.
        confPresenter.start(this,wsToken,wsDomian,eglBase,this)
        // Turns the speaker on after joining, because the presenter's meeting config starts with
        // the speaker off.
        AMSDKDeviceManager.getManager(Platform.appContext).enableSpeaker(true)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        confPresenter.onViewAttached(this)
        val userId = intent.getStringExtra("userId")
        val memberUuid = intent.getStringExtra("memberUuid")
        meetingUuid = intent.getStringExtra("meetingId")
        Nlog.show("meetingId:" + meetingUuid)
        val clientAppId = intent.getStringExtra("clientAppId")

        // Only meetingId and memberUuid are checked. userId and clientAppId must also be present,
        // since the next call forces them to be non-null.
        if (TextUtils.isEmpty(meetingUuid) || TextUtils.isEmpty(memberUuid)) {
            showToast(this@AliMeetingDetail, "获取用户Token异常")
            finish()
            return
        }
        // Must come before addStatusModel, because joining reads the presenter fields set here.
        confPresenter.initMeetingInfo(intent, userId!!, meetingUuid!!, memberUuid!!, clientAppId!!)
        bottomCon.setConfPresenter(confPresenter)
        addStatusModel()

    }

    fun addStatusModel() {
        // Call type 1 joins directly. Types 5 and 6 go through startMeeting, which also ends in
        // joinMeetingOnce. Any other type does not join here.
        if (beanCall.callType == 1) {

            joinMeetingOnce()
        } else if (beanCall.callType == 5 || beanCall.callType == 6)
        {
            startMeeting()
        }



    }

    /**
     * Presenter cleanup runs before the superclass is destroyed.
     */
    override fun onDestroy() {
        confPresenter.onDestroyed()
        super.onDestroy()
    }

    /**
     * Leaves the meeting on every finish, including the early finish in onCreate when the ids are
     * missing.
     */
    override fun finish() {
        confPresenter.triggerHangUp()
        super.finish()
    }
}
