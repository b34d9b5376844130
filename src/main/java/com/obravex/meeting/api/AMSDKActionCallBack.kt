package com.obravex.meeting.api

/**
 * sdk operation callback
 */
interface AMSDKActionCallBack {
    /**
     * operation success
     */
    fun onSuccess()

    /**
     * operation failed
     * @param errorMsg the error message
     */
    fun onFailed(errorMsg: String?)
}
