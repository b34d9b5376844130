/*
 * Shows short toasts from any thread by emitting an already-completed Completable, observing it on
 * the Android main thread and building the Toast in doOnComplete.
 */
@file:JvmName("ToastMaster")

package com.alibaba.alimeeting.uisdk.util

import android.content.Context
import android.widget.Toast

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

// Toast辅助方法

fun showToastMsg(resId: Int, context: Context) {
    Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show() }
            .subscribe(Subscriber.create())
}

fun showToastMsg(msg: String, context: Context) {
    Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
            .subscribe(Subscriber.create())
}

fun showErrorMsg(msg: String, error: Throwable?, context: Context) {
    Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                val msgBuilder = StringBuilder(msg)
                // The error text is added on its own line only when the throwable has a non-null
                // message; for example "Join failed" with "timeout" becomes "Join
                // failed\ntimeout".
                error?.message?.let {
                    msgBuilder
                            .append("\n")
                            .append(error.message)
                }
                Toast.makeText(context, msgBuilder.toString(), Toast.LENGTH_SHORT).show()
            }
            .subscribe(Subscriber.create())
}
