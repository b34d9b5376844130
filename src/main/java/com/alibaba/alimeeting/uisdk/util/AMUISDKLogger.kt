/*
 * Gates Android logcat output for the UI SDK behind a single enable flag, whose default comes from
 * the host app's debuggable flag. Each level method prefixes the tag with AliMeetingUI_ and
 * formats the message with the caller's hash code, so lines from different instances can be told
 * apart.
 */
package com.alibaba.alimeeting.uisdk.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

import com.alibaba.alimeeting.uisdk.AliMeetingUIManager

/**
 * AMUI SDK 日志工具类
 */
object AMUISDKLogger {

    /**
     * Evaluated once, when the object is first touched; callers may overwrite it later.
     */
    @JvmStatic
    var enable: Boolean = debuggable()

    fun debuggable(): Boolean {
        var debuggable = false
        val context: Context?
        try {
            context = AliMeetingUIManager.appContext
            val info: ApplicationInfo? = context?.applicationInfo
            // Yields true when no ApplicationInfo is available, for example while appContext is
            // still null, so logging stays on; an exception leaves the result false.
            debuggable = debuggable or (info == null || (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        } catch (e: Exception) {
        }
        return debuggable
    }

    @JvmStatic
    fun v(parent: Any?, tag: String, obj: Any?) {
        if (enable) Log.v("AliMeetingUI_$tag", message(parent, obj))
    }

    @JvmStatic
    fun i(parent: Any?, tag: String, obj: Any?) {
        if (enable) Log.i("AliMeetingUI_$tag", message(parent, obj))
    }

    @JvmStatic
    fun d(parent: Any?, tag: String, obj: Any?) {
        if (enable) Log.d("AliMeetingUI_$tag", message(parent, obj))
    }

    @JvmStatic
    fun w(parent: Any?, tag: String, obj: Any?) {
        if (enable) Log.w("AliMeetingUI_$tag", message(parent, obj))
    }

    @JvmStatic
    fun e(parent: Any?, tag: String, obj: Any?, e: Throwable? = null) {
        if (enable) Log.e("AliMeetingUI_$tag", message(parent, obj), e)
    }

    private fun message(parent: Any?, obj: Any?): String {
        val sb = StringBuilder()
        // Example: parent null and obj null give "[0] null".
        sb.append('[').append(parent?.hashCode() ?: 0).append("] ")
        sb.append(obj?.toString())
        return sb.toString()
    }
}
