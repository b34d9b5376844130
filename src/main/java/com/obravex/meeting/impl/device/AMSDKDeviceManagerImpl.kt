/*
 * Keeps a list of cameras and audio outputs for a meeting SDK and passes device control calls to
 * the meeting manager held in AMSDKInstanceHolder. Cameras are listed into mediaDevices by a task
 * scheduled at construction, and listed again on each USB attach or detach broadcast. Audio
 * outputs are rebuilt in audioDevices whenever the RTC audio manager reports a change through the
 * delegate returned by getAudioEvents. When the screen turns off, video is disabled and the camera
 * state is remembered; when the screen turns on, video is restored from that state. Device changes
 * reach registered callbacks on the main thread through DeviceChangeListenerDelegate, and
 * broadcasts are watched only between startAutoCameraStatusHandle and stopAutoCameraStatusHandle.
 */
package com.obravex.meeting.impl.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.usb.UsbManager
import android.media.AudioManager
import android.os.Build
import android.util.AndroidException

import com.alibaba.fastjson.JSON
import com.obravex.mediasdk.device.AMRTCMediaDeviceManager
import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager
import com.obravex.meeting.api.device.AMSDKAudioOutputDevice
import com.obravex.meeting.api.device.AMSDKAudioOutputDevicePort
import com.obravex.meeting.api.device.AMSDKCameraDevice
import com.obravex.meeting.api.device.AMSDKCameraDeviceFacing
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.impl.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKMonitor
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils

import java.util.Collections
import java.util.LinkedHashSet

import org.webrtc.Logging

/**
 * A null context leaves appContext null. In that case both receivers, camera listing and the
 * speakerphone fallback in enableSpeaker all do nothing.
 */
class AMSDKDeviceManagerImpl(context: Context?) : AMSDKDeviceManager(), AMSDKProguardKeep {

    private val TAG = "AMSDKDeviceManager"

    /**
     * Cameras keyed by their id string: the Camera2 id on API 21+, or the legacy index written as
     * a string. The map is synchronized because it is filled by the scheduled task and USB events
     * and read by switch and list calls.
     */
    private val mediaDevices = Collections.synchronizedMap(hashMapOf<String, AMSDKMediaDevice>())
    /**
     * Audio outputs keyed by the RTC AudioDevice enum name. The map is cleared and rebuilt on
     * every onAudioOutputChanged.
     */
    private val audioDevices = Collections.synchronizedMap(hashMapOf<String, AMSDKMediaDevice>())

    private val appContext: Context? = context?.applicationContext
    private var usbDeviceChangeReceiver: USBBroadcastReceiver? = null
    private var screenStatusReceiver: ScreenStatusReceiver? = null
    private var audioEventsDelegate: AudioManagerActionDelegate? = null
    /**
     * Written only on screen-off and read only on screen-on. It decides whether screen-on calls
     * enableCamera(true) or only re-enables video that the manager still reports as open.
     */
    private var lastCameraOpenedBeforeScreenOff = false
    private var changeListenerDelegate = DeviceChangeListenerDelegate()

    /**
     * Listing is scheduled rather than run inline. Until the task runs, mediaDevices is empty, so
     * getExistDeviceList and switchCamera(facing) see no cameras.
     */
    init {
        AMSDKSchedulerUtils.scheduleIo({
            updateAllCameraDeviceName(appContext)
        })
    }

    class ScreenStatusReceiver : BroadcastReceiver() {

        /**
         * stopMonitor clears this flag before it unregisters, so a broadcast that is already being
         * delivered is logged but not acted on.
         */
        private var dispatchEvent = true

