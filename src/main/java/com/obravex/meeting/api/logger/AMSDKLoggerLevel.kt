/*
 * Logging levels in order, running from NONE through DEBUG, WARN and ERROR to ALL.
 */
package com.obravex.meeting.api.logger

/**
 * 日志等级
 */
enum class AMSDKLoggerLevel {
    NONE,
    DEBUG,
    WARN,
    ERROR,
    ALL
}
