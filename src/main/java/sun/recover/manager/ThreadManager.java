/*
 * A process-wide singleton holding two executors, each made on first request and then reused: one
 * with a single thread, so its tasks run one after another in submission order, and one with five
 * threads for concurrent work.
 */
package sun.recover.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：单线程池按提交顺序执行（数据库、消息），长任务池并发执行
 */
public class ThreadManager {
    private static volatile ThreadManager instance;
    private ThreadPoolProxy singlePool;
    private ThreadPoolProxy longPool;

    public static ThreadManager getInstance() {
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public synchronized ThreadPoolProxy createSinglePool() {
        if (singlePool == null) {
            singlePool = new ThreadPoolProxy(1, 1);
        }
        return singlePool;
    }

    public synchronized ThreadPoolProxy createLongPool() {
        if (longPool == null) {
            longPool = new ThreadPoolProxy(5, 5);
        }
        return longPool;
    }

    public static class ThreadPoolProxy {
        private final ExecutorService executor;

        ThreadPoolProxy(int core, int max) {
            // With an unbounded queue, extra tasks wait in the queue instead of adding threads, so
            // a pool never grows past its core size.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(core, max, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Idle threads, core ones included, end after 30 seconds, so an unused pool holds no
            // threads.
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }

        public void execute(Runnable runnable) {
            // A null task is silently ignored.
            if (runnable != null) {
                executor.execute(runnable);
            }
        }
    }
}