        companion object {
            fun startMonitor(context: Context?): ScreenStatusReceiver? {
                if (context == null) {
                    return null
                }
                val screenStatusReceiver = ScreenStatusReceiver()
                val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
                intentFilter.addAction(Intent.ACTION_SCREEN_ON)
                // A failed registration is swallowed and the receiver is still returned and
                // stored. The matching unregister in stopMonitor then fails in its own swallowed
                // catch.
                try {
                    context.registerReceiver(screenStatusReceiver, intentFilter)
                } catch (ignore: Exception) {
                }
                screenStatusReceiver.dispatchEvent = true
                return screenStatusReceiver
            }

            fun stopMonitor(
                context: Context?,
                screenStatusReceiver: ScreenStatusReceiver?
            ) {
                if (screenStatusReceiver == null) {
                    return
                }
                screenStatusReceiver.dispatchEvent = false
                if (context != null) {
                    try {
                        context.unregisterReceiver(screenStatusReceiver)
                    } catch (ignore: Exception) {
                    }
                }
            }
        }

        /**
         * The action is checked at once, but the manager is looked up only when the main-thread
         * task runs. If getManager then returns anything other than an AMSDKDeviceManagerImpl, the
         * event is logged and dropped.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action ?: return
            AMSDKLogger.debug(
                "ScreenStatusReceiver",
                "onReceiveAction:$action $dispatchEvent"
            )
            if (!dispatchEvent) {
                return
            }
            AMSDKSchedulerUtils.scheduleMain({
                if (action == Intent.ACTION_SCREEN_ON) {
                    val manager = getManager(context)
                    if (manager is AMSDKDeviceManagerImpl) {
                        manager.onScreenStatusChange(true)
                    } else {
                        AMSDKLogger.debug(
                            "ScreenStatusReceiver",
                            "skip event as device manager is null"
                        )
                    }
                } else if (action == Intent.ACTION_SCREEN_OFF) {
                    val manager = getManager(context)
                    if (manager is AMSDKDeviceManagerImpl) {
                        manager.onScreenStatusChange(false)
                    } else {
                        AMSDKLogger.debug(
                            "ScreenStatusReceiver",
                            "skip event as device manager is null"
                        )
                    }
                }
            })
        }
    }

    /**
     * Has no dispatch flag, unlike ScreenStatusReceiver. Stopping relies only on unregistration.
     */
    class USBBroadcastReceiver : BroadcastReceiver() {
        companion object {
            fun startMonitor(context: Context?): USBBroadcastReceiver? {
                if (context == null) {
                    return null
                }
                val usbBroadcastReceiver =
                    USBBroadcastReceiver()
                val intentFilter = IntentFilter()
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                try {
                    context.registerReceiver(usbBroadcastReceiver, intentFilter)
                } catch (ignore: Exception) {
                }
                return usbBroadcastReceiver
            }

            fun stopMonitor(
                context: Context?,
                usbBroadcastReceiver: USBBroadcastReceiver?
            ) {
                if (usbBroadcastReceiver == null) {
                    return
                }
                if (context != null) {
                    try {
                        context.unregisterReceiver(usbBroadcastReceiver)
                    } catch (ignore: Exception) {
                    }
                }
            }
        }

        /**
         * Attach and detach both end in onUsbDeviceChanged, which lists all cameras again
         * whichever way the flag points.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action ?: return
            if (action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
                AMSDKSchedulerUtils.scheduleMain({
                    val manager = getManager(context)
                    if (manager is AMSDKDeviceManagerImpl) {
                        manager.onUsbDeviceChanged(true)
                    }
                })
            } else if (action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                AMSDKSchedulerUtils.scheduleMain({
                    val manager = getManager(context)
                    if (manager is AMSDKDeviceManagerImpl) {
                        manager.onUsbDeviceChanged(false)
                    }
                })
            }
        }
    }

    /**
     * Carries RTC audio-route events and camera-switch results back to the manager. It keeps no
     * reference and calls getManager(null) for every event.
     */
    private class AudioManagerActionDelegate : AMRTCAudioManager.AudioManagerEvents,
        AMRTCMediaFactory.SwitchDeviceCallBack {
        override fun onDeviceSwitchCompleted(success: Boolean, newIndex: Int, errMsg: String?) {
            AMSDKLogger.debug(
                "AMSDKDeviceManager",
                "onDeviceSwitchCompleted $success $newIndex, $errMsg"
            )
            val manager = getManager(null)
            if (manager is AMSDKDeviceManagerImpl) {
                manager.onDeviceSwitchCompleted(success, newIndex, errMsg)
            }
        }

        override fun onAudioDeviceChanged(
            selectedAudioDevice: AMRTCAudioManager.AudioDevice?,
            availableAudioDevices: Set<AMRTCAudioManager.AudioDevice>?
        ) {
            val manager = getManager(null)
            if (manager is AMSDKDeviceManagerImpl) {
                manager.onAudioOutputChanged(selectedAudioDevice, availableAudioDevices)
            }
        }
    }

