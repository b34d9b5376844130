/*
 * Forwards each AMRTCRenderEvents callback unchanged to an optional AMSDKRendererEvents listener.
 */
package com.obravex.meeting.api.render

import com.obravex.mediasdk.render.AMRTCRenderEvents

class AMSDKRendererEventsDelegate(private var events: AMSDKRendererEvents?) : AMRTCRenderEvents {

    /**
     * Detaches the listener, so later callbacks do nothing, the same as passing null to the
     * constructor.
     */
    fun release() {
        events = null
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        events?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
    }

    override fun onFirstFrameRendered() {
        events?.onFirstFrameRendered()
    }

}
