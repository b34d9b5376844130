/*
 * Collects the options for joining a meeting and turns them into the key-value map that
 * AMSDKMeetingManager.joinMeeting takes, with the string constants here as the keys. Builder
 * setters store values in private fields and return the builder so calls can be chained, while
 * addExtraParams writes straight into the shared paramsMap. build checks the two required inputs,
 * then merges every field into that same map through checkAndPutData and returns it. Because of
 * that merge, a non-null extra param added under one of these keys takes precedence over the
 * matching builder field.
 */
package com.obravex.meeting.api

import android.content.Context
import android.text.TextUtils
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.render.AMSDKEglBase
import java.util.HashMap

/**
 *  meeting config, used for [AMSDKMeetingManager.joinMeeting]
 * @see AMSDKMeetingManager
 */
object AMSDKMeetingConfig {
    /**
     * key of [Context]
     */
    const val KEY_APP_CONTEXT = "appContext"

    /**
     * key of user id
     */
    const val KEY_USER_ID = "userId"

    /**
     * key of [AMSDKEglBase]
     */
    const val KEY_EGL_BASE = "eglBase"

    /**
     * key of meeting uuid
     */
    const val KEY_MEETING_UUID = "meetingUuid"

    /**
     * key of member uuid
     */
    const val KEY_MEMBER_UUID = "memberUuid"

    /**
     * key of meeting token
     */
    const val KEY_MEETING_TOKEN = "meetingToken"

    /**
     * key of meeting domain
     */
    const val KEY_MEETING_DOMAIN = "meetingDomain"

    /**
     * key of open speaker by default
     */
    const val KEY_SPEAKER_ENABLED = "speakerEnabled"

    /**
     * key of aec dump file limited size
     */
    const val KEY_AEC_DUMP_FILE_LIMITED_SIZE = "aecDumpFileLimitSize"

    /**
     * key of enable aec dump
     */
    const val KEY_AEC_DUMP_ENABLED = "aecDumpEnabled"

    /**
     * key of the path to save aec dump file
     */
    const val KEY_AEC_DUMP_FILE_PATH = "aecDumpFilePath"

    /**
     * key of open camera by default
     */
    const val KEY_CAMERA_OPEN = "cameraOpen"

    /**
     * key of enable video
     */
    const val KEY_SUPPORT_VIDEO = "supportVideo"

    /**
     * key of receive other's video stream
     */
    const val KEY_RECEIVE_VIDEO = "receiveVideo"

    /**
     * key of user's client app id
     */
    const val KEY_APP_ID = "clientAppId"

    /**
     * key of [AMSDKLoggerPrinter]
     */
    const val KEY_LOGGER_PRINTER = "loggerPrinter"

    /**
     * key of enable permission check when joinMeeting
     */
    const val KEY_ENABLE_PERMISSION_CHECK = "permissionCheck"

    /**
     * key of default mute audio
     */
    const val KEY_MUTE_AUDIO = "muteAudio"

    /**
     * key of client type
     */
    const val KEY_CLIENT_TYPE = "ClientType"

    /**
     * key of enable security transport, default is true
     */
    const val KEY_SECURE_TRANSPORT = "secureTransport"

