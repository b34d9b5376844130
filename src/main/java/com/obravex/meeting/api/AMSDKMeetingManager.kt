package com.obravex.meeting.api

import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * The @{link AMSDKMeetingManager} class is the entry of the meeting, starting a meeting and leaving a meeting is done by this class,
 * and the clients object and the meeting status are obtained based on the class.
 * @see [AMSDKMeetingCallBack]
 */
abstract class AMSDKMeetingManager {
    companion object {
        /**
         * Lets Java callers write AMSDKMeetingManager.create() without going through Companion.
         */
        @JvmStatic
        fun create(): AMSDKMeetingManager {
            // The implementation is found only by this class name, so that class must keep this
            // exact name and a public no-argument constructor. Otherwise Class.forName or
            // getConstructor throws when create() is called.
            val cls = Class.forName("com.obravex.meeting.impl.AMSDKMeetingManagerImpl")
            val constructor = cls.getConstructor()
            // Each call builds a new instance. The cast throws ClassCastException if the loaded
            // class does not extend AMSDKMeetingManager.
            return constructor.newInstance() as AMSDKMeetingManager
        }
    }

    /**
     * join the meeting
     * @param configs the join meeting config
     * @see [AMSDKMeetingConfig]
     * @see [AMSDKMeetingCallBack]
     */
    abstract fun joinMeeting(configs: Map<String, Any?>, callback: AMSDKMeetingCallBack)

    /**
     * leave meeting
     */
    abstract fun leaveMeeting()

    /**
     * finish the meeting
     * @see [AMSDKMeetingCallBack.onMeetingFinish]
     */
    abstract fun finishMeeting()

    /**
     * get current meeting status
     */
    abstract fun getStatus(): AMSDKMeetingStatus

    /**
     * whether current meeting is MCU mode
     */
    abstract fun isMCU(): Boolean

    /**
     * start the share screen
     * @deprecated not support currently
     */
    @Deprecated(message = "not support currently")
    abstract fun startShareScreen()

    /**
     * stop the share screen
     * @deprecated not support currently
     */
    @Deprecated(message = "not support currently")
    abstract fun stopShareScreen()

    /**
     * whether support HD video
     * @param client the client to change
     */
    abstract fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean)

    /**
     * get clients in the meeting
     */
    abstract fun getOnlineClients(): List<AMSDKMeetingClient>

    /**
     * get all client include the offline clients
     */
    abstract fun getAllClients(): List<AMSDKMeetingClient>

    /**
     * get the publisher client
     */
    abstract fun getPublisherClient(): AMSDKMeetingClient?

    /**
     * get the client by its uuid
     */
    abstract fun getClient(uuid: String?): AMSDKMeetingClient?

    /**
     * get meeting attribute
     * @param key the attribute key
     * @deprecated discard
     */
    @Deprecated("deprecated")
    abstract fun getAttribute(key: String): Any?

    /**
     * get sdk version
     */
    abstract fun getSDKVersion(): String

    /**
     * get current meeting media stats info
     * @param callback the media status callback
     * @see AMSDKMediaStatusCallBack
     */
    abstract fun getMediaStats(callback: AMSDKMediaStatusCallBack)
}
