/*
 * Binds one meeting member to a tile laid out in a ConstraintLayout. setClient attaches a texture
 * render view to the client, then refreshes name, avatar, talking icon, network and debug text
 * from the client's flags. The render view is created lazily and inserted beneath the tile's other
 * children, and its first-frame callback decides when the avatar placeholder may be hidden.
 * Tapping a remote member's tile toggles an action bar whose buttons hang up, or mute video or
 * audio, for the current client. release removes the render view from the layout so a later
 * setClient builds a fresh one.
 */
package com.obravex.alimeetingsdk.demo.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.alibaba.fastjson.JSONObject
import com.obravex.alimeetingsdk.demo.utils.Logger
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.api.render.AMSDKRendererEvents
import com.obravex.meeting.api.render.AMSDKScalingType
import com.obravex.meeting.api.render.AMSDKTextureRenderView

import sun.recover.ali.conference.help.Platform
import sun.recover.ali.conference.help.scheduleMain
import sun.recover.im.R

class UserRenderView(
    private var renderRootView: ConstraintLayout,
    var eglBase: AMSDKEglBase
) : View.OnClickListener, AMSDKRendererEvents {
    companion object {
        const val LOG_TAG = "userRenderView"
    }

    /**
     * Null until the first setClient; setClient uses that to decide whether to attach a render
     * view unconditionally.
     */
    private var curClient: AMSDKMeetingClient? = null

    private val userAvatar: FrameLayout = renderRootView.findViewById(R.id.userAvatar)
    private val userTalkingStatus: ImageView = renderRootView.findViewById(R.id.userTalkingStatus)
    private val userStatus: TextView = renderRootView.findViewById(R.id.userStatus)
    private val userDetails: TextView = renderRootView.findViewById(R.id.userDetails)
    private val userName: TextView = renderRootView.findViewById(R.id.userName)
    private val debugInfo: TextView = renderRootView.findViewById(R.id.debugInfo)
    private val actionLayout: ViewGroup = renderRootView.findViewById(R.id.actionLayout)

    var renderView: AMSDKTextureRenderView? = null
    var userId: String? = null

    init {
        renderRootView.setOnClickListener {
            // The local publisher's tile never shows the action bar; a tap on any other tile flips
            // it between visible and gone.
            if (curClient?.isPublisher == true) return@setOnClickListener
            if (actionLayout.visibility == View.VISIBLE)
                actionLayout.visibility = View.GONE
            else
                actionLayout.visibility = View.VISIBLE
        }
        renderRootView.findViewById<View>(R.id.btnHangUp).setOnClickListener(this)
        renderRootView.findViewById<View>(R.id.btnMuteVideo).setOnClickListener(this)
        renderRootView.findViewById<View>(R.id.btnMuteAudio).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only a toast is shown here; the branches below still run, but their safe calls do
        // nothing while curClient is null.
        if (curClient == null) {
            Toast.makeText(Platform.appContext, "Client is Null", Toast.LENGTH_LONG).show()
        }
        actionLayout.visibility = View.GONE
        when (v?.id) {
            R.id.btnHangUp -> {
                curClient?.hangup(object : AMSDKActionCallBack {
                    override fun onSuccess() {
                        Log.d(LOG_TAG, "hangup ${curClient?.name} success")
                    }

                    override fun onFailed(errorMsg: String?) {
                        Log.d(LOG_TAG, "hangup ${curClient?.name} failed, $errorMsg")
                    }
                })
            }
            R.id.btnMuteVideo -> {
                // The current on state is passed as the first argument, with false when it is
                // unknown; no callback is given.
                curClient?.muteVideo(curClient?.isVideoOn ?: false,null)
            }
            R.id.btnMuteAudio -> {
                curClient?.muteAudio(curClient?.isAudioOn ?: false,null)
            }
        }
    }

    fun setClient(context: Context, client: AMSDKMeetingClient) {
        // The first client always gets a render view attached, whatever its stream state; later
        // clients get one only when video is on and the stream is ready.
        if (this.curClient == null) {
            checkAndInitRenderView(context)
            client.addRenderView(renderView)
        } else {
            // 1.视频开启且流就绪时才添加render view
            if (client.isVideoOn && client.isStreamReady) {
                checkAndInitRenderView(context)
                client.addRenderView(renderView)
            }
            // 2.判断是否切换了用户，如果切换了，需要从上一个用户移除render view
            if (!TextUtils.equals(this.curClient?.uuid, client.uuid)) {
                this.curClient?.removeRenderView(renderView)
            }
        }
        this.curClient = client
        userId = client.uuid
        updateStatus(client)
    }

    /**
     * 检查并初始化render view
     */
    private fun checkAndInitRenderView(context: Context) {
        // A new view is built when none exists or the old one reports isReleased; resetting
        // mIsOnceRendered keeps the avatar visible until this view draws its first frame.
        if (renderView == null || (renderView != null && renderView!!.isReleased)) {
            renderView = AMSDKTextureRenderView(context)
            mIsOnceRendered = false
            renderView?.init(eglBase, this)
            renderView?.setScalingType(
                AMSDKScalingType.SCALE_ASPECT_FILL,
                AMSDKScalingType.SCALE_ASPECT_BALANCED
            )
            renderView?.id = R.id.conference_texture_view
            // Index 0 puts the video first in the tile's child order, so the tile's other children
            // draw on top of it.
            val lp = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            //添加到父layout
            renderRootView.addView(
                renderView,
                0,
                lp
            )
            val mConstraintSet = ConstraintSet()
            // Parent id 0 is ConstraintSet.PARENT_ID, so pinning all four sides with a
            // wrap-content size centres the video in the tile.
            mConstraintSet.connect(renderView!!.id, ConstraintSet.START, 0, ConstraintSet.START)
            mConstraintSet.connect(renderView!!.id, ConstraintSet.END, 0, ConstraintSet.END)
            mConstraintSet.connect(renderView!!.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            mConstraintSet.connect(renderView!!.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)

            //添加约束
            mConstraintSet.constrainHeight(renderView!!.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            mConstraintSet.constrainWidth(renderView!!.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            //把约束set应用到父layout
            mConstraintSet.applyTo(renderRootView)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateStatus(client: AMSDKMeetingClient) {
        userName.text =
            if (client.isPublisher) "我自己:${client.name}" else client.name
        Logger.d(
            LOG_TAG,
            "AMSDKMemberManager updateStatus ${client.name} ${client.isPublisher} ${client.getClientType()} ${client.isStreamReady} ${client.isVideoOn}"
        )
        // With live video the avatar is hidden only once a frame has been drawn; until then
        // onFirstFrameRendered hides it.
        if (client.isStreamReady && client.isVideoOn) {
            if (mIsOnceRendered) {
                userAvatar.visibility = View.GONE
            }
            renderView?.visibility = View.VISIBLE
        } else {
            userAvatar.visibility = View.VISIBLE
            renderView?.visibility = View.GONE
        }
        // This replaces the fill scaling set when the view was created, on every status update.
        renderView?.setScalingType(
            AMSDKScalingType.SCALE_ASPECT_BALANCED,
            AMSDKScalingType.SCALE_ASPECT_FIT
        )
        // The ordinal of networkQuality is appended for the two connected states; for example WEAK
        // with an ordinal of 2 shows 信号：弱网,2.
        val network = when (client.networkStatus) {
            AMSDKNetworkStatus.WEAK -> {
                "信号：弱网," + client.networkQuality.ordinal
            }
            AMSDKNetworkStatus.NORMAL -> {
                "信号：正常," + client.networkQuality.ordinal
            }
            AMSDKNetworkStatus.DISCONNECT -> {
                "信号：已断网"
            }
        }
        val video = if (client.isVideoOn) {
            "开"
        } else {
            "关"
        }
        val audio = if (client.isAudioOn) {
            "开"
        } else {
            "关"
        }
        val stream = if (client.isStreamReady) {
            "视频流：开"
        } else {
            "视频流：关"
        }
        val talking = if (client.isTalking) {
            "正在说话"
        } else {
            "没有说话"
        }

        val ringing = if (client.isRinging) {
            "正在振铃"
        } else {
            "没有振铃"
        }

        val isMainSpeaker = if (client.isMainSpeaker) {
            "主讲人: 是"
        } else {
            "主讲人: 否"
        }
        userDetails.text =
            "$network \n 视频:$video \n $stream \n 音频:$audio \n $talking \n $ringing \n $isMainSpeaker"
        // Online members show details, debug text and the talking icon; offline ones show only the
        // status line.
        if (client.isOnline) {
            userDetails.visibility = View.VISIBLE
            debugInfo.visibility = View.VISIBLE
            if (client.isTalking) {
                userTalkingStatus.setImageResource(R.drawable.test1)
            } else {
                if (client.isAudioOn) {
                    // todo: mute icon
                    userTalkingStatus.setImageResource(R.drawable.test1)
                } else {
                    // todo: mute icon
                    userTalkingStatus.setImageResource(R.drawable.test1)
                }
            }
            userTalkingStatus.visibility = View.VISIBLE
            userStatus.visibility = View.GONE
            val data = client.extraData
            // Only a fastjson JSONObject is shown, as a video section and an audio section, each
            // listing key:value lines; a missing section returns null and is skipped. On an
            // exception debugInfo keeps its previous text.
            if (data is JSONObject) {
                try {
                    val sb = StringBuilder()
                    var jsonObject = data.getJSONObject("video")
                    if (jsonObject != null) {
                        sb.append("video:").append("\n")
                        for (it in jsonObject.keys) {
                            sb.append("     ").append(it).append(":")
                                .append(jsonObject.getString(it))
                                .append("\n")
                        }
                    }
                    jsonObject = data.getJSONObject("audio")
                    if (jsonObject != null) {
                        sb.append("audio:").append("\n")
                        for (it in jsonObject.keys) {
                            sb.append("     ").append(it).append(":")
                                .append(jsonObject.getString(it)).append("\n")
                        }
                    }
                    debugInfo.text = sb
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            } else {
                debugInfo.text = ""
            }
        } else {
            // A ringing offline member is shown as waiting to join; otherwise the status text is
            // emptied.
            if (client.isRinging) {
                userStatus.text = "等待对方入会"
            } else {
                userStatus.text = ""
            }
            userStatus.visibility = View.VISIBLE
            userDetails.visibility = View.GONE
            userTalkingStatus.visibility = View.GONE
            debugInfo.visibility = View.GONE
        }
    }

    /**
     * Set by the first-frame callback and cleared whenever a new render view is created.
     */
    private var mIsOnceRendered = false

    override fun onFirstFrameRendered() {
        // Both the flag write and the avatar change run inside the block given to scheduleMain,
        // not directly in the renderer callback.
        scheduleMain({
            mIsOnceRendered = true
            userAvatar.visibility = View.GONE
        })
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {

    }

    /**
     * 释放操作
     */
    fun release() {
        Logger.i(LOG_TAG, "release render view ")
        // Clearing the field makes the next checkAndInitRenderView build and add a new view.
        renderView?.let {
            renderRootView.removeView(it)
            this@UserRenderView.renderView = null
        }
    }
}
