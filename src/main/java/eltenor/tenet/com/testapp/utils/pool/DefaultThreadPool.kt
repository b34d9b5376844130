/*
 * Builds an executor whose thread counts come from the constructor arguments and whose unbounded
 * queue holds any number of waiting tasks.
 */
package eltenor.tenet.com.testapp.utils.pool

import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DefaultThreadPool : PublicThreadPool<ThreadPoolExecutor> {

    /**
     * These are defaults only; the constructor overwrites both before the executor is built, which
     * happens on the first execute, submit or remove.
     */
    private var mCoreSize = 4
    private var mMaximumSize = 8

    /**
     * 默认的线程池持有一个无界的任务接受队列
     * 可以用来储备大量的任务 线程不够时就等前面的执行完毕
     *
     * @param coreSize    核心线程数量
     * @param maximumSize 最大线程数量
     */
    constructor(coreSize: Int, maximumSize: Int) : super() {
        mCoreSize = coreSize
        mMaximumSize = maximumSize
    }

    override fun constructorThreadPoolExecutor() {
        val keepAliveTime: Long = 3000
        val timeUnit = TimeUnit.MILLISECONDS
        val workQueue: BlockingQueue<Runnable> = LinkedBlockingDeque<Runnable>()
        val threadFactory = Executors.defaultThreadFactory()
        // Because the unbounded queue never fills, threads beyond mCoreSize are not started, and
        // DiscardPolicy drops a rejected task without an exception.
        val handler: RejectedExecutionHandler = ThreadPoolExecutor.DiscardPolicy()
        mExecutors = ThreadPoolExecutor(mCoreSize, mMaximumSize, keepAliveTime, timeUnit,
                workQueue, threadFactory, handler)
    }
}