    override fun changeAudioOutputDevice(device: AMSDKMediaDevice) {

    }

    /**
     * Toggles between the default front and back cameras. Example: getDefaultCameraIndex gives [1,
     * 0], so the front is 1 and the back is 0; current index 1 switches to 0, while current 0 or
     * any other index switches to 1. A negative current index means none is known yet, so the
     * choice is left to the manager.
     */
    override fun switchCamera() {
        AMSDKLogger.debug(TAG, "switchCamera ")
        val manager = AMSDKInstanceHolder.meetingManager
        if (manager != null) {
            // No camera index yet, let the meeting manager pick the camera
            val currentCameraIndex = manager.getCurrentInputCameraIndex()
            if (currentCameraIndex < 0) {
                manager.switchCamera(audioEventsDelegate)
            } else {
                val cameraIds =
                    AMRTCMediaDeviceManager.getDefaultCameraIndex(manager.meetingConfigs.appContext)
                val defaultFrontIndex = cameraIds[0]
                val defaultBackIndex = cameraIds[1]
                AMSDKLogger.debug(
                    TAG,
                    "change deviceName getDefaultCameraIndex $defaultFrontIndex, $defaultBackIndex  current:$currentCameraIndex"
                )
                if (currentCameraIndex == defaultFrontIndex) {
                    manager.switchCamera(defaultBackIndex, audioEventsDelegate)
                } else {
                    manager.switchCamera(defaultFrontIndex, audioEventsDelegate)
                }
            }
        }
    }

    /**
     * Both receivers are stopped before new ones start, so calling this twice does not leave two
     * registrations for the same broadcasts.
     */
    internal fun startAutoCameraStatusHandle() {
        ScreenStatusReceiver.stopMonitor(appContext, screenStatusReceiver)
        USBBroadcastReceiver.stopMonitor(appContext, usbDeviceChangeReceiver)

        usbDeviceChangeReceiver = USBBroadcastReceiver.startMonitor(appContext)
        screenStatusReceiver = ScreenStatusReceiver.startMonitor(appContext)
    }

    /**
     * The fields are cleared after stopping so that a later stop or restart does not try to
     * unregister the same receivers again.
     */
    internal fun stopAutoCameraStatusHandle() {
        ScreenStatusReceiver.stopMonitor(appContext, screenStatusReceiver)
        USBBroadcastReceiver.stopMonitor(appContext, usbDeviceChangeReceiver)
        screenStatusReceiver = null
        usbDeviceChangeReceiver = null
    }

    /**
     * The delegate is created lazily. The switchCamera overloads pass audioEventsDelegate as the
     * switch callback, so before this is first called, switch results are not reported back.
     */
    internal fun getAudioEvents(): AMRTCAudioManager.AudioManagerEvents? {
        if (audioEventsDelegate == null) {
            audioEventsDelegate = AudioManagerActionDelegate()
        }
        return audioEventsDelegate
    }

