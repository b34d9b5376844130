/*
 * Wraps one AMRTCRenderView in a FrameLayout and sizes and centres it in onLayout, using the last
 * frame size the render view reported. init binds the render view to the EGL context of an
 * AMSDKEglBase and routes its events through an AMSDKRendererEventsDelegate. On each resolution
 * change it stores the frame size and requests a layout. release marks the view as released, after
 * which rtcRenderView returns null, and init can be called again to reuse the view.
 */
package com.obravex.meeting.api.render

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.obravex.mediasdk.render.AMRTCRenderEvents
import com.obravex.mediasdk.render.AMRTCRenderView

/**
 * Video view of a client: it hosts the render view on the shared EGL context and lays it out by
 * the scaling type that fits the frame orientation.
 */
class AMSDKTextureRenderView(context: Context) : FrameLayout(context), AMSDKVideoCanvas {

    private val renderView = AMRTCRenderView(context)
    private var eventsDelegate: AMSDKRendererEventsDelegate? = null
    private var scalingTypeMatchOrientation = AMSDKScalingType.SCALE_ASPECT_BALANCED
    private var scalingTypeMismatchOrientation = AMSDKScalingType.SCALE_ASPECT_BALANCED
    /**
     * Zero until the first resolution change. While they are zero, onLayout gives the render view
     * the whole area.
     */
    private var frameWidth = 0
    private var frameHeight = 0

    var isReleased = false
        private set

    /**
     * Null once released, so callers that hold the canvas get no render view to feed.
     */
    override val rtcRenderView: AMRTCRenderView?
        get() = if (isReleased) null else renderView

    init {
        addView(renderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    @JvmOverloads
    fun init(eglBase: AMSDKEglBase, events: AMSDKRendererEvents? = null) {
        isReleased = false
        eventsDelegate = AMSDKRendererEventsDelegate(events)
        // The EGL context is passed on as null when the AMSDKEglBase has no RTC base.
        renderView.init(eglBase.getRtcEglBase()?.webrtcEglBase?.eglBaseContext, object : AMRTCRenderEvents {
            override fun onFirstFrameRendered() {
                eventsDelegate?.onFirstFrameRendered()
            }

            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                // Stored before requestLayout, so the next onLayout sizes the child for the new
                // frame. AMRTCRenderView delivers these events on the main thread.
                frameWidth = videoWidth
                frameHeight = videoHeight
                requestLayout()
                eventsDelegate?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
            }
        })
    }

    fun setScalingType(matchOrientation: AMSDKScalingType, mismatchOrientation: AMSDKScalingType) {
        scalingTypeMatchOrientation = matchOrientation
        scalingTypeMismatchOrientation = mismatchOrientation
        requestLayout()
    }

    fun setMirror(mirror: Boolean) {
        renderView.setMirror(mirror)
    }

    fun release() {
        isReleased = true
        // The delegate is released before the render view. After this no event reaches the old
        // delegate, and the render view drops later frames and queued callbacks.
        eventsDelegate?.release()
        eventsDelegate = null
        renderView.release()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val viewWidth = right - left
        val viewHeight = bottom - top
        if (frameWidth <= 0 || frameHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            renderView.layout(0, 0, viewWidth, viewHeight)
            return
        }
        val frameAspect = frameWidth.toFloat() / frameHeight
        val viewAspect = viewWidth.toFloat() / viewHeight
        // Orientations match when both aspects are above 1 or neither is. For example, a 1280x720
        // frame in a 1080x1920 view is a mismatch.
        val scalingType = if ((frameAspect > 1f) == (viewAspect > 1f)) scalingTypeMatchOrientation
        else scalingTypeMismatchOrientation
        // The share of the frame that stays visible when the view is filled.
        val visibleFraction = if (frameAspect > viewAspect) viewAspect / frameAspect else frameAspect / viewAspect
        // Worked example: a 1280x720 frame (aspect 1.778) in a 1080x1920 view (0.5625) gives
        // visibleFraction = 0.5625 / 1.778 ≈ 0.316. That is below the threshold, so BALANCED fits
        // instead of filling.
        val fill = scalingType == AMSDKScalingType.SCALE_ASPECT_FILL ||
                (scalingType == AMSDKScalingType.SCALE_ASPECT_BALANCED && visibleFraction >= BALANCED_VISIBLE_FRACTION)
        val width: Int
        val height: Int
        // When the frame is wider than the view, fill matches the view height and fit matches the
        // view width. The other side follows from the frame aspect and can exceed the view.
        // Continuing the example with fit: width 1080, height 1080 / 1.778 = 607, top (1920 − 607)
        // / 2 = 656.
        if ((frameAspect > viewAspect) == fill) {
            height = viewHeight
            width = (viewHeight * frameAspect).toInt()
        } else {
            width = viewWidth
            height = (viewWidth / frameAspect).toInt()
        }
        // When filling, the offsets are negative, which centres the oversized child so it is
        // cropped evenly on both sides.
        val childLeft = (viewWidth - width) / 2
        val childTop = (viewHeight - height) / 2
        renderView.layout(childLeft, childTop, childLeft + width, childTop + height)
    }

    companion object {
        /**
         * BALANCED fills only while visibleFraction is at least this value; below it, BALANCED
         * fits.
         */
        private const val BALANCED_VISIBLE_FRACTION = 0.5625f
    }
}
