/*
 * Forwards debug and info messages to android.util.Log with AMDemo_ put before each tag.
 * @JvmStatic lets Java call them as static methods.
 */
package com.obravex.alimeetingsdk.demo.utils

import android.util.Log

/**
 * Log of the demo widgets.
 */
object Logger {
    private const val PREFIX = "AMDemo_"

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(PREFIX + tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }
}
