package com.obravex.meeting.impl.status

/**
 * reply to one message sent on an [AMSDKMessageChannel]
 */
interface AMSDKMessageCallBack {
    /**
     * @param responseBody JSON text of the reply body, may be null
     */
    fun onSuccess(responseBody: String?)

    fun onFailed(errCode: String, errMsg: String)
}
