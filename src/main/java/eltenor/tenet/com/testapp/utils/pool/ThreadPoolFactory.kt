/*
 * Keeps one lazily created instance of each pool type, reached through the synchronized me()
 * accessor. Each getter uses double-checked locking on its volatile field, so repeated calls
 * return the same pool object.
 */
package eltenor.tenet.com.testapp.utils.pool

class ThreadPoolFactory private constructor() {

    @Volatile private var singleThreadPool : SingleThreadPool? = null
    @Volatile private var defaultThreadPool : DefaultThreadPool? = null
    @Volatile private var cachThreadPool: CachThreadPool? = null

    //获取单核心线程池
    fun getSingleThreadPool(): SingleThreadPool? {
        // The second null check inside the lock stops a thread that waited from replacing a pool
        // created in the meantime.
        if (singleThreadPool == null) {
            synchronized(this) {
                if (singleThreadPool == null) singleThreadPool = SingleThreadPool()
            }
        }
        return singleThreadPool
    }


    //获取默认线程池
    fun getDefaultThreadPool(): DefaultThreadPool? {
        if (defaultThreadPool == null) {
            synchronized(this) {
                // The default pool is fixed at 4 core and 8 maximum threads.
                if (defaultThreadPool == null) defaultThreadPool = DefaultThreadPool(4, 8)
            }
        }
        return defaultThreadPool
    }


    //获取缓存线程池
    fun getCacheThreadPool(): CachThreadPool? {
        if (cachThreadPool == null) {
            synchronized(this) {
                if (cachThreadPool == null) cachThreadPool = CachThreadPool()
            }
        }
        return cachThreadPool
    }



    companion object{
        private var instance : ThreadPoolFactory? = null

        private fun setInstance(myInstance : ThreadPoolFactory){
            instance = myInstance
        }

        /**
         * Lazily creates the shared factory; it is called only from me(), whose lock stops two
         * threads from creating separate factories.
         */
        private fun getInstance(): ThreadPoolFactory {
            if (instance == null) {
                instance = ThreadPoolFactory()
            }
            return instance!!
        }

        @Synchronized
        fun me(): ThreadPoolFactory {
            return ThreadPoolFactory.getInstance()
        }
    }


}
