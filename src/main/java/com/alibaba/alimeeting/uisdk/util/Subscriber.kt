/*
 * create builds a fresh observer on each call. It keeps no Disposable, so the subscription cannot
 * be cancelled through it, and errors go to AMUISDKLogger under the tag Subscriber.
 */
package com.alibaba.alimeeting.uisdk.util

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

/**
 * 空订阅者：只为触发Completable执行，完成时不做处理，错误只记日志不抛出
 */
object Subscriber {

    fun create(): CompletableObserver = object : CompletableObserver {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            AMUISDKLogger.e(this, "Subscriber", "ignored error", e)
        }
    }
}
