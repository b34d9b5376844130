/*
 * Output sink for tagged messages at four levels, errors with an optional throwable, and module
 * events with optional string parameters.
 */
package com.obravex.meeting.api.logger

interface AMSDKLoggerPrinter {
    fun printDebug(tag: String, msg: String)
    fun printWarn(tag: String, msg: String)
    fun printError(tag: String, msg: String, throwable: Throwable?)
    fun printInfo(tag: String, msg: String)
    fun event(module: String, event: String, params: Map<String, String>?)
}
