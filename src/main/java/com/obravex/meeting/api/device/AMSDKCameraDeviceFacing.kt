/*
 * Camera facings, with UNSPECIFIED for a camera whose direction is not given.
 */
package com.obravex.meeting.api.device

/**
 * Camera facing
 */
enum class AMSDKCameraDeviceFacing {
    UNSPECIFIED,
    FACING_FRONT,
    FACING_BACK
}