    /**
     * Example: the camera is open when the screen turns off, so the flag becomes true and video is
     * disabled; at screen-on, enableCamera(true) turns video back on. If the camera was closed at
     * screen-off, screen-on enables video only if the manager reports the camera open at that
     * moment.
     */
    internal fun onScreenStatusChange(screenOn: Boolean) {
        val isCameraOpen = AMSDKInstanceHolder.meetingManager?.isCameraOpen()
        AMSDKLogger.debug(
            TAG,
            "onScreenStatusChange $screenOn $lastCameraOpenedBeforeScreenOff $isCameraOpen"
        )
        if (screenOn) {
            if (lastCameraOpenedBeforeScreenOff) {
                this.enableCamera(true)
            } else {
                val isCameraOpen = AMSDKInstanceHolder.meetingManager?.isCameraOpen() ?: false
                if (isCameraOpen) {
                    AMSDKInstanceHolder.meetingManager?.getPublisherClient()?.enableVideo(true, null)
                }
            }
        } else {
            lastCameraOpenedBeforeScreenOff =
                AMSDKInstanceHolder.meetingManager?.isCameraOpen() ?: false
            this.enableCamera(false)
        }
    }

    /**
     * Only a successful switch with a non-negative index notifies callbacks. The index is turned
     * into a string to look up mediaDevices, so an index with no matching key is dropped without
     * notice.
     */
    private fun onDeviceSwitchCompleted(success: Boolean, newIndex: Int, errMsg: String?) {
        if (success && newIndex >= 0) {
            val newActiveDevice = mediaDevices[newIndex.toString()] ?: return
            changeListenerDelegate.onVideoInputDeviceChanged(newActiveDevice)
        }
    }

    /**
     * Every rebuilt entry gets the id "-1" and is keyed by enum name. The selected device is
     * looked up by that name, so a null selection, or one missing from the available set, yields
     * null and no callback fires.
     */
    private fun onAudioOutputChanged(
        selected: AMRTCAudioManager.AudioDevice?,
        availables: Set<AMRTCAudioManager.AudioDevice>?
    ) {
        audioDevices.clear()
        AMSDKLogger.debug(TAG, "onAudioOutputChanged ${JSON.toJSONString(selected)}")
        availables?.forEach {
            audioDevices[it.name] = AMSDKAudioOutputDevice(
                "-1",
                it.name,
                getAudioDeviceTransportType(it),
                getAudioDevicePort(it)
            )
        }
        val newActiveDevice = audioDevices[selected?.name]
        changeListenerDelegate.onAudioDeviceChanged(newActiveDevice)
    }

    /**
     * A wired headset is reported as a USB transport. Speakerphone and any unlisted device fall
     * back to built-in.
     */
    private fun getAudioDeviceTransportType(device: AMRTCAudioManager.AudioDevice): AMSDKMediaDeviceTransportType {
        return when (device) {
            AMRTCAudioManager.AudioDevice.EARPIECE -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
            AMRTCAudioManager.AudioDevice.WIRED_HEADSET -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB
            AMRTCAudioManager.AudioDevice.BLUETOOTH -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH
            else -> AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
        }
    }

    /**
     * Only speakerphone and earpiece get a specific port; wired headset, Bluetooth and the rest
     * are UNSPECIFIED.
     */
    private fun getAudioDevicePort(device: AMRTCAudioManager.AudioDevice): AMSDKAudioOutputDevicePort {
        return when (device) {
            AMRTCAudioManager.AudioDevice.SPEAKER_PHONE -> AMSDKAudioOutputDevicePort.SPEAKER
            AMRTCAudioManager.AudioDevice.EARPIECE -> AMSDKAudioOutputDevicePort.RECEIVER
            else -> AMSDKAudioOutputDevicePort.UNSPECIFIED
        }
    }

    override fun startPlayPath(filePath: String) {
        AMSDKInstanceHolder.meetingManager?.startPlayAudio(filePath)
    }

