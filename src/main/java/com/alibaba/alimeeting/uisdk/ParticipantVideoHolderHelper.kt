/*
 * Extension functions that show a participant's video in a container ViewGroup, using the
 * container's tag to record the bound participant. A holder checks isParticipantChanged, clears
 * the old binding with releaseBoundParticipant, and then calls bindParticipant. Binding creates a
 * texture renderer, adds it only to an empty container, registers it with the participant and sets
 * the tag. Releasing unregisters and releases the renderer found in the container, removes the
 * child views, and clears the tag.
 */
package com.alibaba.alimeeting.uisdk

import android.view.View
import android.view.ViewGroup

import com.alibaba.alimeeting.uisdk.model.Participant
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.api.render.AMSDKScalingType
import com.obravex.meeting.api.render.AMSDKTextureRenderView

/**
 * 参会者View Holder的扩展方法实现
 */
object ParticipantVideoHolderHelper {
    /**
     * 判断当前Holder当前绑定的参会者是否改变。
     *
     * [newParticipant]为新的绑定对象
     */
    fun ViewGroup.isParticipantChanged(newParticipant: Participant?): Boolean {
        // Uses equality via !=, so a null participant against an untagged container counts as
        // unchanged.
        return tag != newParticipant
    }

    /**
     * 释放Holder当前绑定的参会者。
     *
     * （需要配合：bindParticipant()方法使用，以集中Tag赋值）
     */
    fun ViewGroup.releaseBoundParticipant() {
        // Views are cleared only when the tag holds a Participant; in every case the tag is reset.
        val existingParticipant = tag as? Participant
        if (existingParticipant != null) {
            // May be null, in which case removeRenderView gets null and no release happens.
            val renderView = getExistingRenderView(this)
            existingParticipant.removeRenderView(renderView)
            renderView?.release()
            removeAllViews()
        }
        tag = null
    }

    /**
     * 为Holder绑定指定Participant对象，新建RenderView实例，并添加到渲染层作为内部容器(若已存在RenderView实例则不重复添加)
     *
     * [participant]为新的绑定对象
     * [eglBase]为渲染基本基线对象
     */
    fun ViewGroup.bindParticipant(participant: Participant?, eglBase: AMSDKEglBase) {
        // The renderer is created before the null check, so a null participant still leaves a
        // renderer in an empty container with the tag unchanged.
        val renderView = createRenderView(eglBase)
        safeInflate(renderView, this)
        if (participant != null) {
            participant.addRenderView(renderView)
            tag = participant // 记录绑定的参会者，用于判断是否改变
        }
    }

    /**
     * 获取当前Holder下已存在的RenderView实例（如果没有，将会返回null）
     */
    private fun getExistingRenderView(renderViewContainer: ViewGroup)
            : AMSDKTextureRenderView? {
        // Only a container with exactly one child counts as holding a renderer; zero or several
        // children give null.
        val childCount = renderViewContainer.childCount
        val inflatedChild =
            if (childCount == 1) renderViewContainer.getChildAt(0) else null

        return inflatedChild as? AMSDKTextureRenderView
    }

    private fun createRenderView(eglBase: AMSDKEglBase): AMSDKTextureRenderView {
        // Needs AliMeetingUIManager.appContext set beforehand, or !! throws.
        return AMSDKTextureRenderView(AliMeetingUIManager.appContext!!).apply {
            init(eglBase)
            setMirror(true)
            setScalingType(
                AMSDKScalingType.SCALE_ASPECT_FILL,
                AMSDKScalingType.SCALE_ASPECT_FIT
            )
        }
    }

    // 仅在容器为空时添加RenderView
    private fun safeInflate(
        renderView: AMSDKTextureRenderView,
        inflationTarget: ViewGroup
    ) {
        // Adding only to an empty container keeps a single child, the layout that
        // getExistingRenderView expects.
        if (inflationTarget.childCount == 0) {
            renderView.id = R.id.meeting_light_texture_view
            val params =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            inflationTarget.addView(renderView,
                params)
            renderView.visibility = View.VISIBLE
        }
    }
}
