/*
 * Sends SDK log lines and events to one shared printer and falls back to Android Log only when no
 * printer is set. The fallback also needs logging enabled at init. init stores the printer and the
 * flag, then installs an internal printer into the RTC media logger. Before init, the printer is
 * null and the flag is false, so every call is dropped. Each method checks the printer on every
 * call, so a later init takes effect right away.
 */
package com.obravex.meeting.impl.loggor

import android.util.Log
import com.alibaba.fastjson.JSON
import com.obravex.mediasdk.log.AMRTCLogger
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.impl.utils.AMSDKInternalRTCLoggerPrinter

object AMSDKLogger {

    /**
     * Default false, so nothing reaches Log unless init enables it.
     */
    private var loggerable: Boolean = false
    private var loggerPrinter: AMSDKLoggerPrinter? = null

    @JvmStatic
    fun init(printer: AMSDKLoggerPrinter, loggerable: Boolean = false) {
        loggerPrinter = printer
        this.loggerable = loggerable
        // An exception from the RTC logger setup is caught here, so the printer and flag set above
        // stay in place.
        try {
            //init rtc printer
            AMRTCLogger.init(AMSDKInternalRTCLoggerPrinter())
        } catch (cause: Exception) {
            cause.printStackTrace()
        }
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        // The run branch is reached when loggerPrinter is null.
        loggerPrinter?.let {
            it?.printInfo(tag, msg)
        } ?: run {
            if (loggerable) {
                Log.i(tag, msg)
            }
        }
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        loggerPrinter?.let {
            it?.printDebug(tag, msg)
        } ?: run {
            if (loggerable) {
                Log.d(tag, msg)
            }
        }
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        loggerPrinter?.let {
            it?.printWarn(tag, msg)
        } ?: run {
            if (loggerable) {
                Log.w(tag, msg)
            }
        }
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        // This overload passes a null throwable to the printer.
        loggerPrinter?.let {
            it?.printError(tag, msg, null)
        } ?: run {
            if (loggerable) {
                Log.e(tag, msg)
            }
        }
    }

    @JvmStatic
    fun error(tag: String, msg: String, throwable: Throwable?) {
        loggerPrinter?.let {
            it?.printError(tag, msg, throwable)
        } ?: run {
            if (loggerable) {
                Log.e(tag, msg, throwable)
            }
        }
    }

    /**
     * params may be null and is passed to the printer unchanged.
     */
    @JvmStatic
    fun event(module: String, event: String, params: Map<String, String>?) {
        loggerPrinter?.let {
            it?.event(module, event, params)
        } ?: run {
            if (loggerable) {
                // Event name and params go on one debug line, e.g. event "join" with {a=1} logs
                // join params:{"a":"1"} under the module tag.
                Log.d(module, "$event params:" + JSON.toJSONString(params))
            }
        }
    }
}
