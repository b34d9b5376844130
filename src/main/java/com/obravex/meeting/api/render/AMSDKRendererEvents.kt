package com.obravex.meeting.api.render

/**
 * render events of [AMSDKTextureRenderView]
 */
interface AMSDKRendererEvents {
    /**
     * first frame is rendered
     */
    fun onFirstFrameRendered()

    /**
     * frame size or rotation is changed
     */
    fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
}
