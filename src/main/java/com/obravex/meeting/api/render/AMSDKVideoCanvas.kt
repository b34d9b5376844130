package com.obravex.meeting.api.render

import com.obravex.mediasdk.render.AMRTCRenderView

/**
 * Something a client's video is played on.
 */
interface AMSDKVideoCanvas {
    /**
     * the view the video track renders into, null after release
     */
    val rtcRenderView: AMRTCRenderView?
}
