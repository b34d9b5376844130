/*
 * Serves one process-wide device manager, built by reflection on the first getManager call and
 * reused after that. Subclasses implement the abstract operations: listing devices, registering
 * and removing change callbacks, camera, audio and speaker control, and choosing input and output
 * devices.
 */
package com.obravex.meeting.api.device

import android.content.Context

abstract class AMSDKDeviceManager {
    companion object {
        /**
         * Volatile so that a value written inside the lock is seen by threads that read the field
         * in the outer check, which takes no lock.
         */
        @Volatile
        private var deviceManager: AMSDKDeviceManager? = null
        @JvmStatic
        @Synchronized
        fun getManager(context: Context?): AMSDKDeviceManager {
            if (null == deviceManager) {
                synchronized(AMSDKDeviceManager::class.java) {
                    // Only the first call that succeeds creates the instance, and any context
                    // passed on later calls is ignored.
                    if (null == deviceManager) {
                        // The implementation lives in a separate module and is loaded by reflection
                        deviceManager = Class.forName("com.obravex.meeting.impl.device.AMSDKDeviceManagerImpl")
                                .getConstructor(Context::class.java)
                                .newInstance(context) as AMSDKDeviceManager
                    }
                }
            }
            // Never null here, because the block above either found an instance or assigned one,
            // and a failing reflective call throws before this line.
            return deviceManager!!
        }
    }

    abstract fun getExistDeviceList() : List<AMSDKMediaDevice>
    abstract fun addMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback)
    abstract fun removeMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback)

    abstract fun enableCamera(enable: Boolean)
    abstract fun enableAudio(enable: Boolean)
    abstract fun switchCamera()
    abstract fun switchCamera(facing: AMSDKCameraDeviceFacing)

    abstract fun changeAudioInputDevice(device: AMSDKMediaDevice)

    abstract fun enableSpeaker(enable: Boolean)
    abstract fun changeAudioOutputDevice(device: AMSDKMediaDevice)
    abstract fun isSpeakerEnabled(): Boolean

    abstract fun startPlayPath(filePath: String)
}
