/*
 * Carries out each meeting action as a request through an optional network client, sending an API
 * path, a parameter map and a callback. Each method first checks for the client; when the client
 * is absent, the failure goes to the caller's callback and nothing is sent. Success-or-failure
 * actions wrap an AMSDKActionCallBack in DelegateMonitorActionCallBack, while two of the queries
 * wrap their AMSDKResultCallBack in DelegateMonitorCallBack. The device-config query uses an
 * inline callback instead. Every error path logs to AMSDKMonitor before forwarding the error. The
 * appointmentId stored by updateMeetingInfo is shared state that the mute, hang-up and call
 * requests read.
 */
package com.obravex.meeting.impl.actions

import android.os.Build

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKNetworkCallClient
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKMonitor
import com.obravex.meeting.impl.utils.json

import java.lang.reflect.Type

internal class AMSDKNetworkMeetingActionHandlerImpl(private val networkCallClient: AMSDKNetworkCallClient?) : AMSDKMeetingActionHandler {

    /**
     * Overwrites any earlier id with no check, so the latest call wins.
     */
    override fun updateMeetingInfo(appointmentId: Long) {
        this.appointmentId = appointmentId
    }

    private val TAG = "AMSDKNetworkMeetingAction"

    var appointmentId: Long? = null

    /**
     * Returns the client when it is present. When it is absent, it reports through onFailed and
     * returns null, so the caller's ?.let skips the request.
     */
    private fun checkValidateNetwork(callBack: AMSDKActionCallBack?): AMSDKNetworkCallClient? {
        return networkCallClient ?: run {
            callBack?.onFailed("no validate network client")
            null
        }
    }

    /**
     * Overload for result callbacks. Here the failure goes to onError with an empty code and a
     * fixed message.
     */
    private fun checkValidateNetwork(callBack: AMSDKResultCallBack<*>?): AMSDKNetworkCallClient? {
        return networkCallClient ?: run {
            callBack?.onError("", "no validate network client")
            null
        }
    }

    /**
     * The map values may be null: uuid and the appointment id go in as they are, and isMute
     * becomes "true" or "false".
     */
    override fun muteAudio(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        val apiName = "/conference/api/muteMeetingMember"
        checkValidateNetwork(callBack)?.let {
            it.networkCall(apiName,
                    mapOf("member_uuid" to uuid,
                            "appointment_id" to appointmentId?.toString(),
                            "status" to isMute.toString()),
                    DelegateMonitorActionCallBack(apiName, callBack)
            )
        }
    }

    /**
     * Sends the same three keys as muteAudio, to the video mute path.
     */
    override fun muteVideo(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack?) {
        val apiName = "/conference/api/vmuteMeetingMember"
        checkValidateNetwork(callBack)?.let {
            it.networkCall(apiName,
                    mapOf("member_uuid" to uuid,
                            "appointment_id" to appointmentId?.toString(),
                            "status" to isMute.toString()),
                    DelegateMonitorActionCallBack(apiName, callBack)
            )
        }
    }

    /**
     * Identifies the member by both user id and uuid. hangupType is "ALL" only when meetingManager
     * exists and isMCU() returns true; a null manager falls to the comma-joined list.
     */
    override fun hangUp(client: AMSDKInternalMeetingClient, callBack: AMSDKActionCallBack?) {
        val apiName = "/conference/api/hangUpMeetingMember"
        // MCU 会议挂断全部类型
        val hangupType = if (AMSDKInstanceHolder.meetingManager?.isMCU() == true) "ALL" else "Saturn,FreeSWITCH"
        checkValidateNetwork(callBack)?.let {
            it.networkCall(apiName,
                    mapOf("member_id" to client.user?.userId,
                            "appointment_id" to appointmentId?.toString(),
                            "member_uuid" to client.uuid,
                            "type" to hangupType
                    ),
                    DelegateMonitorActionCallBack(apiName, callBack)
            )
        }
    }

    /**
     * Unlike the other actions, this one uses camelCase keys, appointmentId and ownerId, and sends
     * a fixed type of "3".
     */
    override fun hangUpAll(owerUserId: String, callBack: AMSDKActionCallBack?) {

        val apiName = "/conference/api/v2/hangUpAll"
        checkValidateNetwork(callBack)?.let {
            it.networkCall(apiName,
                    mapOf("appointmentId" to appointmentId?.toString(),
                            "ownerId" to owerUserId,
                            "type" to "3"
                    ),
                    DelegateMonitorActionCallBack(apiName, callBack)
            )
        }
    }