    /**
     * appContext and meetingId are required in the constructor, and build rejects an empty
     * meetingId; every other option is optional and falls back to the defaults set on the fields
     * below.
     */
    class Builder(
        private val appContext: Context,
        private val meetingId: String
    ) {
        private var userId: String? = null
        private var memberUuid: String? = null
        private var elgBase: AMSDKEglBase? = null
        private var meetingToken: String? = null
        private var meetingDomain: String? = null
        private var clientType: String? = null
        /**
         * Speaker, video support, camera and receive-video all start as true, so a caller who sets
         * nothing joins with them switched on.
         */
        private var defaultSpeakerOpen = true
        private var enableAecDump = false
        private var supportVideo = true
        private var defaultCameraOpen = true
        private var defaultReceiveVideo = true
        private var aecDumpFilePath: String? = null
        /**
         * The value stored under KEY_AEC_DUMP_FILE_LIMITED_SIZE stays -1 unless setEnableAecDump
         * is called.
         */
        private var aecDumpFileLimitSize: Int = -1
        private var defaultMuteAudio: Boolean = false
        private var loggerPrinter: AMSDKLoggerPrinter? = null
        private var clientAppId: String? = null
        /**
         * The map is kept for the builder's whole life and build returns this same instance. A
         * second build therefore only fills keys whose stored value is still null, so a setter
         * called after the first build does not change a key that already holds a non-null value.
         */
        private val paramsMap = HashMap<String, Any?>()
        private var secureTransPort: Boolean = true

        fun setMemberUuid(uuid: String): Builder {
            memberUuid = uuid
            return this
        }

        fun setUserId(userId: String): Builder {
            this.userId = userId
            return this
        }


        fun setAppId(appId: String): Builder {
            this.clientAppId = appId
            return this
        }

        fun setOpenSpeakerDefault(open: Boolean): Builder {
            defaultSpeakerOpen = open
            return this
        }

        fun setOpenCameraDefault(open: Boolean): Builder {
            defaultCameraOpen = open
            return this
        }

        fun setDefaultMuteAudio(mute: Boolean): Builder {
            defaultMuteAudio = mute
            return this
        }

        fun setMeetingToken(meetingToken: String): Builder {
            this.meetingToken = meetingToken
            return this
        }

        fun setClientType(clientType: String): Builder {
            this.clientType = clientType
            return this
        }

        fun setMeetingDomain(meetingDomain: String): Builder {
            this.meetingDomain = meetingDomain
            return this
        }

        fun setReceiveVideoDefault(receive: Boolean): Builder {
            defaultReceiveVideo = receive
            return this
        }

        fun setLoggerPrinter(loggerPrinter: AMSDKLoggerPrinter): Builder {
            this.loggerPrinter = loggerPrinter
            return this
        }

        fun setSupportVideo(support: Boolean): Builder {
            this.supportVideo = support
            return this
        }

        fun setEglBase(eglBase: AMSDKEglBase): Builder {
            this.elgBase = eglBase
            return this
        }

        /**
         * Any key is accepted, including the KEY_ constants above. A non-null value stored here
         * before build overrides the builder field for that key. A null value is replaced by the
         * field's value in build.
         */
        fun addExtraParams(key: String, property: Any?): Builder {
            paramsMap[key] = property
            return this
        }

        /**
         * Defaults to true, so secure transport stays on unless the caller turns it off here.
         */
        fun setSecurityTransport(enable:Boolean):Builder{
            secureTransPort = enable
            return this
        }

        /**
         * used to debug and record audio processing data
         * @param enable switch aec dump on/off
         * @param limitFileSize limited file size
         * @param filePath the path to save the aec dump file, null if not set
         */
        fun setEnableAecDump(
            enable: Boolean,
            limitFileSize: Int,
            filePath: String? = null
        ): Builder {
            // All three fields are overwritten together, so calling this without filePath resets
            // any path set earlier to null.
            this.enableAecDump = enable
            this.aecDumpFileLimitSize = limitFileSize
            this.aecDumpFilePath = filePath
            return this
        }

        fun build(): Map<String, *> {
            // TextUtils.isEmpty treats both an empty string and null as empty. meetingId is
            // non-null, so only the empty string can fail here.
            if (TextUtils.isEmpty(meetingId)) {
                throw IllegalArgumentException("meetingUuid is empty, you should set your meetingId first")
            }
            // This check and the meetingId check are the only validation. userId, token, domain
            // and the other optional values may still be null, and they are stored in the map as
            // null entries.
            if (null == elgBase) {
                throw IllegalArgumentException("you should set your elgBase first")
            }

            // Every key is written once and the keys are all different, so the order of these
            // calls does not change the result.
            checkAndPutData(
                KEY_APP_CONTEXT,
                appContext
            )
            checkAndPutData(
                KEY_USER_ID,
                userId
            )
            checkAndPutData(
                KEY_EGL_BASE,
                elgBase
            )
            checkAndPutData(
                KEY_MEETING_UUID,
                meetingId
            )
            checkAndPutData(
                KEY_MEMBER_UUID,
                memberUuid
            )
            checkAndPutData(
                KEY_MEETING_TOKEN,
                meetingToken
            )
            checkAndPutData(
                KEY_MEETING_DOMAIN,
                meetingDomain
            )
            checkAndPutData(
                KEY_SPEAKER_ENABLED,
                defaultSpeakerOpen
            )
            checkAndPutData(
                KEY_CAMERA_OPEN,
                defaultCameraOpen
            )
            checkAndPutData(
                KEY_SUPPORT_VIDEO,
                supportVideo
            )
            checkAndPutData(
                KEY_RECEIVE_VIDEO,
                defaultReceiveVideo
            )
            checkAndPutData(
                KEY_AEC_DUMP_ENABLED,
                enableAecDump
            )
            checkAndPutData(
                KEY_AEC_DUMP_FILE_LIMITED_SIZE,
                aecDumpFileLimitSize
            )
            checkAndPutData(
                KEY_AEC_DUMP_FILE_PATH,
                aecDumpFilePath
            )
            checkAndPutData(
                KEY_APP_ID,
                clientAppId
            )
            checkAndPutData(
                KEY_LOGGER_PRINTER,
                loggerPrinter
            )
            checkAndPutData(
                KEY_MUTE_AUDIO,
                defaultMuteAudio
            )
            checkAndPutData(
                KEY_CLIENT_TYPE,
                clientType
            )
            checkAndPutData(
                KEY_SECURE_TRANSPORT,
                secureTransPort
            )
            // The map is returned as a read-only Map type, but it is the builder's own HashMap
            // rather than a copy.
            return paramsMap
        }

        // extra params put before keep their value unless it is null
        private fun checkAndPutData(key: String, value: Any?) {
            // If the key is absent, the value is stored even when it is null, so every constant
            // key is present after build. For example, if the caller never uses KEY_USER_ID and
            // never calls setUserId, the map holds userId -> null.
            if (paramsMap.containsKey(key).not()) {
                paramsMap[key] = value
            } else if (null != value && null == paramsMap[key]) {
                paramsMap[key] = value
            }
        }

    }
}
