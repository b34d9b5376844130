/*
 * Adapts the media SDK's logger interface to this SDK. Info, debug, warn and error calls go to
 * AMSDKLogger with tag and message unchanged. Records and events go to AMSDKMonitor instead.
 */
package com.obravex.meeting.impl.utils

import com.obravex.mediasdk.log.AMRTCLoggerPrinter
import com.obravex.meeting.impl.loggor.AMSDKLogger

class AMSDKInternalRTCLoggerPrinter : AMRTCLoggerPrinter, AMSDKProguardKeep {
    override fun printRecord(module: String?, event: String?, params: MutableMap<String, String>?) {
        // Only the event name is forwarded; module and params are dropped, and a null event
        // records nothing.
        event?.run {
            AMSDKMonitor.recordProcess(event)
        }
    }

    override fun printInfo(tag: String, msg: String) {
        AMSDKLogger.info(tag, msg)
    }

    override fun printDebug(tag: String, msg: String) {
        AMSDKLogger.debug(tag, msg)
    }

    override fun printWarn(tag: String, msg: String) {
        AMSDKLogger.warn(tag, msg)
    }

    override fun printError(tag: String, msg: String, throwable: Throwable?) {
        AMSDKLogger.error(tag, msg, throwable)
    }

    override fun printEvent(module: String, event: String, params: MutableMap<String, String>?) {
        // Every media-layer event is passed with false as the last argument.
        AMSDKMonitor.event(module, event, params, false)

    }

}