    override fun call(client: AMSDKInternalMeetingClient, type: AMSDKCallType, callBack: AMSDKActionCallBack?) {
        val apiName = "/conference/api/callMeetingMember"
        var phoneNum: String?
        var calltype: String
        // EXTENSION_PHONE picks the extension number with type "extension". Every other call type
        // falls to the cell phone number with "cellphone". A missing user leaves callnumber null.
        if (type == AMSDKCallType.EXTENSION_PHONE) {
            phoneNum = client.user?.extensionPhone
            calltype = "extension"
        } else {
            phoneNum = client.user?.cellPhone
            calltype = "cellphone"
        }
        checkValidateNetwork(callBack)?.let {
            it.networkCall(apiName,
                    mapOf("member_id" to client.user?.userId,
                            "callnumber" to phoneNum,
                            "appointment_id" to appointmentId?.toString(),
                            "member_uuid" to client.uuid,
                            "type" to calltype),
                    DelegateMonitorActionCallBack(apiName, callBack))
        }
    }

    override fun getMeetingInfo(meetingId: String, memberUuid: String, params: Map<String, String>?, callBack: AMSDKResultCallBack<AMSDKMeetingInfo>) {
        val apiName = "/conference/api/meetingInfo"
        // Sends params as the request body. The wrapper exposes callBack's type property
        // unchanged.
        checkValidateNetwork(callBack)?.let {
            it.networkCall(apiName, params, DelegateMonitorCallBack(apiName, callBack))
        }
    }

    override fun getDeviceMediaConfig(userId: String, callBack: AMSDKResultCallBack<String>?) {
        // Lowercases, trims, and turns spaces and hyphens into underscores. For example, brand
        // "Foo Bar" and model "X-1" give "android/foo_bar/x_1".
        val brand = Build.BRAND.lowercase().trim().replace(" ", "_").replace("-", "_")
        val model = Build.MODEL.lowercase().trim().replace(" ", "_").replace("-", "_")
        val apiName = "/conference/api/getClientConfig"
        val version = "1.0.0.4"
        checkValidateNetwork(callBack)?.let {
            it.networkCall(apiName,
                    mapOf("model" to "android/$brand/$model",
                            "version" to version),
                    object : AMSDKResultCallBack<String>() {
                        // Pulls the mediaSDKConfig field from the JSON text. A null result or
                        // malformed JSON throws into the catch, and a missing field returns null.
                        // All three cases reach onResult with an empty string, not onError.
                        override fun onResult(result: String?) {
                            val mediaConfigs = try {
                                JSON.parseObject(result).getString("mediaSDKConfig")
                            } catch (e: Exception) {
                                null
                            }
                            callBack?.onResult(mediaConfigs ?: "")
                        }

                        // Logs the same monitor event that the delegate wrappers log, then
                        // forwards the error unchanged.
                        override fun onError(errCode: String, errMsg: String?) {
                            AMSDKMonitor.error("conference", "apiError", mapOf("errCode" to errCode, "errMsg" to errMsg, "url" to apiName))
                            callBack?.onError(errCode, errMsg)
                        }
                    })
        }
    }

    override fun getIceServerList(params: Map<String, String>?, callBack: AMSDKResultCallBack<String>) {
        val apiName = "/conference/gbc/getIceServerList"
        checkValidateNetwork(callBack)?.let {
            it.networkCall(apiName, params, DelegateMonitorCallBack(apiName, callBack))
        }
    }

    /**
     * Forwards results untouched and adds monitoring only on errors. With a null delegate, results
     * are dropped, but errors are still logged.
     */
    private class DelegateMonitorCallBack<T>(
            private val api: String,
            private val delegate: AMSDKResultCallBack<T>?
    ) : AMSDKResultCallBack<T>() {

        /**
         * Falls back to Any when there is no delegate, so a type is always available.
         */
        override val type: Type get() = delegate?.type ?: Any::class.java

        override fun onResult(result: T?) {
            delegate?.onResult(result)
        }

        override fun onError(errCode: String, errMsg: String?) {
            AMSDKMonitor.error("conference", "apiError", mapOf("errCode" to errCode, "errMsg" to errMsg, "url" to api))
            delegate?.onError(errCode, errMsg)
        }
    }

    /**
     * Adapts a result callback to the success-or-failure AMSDKActionCallBack. Any result,
     * including null, counts as success, and the body is discarded.
     */
    internal class DelegateMonitorActionCallBack(
            private val api: String,
            private val delegate: AMSDKActionCallBack?
    ) : AMSDKResultCallBack<Any>() {

        /**
         * Stays Any because the response body is never read.
         */
        override val type: Type
            get() = Any::class.java

        override fun onResult(result: Any?) {

            delegate?.onSuccess()
        }

        override fun onError(errCode: String, errMsg: String?) {

            AMSDKMonitor.error("conference", "apiError", mapOf("errCode" to errCode, "errMsg" to errMsg, "url" to api))

            // Builds a JSON object with code and msg keys and serializes it, so the single-string
            // onFailed still carries the server's error code.
            val errorMsg = json {
                "code" to errCode
                "msg" to errMsg
            }.toJSONString()

            delegate?.onFailed(errorMsg)
        }
    }
}
