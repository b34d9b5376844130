/*
 * Builds an executor with no core threads whose SynchronousQueue hands each task to an idle or new
 * thread; idle threads end after 60 ms.
 */
package eltenor.tenet.com.testapp.utils.pool

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 *  只有缓存线程会被复用  但是缓存线程的任务接受队列只有一个
 */
class CachThreadPool : PublicThreadPool<ThreadPoolExecutor>() {
    override fun constructorThreadPoolExecutor() {
        val keepAliveTime = 60L
        val timeUnit = TimeUnit.MILLISECONDS
        mExecutors = ThreadPoolExecutor(0, Int.MAX_VALUE, keepAliveTime, timeUnit, SynchronousQueue())
    }
}
