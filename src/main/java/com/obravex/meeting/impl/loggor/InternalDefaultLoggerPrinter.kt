/*
 * Forwards text logs to an optional delegate, or to Android Log when isDebuggable is set. Events
 * are sent as HTTP GET requests to a log-service track URL. The URL starts as a fixed default and
 * is replaced by updateSlsInfo once it parses a JSON value with project, endpoint and logstore.
 * updateClientAppId sets the id that is attached to every event. The HTTP client is taken lazily
 * from AMSDKInstanceHolder, and the class is its own enqueue callback.
 */
package com.obravex.meeting.impl.loggor

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import java.io.IOException
import java.io.Serializable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class InternalDefaultLoggerPrinter(
    val isDebuggable: Boolean,
    val delegatePrinter: AMSDKLoggerPrinter?,
    val meetingContext: Context?
) : AMSDKLoggerPrinter, Callback {

    /**
     * Base URL for events, used until updateSlsInfo succeeds. event copies it with newBuilder, so
     * query parameters never build up on this field.
     */
    private var slsUrlBuilder: HttpUrl? =
        HttpUrl.parse("https://sls-logs.example/logstores/client_info/track?APIVersion=0.6.0")
    /**
     * Stays null until AMSDKInstanceHolder provides a client, and event tries again to fetch it on
     * each call.
     */
    private var okHttpClient: OkHttpClient? = null
    private var slsClientInfo: AMSDKSLSTokenInfo? = null
    private var clientAppId: String? = null


    class AMSDKSLSTokenInfo : AMSDKProguardKeep, Serializable {

        //sls info
        var logServiceEndpoint: String? = null
        var logstore: String? = null
        var project: String? = null
    }

    /**
     * Checks only that parsing gave an object. With isDebuggable set, a null object throws and
     * includes the raw input.
     */
    private fun checkSlsInfo(context: Context?, slsInfo: AMSDKSLSTokenInfo?, originalData: String) : Boolean {
        if (slsInfo == null) {
            if (isDebuggable) {
                throw IllegalArgumentException("check sls info failed, as data parsed is empty, original data:$originalData")
            }
            return false
        }
        return true
    }


    fun updateClientAppId(clientAppId: String) {
        this.clientAppId = clientAppId
    }

    fun updateSlsInfo(slsInfo: String) : Boolean {
        val slsTokenInfo = JSON.parseObject(slsInfo, AMSDKSLSTokenInfo::class.java)
        val context = AMSDKInstanceHolder.meetingManager?.meetingConfigs?.appContext
        // The && chain stops at the first failing check, so a missing field can throw only in
        // debuggable apps.
        if (checkSlsInfo(context, slsTokenInfo, slsInfo)
            && checkNotNull(
                context,
                "logServiceEndpoint",
                slsTokenInfo?.logServiceEndpoint
            )
            && checkNotNull(context, "logstore", slsTokenInfo?.logstore)
            && checkNotNull(context, "project", slsTokenInfo?.project)
        ) {
            this.slsClientInfo = slsTokenInfo
            this.slsUrlBuilder = this.slsClientInfo?.let {
                HttpUrl.parse("https://${it.project}.${it.logServiceEndpoint}/logstores/${it.logstore}/track?APIVersion=0.6.0")
            }
            return true
        }
        return false
    }


    /**
     * Null or empty fails. It throws only when a context is known and AMSDKSystemUtils reports
     * that app as debuggable, which is separate from isDebuggable.
     */
    private fun checkNotNull(context: Context?, key: String, value: String?): Boolean {
        if (TextUtils.isEmpty(value)) {
            if (context != null && AMSDKSystemUtils.isDebuggable(context)) {
                throw IllegalArgumentException("check sls info failed, as $key is empty")
            } else {
                return false
            }
        }
        return true
    }

    override fun printInfo(tag: String, msg: String) {
        // A delegate, when present, takes all output, and Log is used only without one.
        delegatePrinter?.let {
            it.printInfo(tag, msg)
        } ?: run {
            if (isDebuggable) {
                Log.i(tag, msg)
            }
        }
    }

    override fun printDebug(tag: String, msg: String) {
        delegatePrinter?.let {
            it.printDebug(tag, msg)
        } ?: run {
            if (isDebuggable) {
                Log.d(tag, msg)
            }
        }
    }

    override fun printWarn(tag: String, msg: String) {
        delegatePrinter?.let {
            it.printWarn(tag, msg)
        } ?: run {
            if (isDebuggable) {
                Log.w(tag, msg)
            }
        }
    }

    override fun printError(tag: String, msg: String, throwable: Throwable?) {
        delegatePrinter?.let {
            it.printError(tag, msg, throwable)
        } ?: run {
            if (isDebuggable) {
                Log.e(tag, msg, throwable)
            }
        }
    }

    override fun event(module: String, event: String, params: Map<String, String>?) {

        // Taken lazily because the shared client may not exist yet when this printer is built.
        if (okHttpClient == null) {
            okHttpClient = AMSDKInstanceHolder.slsClient
        }
        if (okHttpClient != null) {
            val httpUrl = slsUrlBuilder?.newBuilder()
            // If the base URL is null, the event is silently dropped.
            if (httpUrl != null) {
                prepareParams(httpUrl, module, event, params)
                okHttpClient!!.newCall(
                    Request.Builder().url(httpUrl.build()).get().build()
                ).enqueue(this)
            }
        }
    }

    private fun prepareParams(
        httpUrl: HttpUrl.Builder,
        module: String,
        event: String,
        params: Map<String, String>?
    ) {
        if (null != params) {
            // Caller params are added before the fixed keys. A caller key such as "module"
            // therefore appears twice, since addQueryParameter appends.
            for ((key, value) in params) {
                if (null != value) {
                    httpUrl.addQueryParameter(key, value)
                }
            }
        }
        httpUrl.addQueryParameter("module", module)
        httpUrl.addQueryParameter("value", event)
        httpUrl.addQueryParameter("project", "ecology")
        httpUrl.addQueryParameter("agent", "AliMeetingSDK_Android")
        // Before updateClientAppId is called, this adds the name with no value.
        httpUrl.addQueryParameter("clientAppId", clientAppId)
    }

    /**
     * Network failures are ignored, so the event is lost without a retry.
     */
    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        // Closing the body releases the connection back to OkHttp's pool.
        response.body()?.close()
    }

}
