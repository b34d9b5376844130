/*
 * Runs lambdas on the Android main thread, RxJava's io pool or its computation pool, optionally
 * after a delay, and returns an AMSDKTask that can cancel them. All three schedule methods go
 * through scheduleRunnable, which wraps the Rx worker in AMSDKScheduleTask.
 */
package com.obravex.meeting.impl.utils

import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AMSDKSchedulerUtils {
    private class AMSDKScheduleTask(private val delegate: Disposable) :
        AMSDKTask {
        override val isCanceled: Boolean
            get() = delegate.isDisposed

        override fun cancel() {
            delegate.dispose()
        }

    }

    interface AMSDKTask {
        val isCanceled: Boolean
        fun cancel()
    }

    companion object {
        fun isInMainThread(): Boolean {
            // Returns false on any thread without a Looper, since myLooper then returns null.
            return Looper.myLooper() == Looper.getMainLooper()
        }

        fun scheduleMain(r: () -> Unit, delayMillis: Long = 0): AMSDKTask {
            val scheduler = AndroidSchedulers.mainThread()
            return scheduleRunnable(scheduler, r, delayMillis)
        }

        fun scheduleIo(r: () -> Unit, delayMillis: Long = 0): AMSDKTask {
            val scheduler = Schedulers.io()
            return scheduleRunnable(scheduler, r, delayMillis)
        }

        fun scheduleCompute(r: () -> Unit, delayMillis: Long = 0): AMSDKTask {
            val scheduler = Schedulers.computation()
            return scheduleRunnable(scheduler, r, delayMillis)
        }

        /**
         * Each call gets its own worker, which is disposed once r finishes or the task is cancelled.
         */
        fun scheduleRunnable(scheduler: Scheduler, r: () -> Unit, delayMillis: Long = 0): AMSDKTask {
            val worker = scheduler.createWorker()
            worker.schedule({
                try {
                    r()
                } finally {
                    // Because this runs in finally, isCanceled reports true after r completes or
                    // throws, not only after cancel.
                    worker.dispose()
                }
            }, delayMillis, TimeUnit.MILLISECONDS)
            return AMSDKScheduleTask(worker)
        }
    }

}
