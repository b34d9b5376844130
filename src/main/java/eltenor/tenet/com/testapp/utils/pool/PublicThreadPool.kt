/*
 * Wraps an executor that subclasses create lazily: execute, submit and remove first call
 * initThreadPoolExecutor, which builds one when none exists or the current one is shut down or
 * terminated. So calling destory and then adding a task yields a fresh executor.
 */
package eltenor.tenet.com.testapp.utils.pool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

abstract class PublicThreadPool<T : ExecutorService> {
    /**
     * 线程池对象
     */
    protected var mExecutors: T? = null

    abstract fun constructorThreadPoolExecutor();

    /**
     * 初始化线程池
     */
    fun initThreadPoolExecutor() {
        // Returns at once while the current executor still accepts work.
        mExecutors?.let {
            if (!it.isShutdown and !it.isTerminated) {
                return
            }
        }
        //防止多线程的时候重复初始化線程池
        synchronized(this) {
            // Rechecked under the lock so that a thread which waited here does not replace an
            // executor another thread has just built.
            mExecutors?.run {
                if (this.isShutdown) {
                    constructorThreadPoolExecutor()
                } else if (this.isTerminated) {
                    constructorThreadPoolExecutor()
                }
            } ?: constructorThreadPoolExecutor()
        }

    }

    /**
     * 执行runnable类型的任务
     */
    fun execute(task: Runnable) {
        initThreadPoolExecutor()
        mExecutors?.execute(task)
    }

    /**
     * 提交可获取结果的任务
     */
    fun submit(task: Runnable): Future<*> {
        initThreadPoolExecutor()
        return mExecutors!!.submit(task)
    }

    /**
     * 移除任务
     */
    fun remove(task: Runnable) {
        initThreadPoolExecutor()
        if (mExecutors !is ThreadPoolExecutor) {
            return
        }
        (mExecutors as ThreadPoolExecutor).remove(task)
    }

    fun destory() {
        mExecutors?.shutdown()
    }
}
