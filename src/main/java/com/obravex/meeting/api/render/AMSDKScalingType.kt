package com.obravex.meeting.api.render

/**
 * How a video frame is fitted into its view.
 */
enum class AMSDKScalingType {
    /** the whole frame is shown, with borders */
    SCALE_ASPECT_FIT,
    /** the view is filled, the frame is cropped */
    SCALE_ASPECT_FILL,
    /** fill unless too much would be cropped, else fit */
    SCALE_ASPECT_BALANCED
}