    override fun changeAudioInputDevice(device: AMSDKMediaDevice) {

    }

    /**
     * The values are copied while holding the map's own lock, because iterating a synchronized
     * map's view needs manual locking. Non-numeric ids are skipped, and a switch call is made for
     * each camera with the wanted facing.
     */
    override fun switchCamera(facing: AMSDKCameraDeviceFacing) {
        for (device in synchronized(mediaDevices) { mediaDevices.values.toList() }) {
            if (device is AMSDKCameraDevice && device.facing == facing) {
                val cameraIndex = device.deviceId.toIntOrNull() ?: continue
                AMSDKInstanceHolder.meetingManager?.switchCamera(
                    cameraIndex,
                    audioEventsDelegate
                )
            }
        }
    }

    /**
     * The monitor event is recorded whether or not a manager exists. With no manager, the system
     * AudioManager speakerphone flag is set directly. With a manager, turning off routes output
     * back with changeAudioOutput(null), but only when the speaker is currently reported on.
     */
    override fun enableSpeaker(enable: Boolean) {
        val impl = AMSDKInstanceHolder.meetingManager
        AMSDKMonitor.action(
            module = "conference",
            event = if (enable) "speakerUnmute" else "speakerMute",
            params = mapOf(
                "level" to "info"
            )
        )
        if (impl == null) {
            (appContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.isSpeakerphoneOn =
                enable
        } else {
            if (enable) {
                impl.changeAudioOutput(AMRTCAudioManager.AudioDevice.SPEAKER_PHONE)
            } else {
                if (isSpeakerEnabled()) {
                    impl.changeAudioOutput(null)
                }
            }
        }
    }

    /**
     * With no manager, the system speakerphone flag is read; if no AudioManager can be obtained,
     * the result is true.
     */
    override fun isSpeakerEnabled(): Boolean {
        val impl = AMSDKInstanceHolder.meetingManager
        return if (impl == null) {
            (appContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.isSpeakerphoneOn
                ?: true
        } else {
            impl.isSpeakerEnabled()
        }
    }


    /**
     * Both branches only toggle publisher video. Without a manager or a publisher client the call
     * is logged and skipped.
     */
    override fun enableCamera(enable: Boolean) {
        val impl = AMSDKInstanceHolder.meetingManager
        if (enable) {
            val publisherClient = impl?.getPublisherClient()
            if (publisherClient == null) {
                val debugMsg = "skip enableCamera, impl(${impl != null})"
                AMSDKLogger.debug(TAG, debugMsg)
            } else {
                publisherClient.enableVideo(true, null)
            }
        } else {
            val publisherClient = impl?.getPublisherClient()
            if (publisherClient == null) {
                val debugMsg = "skip enableCamera, impl(${impl != null})"
                AMSDKLogger.debug(TAG, debugMsg)
            } else {
                publisherClient.enableVideo(false, null)
            }
        }
    }

    /**
     * Does nothing when no meeting manager is held.
     */
    override fun enableAudio(enable: Boolean) {
        AMSDKInstanceHolder.meetingManager?.let {
            if (enable) {
                it.unmuteAudio()
            } else {
                it.muteAudio()
            }
        }
    }

    /**
     * Returns a new list with cameras first, then audio outputs, so the caller may change it
     * without touching the maps.
     */
    override fun getExistDeviceList(): MutableList<AMSDKMediaDevice> {
        val deviceArrayList = java.util.ArrayList<AMSDKMediaDevice>()
        deviceArrayList.addAll(mediaDevices.values)
        deviceArrayList.addAll(audioDevices.values)
        return deviceArrayList
    }

    /**
     * deviceCallbacks is a LinkedHashSet, so adding the same callback twice has no effect and
     * callbacks are notified in the order they were added.
     */
    override fun addMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback) {
        changeListenerDelegate.deviceCallbacks.add(callback)
    }

    override fun removeMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback) {
        changeListenerDelegate.deviceCallbacks.remove(callback)
    }

