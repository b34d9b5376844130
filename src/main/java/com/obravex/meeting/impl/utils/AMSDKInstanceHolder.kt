package com.obravex.meeting.impl.utils

import com.obravex.meeting.impl.AMSDKMeetingManagerImpl
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Process-wide holders of the SDK: the current meeting manager and the shared http clients.
 */
object AMSDKInstanceHolder {

    /**
     * The manager created last; the one it replaces becomes [lastMeetingManager].
     */
    @Volatile
    var meetingManager: AMSDKMeetingManagerImpl? = null
        set(value) {
            if (field != null && field != value) {
                lastMeetingManager = field
            }
            field = value
        }

    @Volatile
    var lastMeetingManager: AMSDKMeetingManagerImpl? = null
        private set

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()
    }

    /**
     * client for the log collector; events are fire-and-forget, so short timeouts
     */
    val slsClient: OkHttpClient? by lazy {
        client.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()
    }

    /**
     * @param usePre pre-release environment; both environments share one client
     */
    fun getClient(usePre: Boolean): OkHttpClient? {
        return client
    }
}
