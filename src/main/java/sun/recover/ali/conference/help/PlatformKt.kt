/*
 * Top-level helpers for dp-to-pixel conversion, long toasts and delayed tasks on RxJava
 * schedulers. dipToPx needs Platform.initData to have run first.
 */
@file:JvmName("PlatformKt")

package sun.recover.ali.conference.help

import android.content.Context
import android.widget.Toast

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

fun dipToPx(dp: Int): Int {
    val scale = Platform.appContext.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
    // 0.5 = 5.
    return (dp * scale + 0.5f).toInt()
}

fun showToast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
}

/**
 *  @param r        执行任务
 *  @param delayMillis  延时
 */
fun scheduleMain(r: () -> Unit, delayMillis: Long = 0) {
    scheduleRunnable(AndroidSchedulers.mainThread(), r, delayMillis)
}


/**
 *  @param scheduler RxJava的调度器
 *  @param r         执行任务
 *  @param delayMillis 延时
 */


fun scheduleRunnable(scheduler: Scheduler, r: () -> Unit, delayMillis: Long = 0) {
    val worker: Scheduler.Worker = scheduler.createWorker()
    worker.schedule({
        r.invoke()
        // Each call creates its own worker and disposes it once the task finishes; if the task
        // throws, dispose is skipped.
        worker.dispose()
    }, delayMillis, TimeUnit.MILLISECONDS)
}
