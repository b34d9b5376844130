/*
 * Reports Home presses through a receiver for ACTION_CLOSE_SYSTEM_DIALOGS. The reason extra of the
 * broadcast picks between onHomePressed and onHomeLongPressed, and any other reason is ignored.
 * start registers one receiver on the given context and keeps both, so release can unregister it
 * from that same context.
 */
package com.alibaba.alimeeting.uisdk.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Home键监听：系统关闭对话框广播的reason为homekey时是按下Home，为recentapps时是长按Home（最近任务）。
 */
class HomeWatcher {

    interface OnHomePressedListener {
        fun onHomePressed()

        fun onHomeLongPressed()
    }

    private var context: Context? = null
    private var receiver: BroadcastReceiver? = null

    /**
     * A second start replaces the earlier listener. release() must be called to unregister.
     */
    fun start(context: Context, listener: OnHomePressedListener) {
        // Any earlier receiver is unregistered first, so a repeated start keeps at most one
        // receiver registered.
        release()
        val homeReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                if (intent?.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) return
                when (intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)) {
                    SYSTEM_DIALOG_REASON_HOME_KEY -> listener.onHomePressed()
                    SYSTEM_DIALOG_REASON_RECENT_APPS -> listener.onHomeLongPressed()
                }
            }
        }
        context.registerReceiver(homeReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        this.context = context
        this.receiver = homeReceiver
    }

    fun release() {
        // With no receiver this does nothing, so release may run twice or before start.
        receiver?.let { context?.unregisterReceiver(it) }
        receiver = null
        context = null
    }

    companion object {
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
    }
}
