/*
 * Holds one AMRTCEglBase and exposes it until release frees it and drops the reference.
 */
package com.obravex.meeting.api.render

import com.obravex.mediasdk.render.AMRTCEglBase

class AMSDKEglBase private constructor(private var mEglBase: AMRTCEglBase?) {

    constructor() : this(AMRTCEglBase())

    fun getRtcEglBase(): AMRTCEglBase? {
        return mEglBase
    }

    fun release() {
        if (null != mEglBase) {
            mEglBase!!.release()
        }
        // After release, getRtcEglBase returns null.
        mEglBase = null
    }

}
