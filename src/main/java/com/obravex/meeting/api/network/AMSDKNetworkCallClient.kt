package com.obravex.meeting.api.network

/**
 * Network client given by the host app (config key "networkClient"): it performs the request for
 * [api] and decodes the reply to [AMSDKResultCallBack.type].
 */
interface AMSDKNetworkCallClient {
    /**
     * @param api path of the control api, e.g. "/conference/api/meetingInfo"
     * @param params request parameters
     * @param callback gets onResult with the decoded reply, or onError(code, msg)
     */
    fun <T> networkCall(api: String, params: Map<String, String?>?, callback: AMSDKResultCallBack<T>)
}
