/*
 * Forwards onSuccess and onFailed to the delegate on the main thread, calling it directly when
 * already there and otherwise through scheduleMain.
 */
package com.obravex.meeting.impl.utils

import com.obravex.meeting.api.AMSDKActionCallBack

class AMSDKActionMainThreadCallBack(val delegate: AMSDKActionCallBack?) :
    AMSDKActionCallBack {
    override fun onSuccess() {
        if (AMSDKSchedulerUtils.isInMainThread()) {
            // A null delegate makes both callbacks do nothing.
            delegate?.onSuccess()
        } else {
            AMSDKSchedulerUtils.scheduleMain({
                delegate?.onSuccess()
            })
        }
    }

    override fun onFailed(errorMsg: String?) {
        if (AMSDKSchedulerUtils.isInMainThread()) {
            delegate?.onFailed(errorMsg)
        } else {
            // errorMsg is captured as-is and may be null.
            AMSDKSchedulerUtils.scheduleMain({
                delegate?.onFailed(errorMsg)
            })
        }
    }
}