    /**
     * Declared inner so its logging can use the outer TAG.
     */
    internal inner class DeviceChangeListenerDelegate {
        internal val deviceCallbacks: MutableSet<AMSDKMediaDeviceChangeCallback> =
            LinkedHashSet<AMSDKMediaDeviceChangeCallback>()

        /**
         * The callbacks are walked inside the main-thread task, so they see the set as it is when
         * the task runs, not when it was posted.
         */
        fun mediaDeviceChangeForAdd(isAdd: Boolean, mediaDevice: AMSDKMediaDevice) {
            AMSDKSchedulerUtils.scheduleMain({
                for (deviceCallback in deviceCallbacks) {
                    deviceCallback.onMediaDeviceChange(isAdd, mediaDevice)
                }
            })
        }

        /**
         * A null device is logged and then dropped, so callbacks never receive a null audio
         * output.
         */
        fun onAudioDeviceChanged(device: AMSDKMediaDevice?) {
            AMSDKLogger.debug(TAG, "onAudioDeviceChanged ${JSON.toJSONString(device)}")
            if (device == null) {
                return
            }
            AMSDKSchedulerUtils.scheduleMain({
                deviceCallbacks.forEach {
                    it.onAudioOutputDeviceChanged(device)
                }
            })
        }

        /**
         * Posts to the main thread, as the other notify methods do, so callbacks run there
         * whichever thread reported the switch.
         */
        fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
            AMSDKLogger.debug(TAG, "onVideoInputDeviceChanged ${JSON.toJSONString(device)}")
            AMSDKSchedulerUtils.scheduleMain({
                deviceCallbacks.forEach {
                    it.onVideoInputDeviceChanged(device)
                }
            })
        }
    }

    internal fun onUsbDeviceChanged(isAttached: Boolean) {
        updateAllCameraDeviceName(appContext)
    }

    /**
     * The map is cleared first, so readers may see no cameras while listing runs. If listing stops
     * early, only the cameras added so far remain.
     */
    private fun updateAllCameraDeviceName(context: Context?) {
        mediaDevices.clear()
        if (Build.VERSION.SDK_INT >= 21) {
            val camera = (context?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager)
                ?: return
            try {
                camera.cameraIdList.forEach {
                    val characteristics = camera.getCameraCharacteristics(it)
                    // Only an exact LENS_FACING_FRONT counts as front. A missing value and any
                    // other facing are both recorded as back.
                    val front =
                        characteristics.get(CameraCharacteristics.LENS_FACING)?.toInt() == CameraCharacteristics.LENS_FACING_FRONT
                    val device = if (front) {
                        AMSDKCameraDevice(
                            it,
                            it,
                            facing = AMSDKCameraDeviceFacing.FACING_FRONT
                        )
                    } else {
                        AMSDKCameraDevice(
                            it,
                            it,
                            facing = AMSDKCameraDeviceFacing.FACING_BACK
                        )
                    }
                    mediaDevices[it] = device
                }
            } catch (e: AndroidException) {
                Logging.e("Camera2Enumerator", "Camera access exception: $e")
            }
        } else {
            // Below API 21 the legacy Camera API is used and each camera's index, written as a
            // string, serves as both its id and its name.
            val cameraNumber = Camera.getNumberOfCameras()
            for (i in 0 until cameraNumber) {
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(i, cameraInfo)
                val deviceId = i.toString()
                val device = if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    AMSDKCameraDevice(
                        deviceId,
                        deviceId,
                        facing = AMSDKCameraDeviceFacing.FACING_FRONT
                    )
                } else {
                    AMSDKCameraDevice(
                        deviceId,
                        deviceId,
                        facing = AMSDKCameraDeviceFacing.FACING_BACK
                    )
                }
                mediaDevices[deviceId] = device
            }
        }
    }
}
