/*
 * Gives PublicThreadPool a single-thread executor, so tasks run strictly in submission order.
 */
package eltenor.tenet.com.testapp.utils.pool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 *  单线程池  任务按提交的顺序一个一个执行
 */
class SingleThreadPool : PublicThreadPool<ExecutorService>() {
    override fun constructorThreadPoolExecutor() {
        mExecutors = Executors.newSingleThreadExecutor()
    }
}
