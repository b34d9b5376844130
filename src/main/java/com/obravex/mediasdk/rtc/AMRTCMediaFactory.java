/*
 * Builds and owns one WebRTC PeerConnectionFactory, together with the local camera capturer, audio
 * and video sources, and the log sink that a media connection uses. init or initForDetect creates
 * a single-thread executor, builds the factory on it and then calls the listener; methods that
 * read mFactory directly find it null until that has happened. Track creation, start/stop and
 * device switching share the camera state (capturer, enumerator, size, fps and open flag).
 * Switching, AEC dumps and config vars run on the same executor. release queues teardown of all of
 * it on that executor and then drops the executor.
 */
package com.obravex.mediasdk.rtc;

import android.content.Context;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obravex.mediasdk.connection.AMRTCMediaConnectionConfig;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.log.AMRTCWebrtcLoggable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CallSessionFileRotatingLogSink;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.Logging;
import org.webrtc.MediaConfigureParamters;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class AMRTCMediaFactory {
    private static final String TAG = "AMRTCMediaFactory";
    private static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    /**
     * Assigned on the executor thread by init or initForDetect, and disposed and set to null by
     * release.
     */
    private PeerConnectionFactory mFactory;
    private AMRTCMediaConnectionConfig mConnectionConfig;
    /**
     * Holds one worker thread. Each init replaces it and release sets it to null, so posting
     * methods depend on an init having run.
     */
    private ExecutorService mExecutor;
    /**
     * One capturer is reused by later createVideoTrackWithTrackId calls. Only
     * stopCameraCapture(true), called from release, disposes it.
     */
    private VideoCapturer mVideoCapturer;
    /**
     * Kept so that index lookups and camera switches read the same device list the capturer was
     * created from.
     */
    private CameraEnumerator mCameraEnumerator;
    private VideoSource mVideoSource;
    private AudioSource mAudioSource;
    /**
     * Only init stores this; initForDetect passes its module straight to the builder. After
     * initForDetect, or when audio is disabled, enableAudioOutput therefore does nothing.
     */
    private AudioDeviceModule mAudioDeviceModule;
    private CallSessionFileRotatingLogSink mCallSessionFileRotatingLogSink;
    /**
     * The size and frame rate last requested by createVideoTrackWithTrackId, which
     * startCameraCapture reuses when it restarts the camera.
     */
    private int mWidth;
    private int mHeight;
    private int mFps;
    private boolean mIsCameraOpen = false;

    /**
     * A lighter init that uses software codecs only, with video hardware acceleration off. It sets
     * no media configs, log sink, accumulated loggable or EGL contexts.
     */
    public void initForDetect(final AMRTCMediaConnectionConfig mediaConnectionConfig,
            final OnFactoryInitListener factoryInitListener)
    {
        mConnectionConfig = mediaConnectionConfig;
        // Shutting down a leftover executor still lets its queued tasks finish, but new work goes
        // to the fresh executor created below.
        if (mExecutor != null) {
            AMRTCLogger.warn(TAG, " executor  hasn't been released ");
            mExecutor.shutdown();
        }

        mExecutor = Executors.newSingleThreadExecutor();

        // The field-trial string is built on the caller's thread. Everything after it runs on the
        // worker, so onInitSuccess arrives on that worker thread.
        final String fieldTrials = getFieldTrials(mediaConnectionConfig);
        mExecutor.execute(new Runnable() {
            @Override public void run() {
                PeerConnectionFactory.InitializationOptions.Builder builder =
                        PeerConnectionFactory.InitializationOptions.builder(
                                mediaConnectionConfig.getContext());
                builder.setFieldTrials(fieldTrials)
                        .setEnableVideoHwAcceleration(false)
                        .setEnableInternalTracer(true);

                PeerConnectionFactory.initialize(builder.createInitializationOptions());
                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                // Sets bit 4 of the ignore mask, so networks whose adapter type matches that bit
                // are skipped. The network monitor is turned off as well.
                options.networkIgnoreMask = 1 << 4;
                options.disableNetworkMonitor = true;
                VideoEncoderFactory encoderFactory = new SoftwareVideoEncoderFactory();
                VideoDecoderFactory decoderFactory = new SoftwareVideoDecoderFactory();
                mFactory =
                        PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(createJavaAudioDevice(mediaConnectionConfig))
                                .setVideoDecoderFactory(decoderFactory)
                                .setVideoEncoderFactory(encoderFactory).createPeerConnectionFactory();
                factoryInitListener.onInitSuccess();
            }
        });
    }

    /**
     * Mutes the speaker when enable is false. This only works after init, and only when
     * createJavaAudioDevice returned a module.
     */
    public void enableAudioOutput(boolean enable) {
        if (mAudioDeviceModule != null) {
            mAudioDeviceModule.setSpeakerMute(!enable);
        }
    }

    /**
     * The full init. It reads the hardware-acceleration flag and media configs from the config and
     * needs getEglBase to be non-null, because the EGL context is always used further down.
     */
    public void init(final AMRTCMediaConnectionConfig mediaConnectionConfig,
                     final OnFactoryInitListener factoryInitListener) {
        mConnectionConfig = mediaConnectionConfig;
        if (mExecutor != null) {
            AMRTCLogger.warn(TAG, " executor  hasn't been released ");
            mExecutor.shutdown();
        }

        mExecutor = Executors.newSingleThreadExecutor();

        final String fieldTrials = getFieldTrials(mediaConnectionConfig);

        mExecutor.execute(new Runnable() {
            @Override public void run() {
                PeerConnectionFactory.InitializationOptions.Builder builder =
                        PeerConnectionFactory.InitializationOptions.builder(
                                mediaConnectionConfig.getContext());
                builder.setFieldTrials(fieldTrials)
                        .setEnableVideoHwAcceleration(mediaConnectionConfig.isEnableVideoHwAcceleration())
                        .setEnableInternalTracer(true);

                // The media config string is given to the builder only when it is non-empty. It
                // goes into the ConnectionConfig event either way, even if null.
                String mediaConfig = mediaConnectionConfig.getMediaConfigs();
                if (!TextUtils.isEmpty(mediaConfig)) {
                    builder.setMediaConfigs(mediaConfig);
                }

                PeerConnectionFactory.initialize(builder.createInitializationOptions());

                Map<String, String> params = new HashMap<>();
                params.put("fieldTrials", fieldTrials);
                params.put("webrtcVersion", PeerConnectionFactory.getSdkVersion());
                params.put("mediaConfig", mediaConfig);
                AMRTCLogger.event("conference", "ConnectionConfig", params);

                // The rotating log sink is created only while external storage is mounted. It
                // writes under a webrtc folder at the storage root and keeps files to 10 * 1024 *
                // 1024 = 10485760 bytes. Any failure is only logged, and init goes on without a
                // sink.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        File file = new File(Environment.getExternalStorageDirectory() + "/webrtc");
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        mCallSessionFileRotatingLogSink = new CallSessionFileRotatingLogSink(file.getPath(),
                                                                                             (int) 10 * 1024 * 1024,
                                                                                             Logging.Severity.LS_INFO,
                                                                                             mediaConnectionConfig.isLoggerEnable());

                    } catch (Exception e) {
                        AMRTCLogger.warn(TAG, " create local session file failed");
                    }

                }

                // release checks the same flag before stopping the loggable, so the start and stop
                // stay paired.
                if (MediaConfigureParamters.webrtcSlsLogEnabled()) {
                    PeerConnectionFactory.startAccumulatedLoggable(AMRTCWebrtcLoggable.getInstance(), MediaConfigureParamters.webrtcSlsLogMaxBytes());
                }

                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                options.networkIgnoreMask = 1 << 4;
                options.disableNetworkMonitor = true;


                VideoEncoderFactory encoderFactory;
                // When the hardware H.264 encode flag is on, the default encoder factory is bound
                // to the config's EGL context. Otherwise only software encoders are offered.
                if (MediaConfigureParamters.hardwareEncode264Enabled()) {
                    encoderFactory = new DefaultVideoEncoderFactory(mediaConnectionConfig.getEglBase().getWebrtcEglBase().getEglBaseContext(), false, false);
                } else {
                    encoderFactory = new SoftwareVideoEncoderFactory();
                }

                VideoDecoderFactory decoderFactory;
                if (MediaConfigureParamters.hardwareDecoder264Enabled()) {
                    // The hardware decoder path gets a null EGL context here. Separately, the
                    // factory receives the EGL context below through
                    // setVideoHwAccelerationOptions.
                    decoderFactory = new DefaultVideoDecoderFactory(null);
                } else {
                    decoderFactory = new SoftwareVideoDecoderFactory();
                }
                // Stored so that enableAudioOutput can mute and unmute it later. The value may be
                // null when audio is disabled and congress mode is off.
                mAudioDeviceModule = createJavaAudioDevice(mediaConnectionConfig);
                mFactory =
                        PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(mAudioDeviceModule)
                                .setVideoDecoderFactory(decoderFactory)
                                .setVideoEncoderFactory(encoderFactory).createPeerConnectionFactory();
                // The same EGL context is given as both the local and the remote acceleration
                // context.
                mFactory.setVideoHwAccelerationOptions(mediaConnectionConfig.getEglBase().getWebrtcEglBase().getEglBaseContext(),
                                                       mediaConnectionConfig.getEglBase().getWebrtcEglBase().getEglBaseContext());
                AMRTCLogger.debug(TAG, "webrtc version:" + PeerConnectionFactory.getSdkVersion());
                factoryInitListener.onInitSuccess();
            }
        });
    }

    /**
     * Concatenates "Name/Group/" entries. For example, non-congress mode with BWE enabled gives
     * "HowlingSuppression/Enabled/WebRTC-Audio-ABWENoTWCC/Enabled/WebRTC-Audio-SendSideBwe/Enabled/",
     * and with BWE disabled one more entry is added at the end.
     */
    private String getFieldTrials(AMRTCMediaConnectionConfig connectionConfig) {
        String fieldTrials = "";

        if (connectionConfig.isCongressMode()) {
            fieldTrials = fieldTrials + "AliMeeting-Congress/Enabled/";
        }
        else {
            fieldTrials = fieldTrials + "HowlingSuppression/Enabled/";
        }

        fieldTrials = fieldTrials + "WebRTC-Audio-ABWENoTWCC/Enabled/";
        fieldTrials = fieldTrials + "WebRTC-Audio-SendSideBwe/Enabled/";

        if (!connectionConfig.isEnableBWE()) {
            fieldTrials = fieldTrials + "AliMeeting-BWE-AllocatorIgnoreBWE/Enabled/";
        }

        return fieldTrials;
    }

    /**
     * Congress mode is checked first, so it builds a stereo input and output module with hardware
     * echo cancelling and noise suppression off, even when audio is disabled. Otherwise, disabled
     * audio returns null, and enabled audio gets a module with both hardware effects on. Every
     * branch passes null for the error callbacks.
     */
    AudioDeviceModule createJavaAudioDevice(AMRTCMediaConnectionConfig connectionConfig) {
        if(connectionConfig.isCongressMode()){
            return JavaAudioDeviceModule.builder(connectionConfig.getContext()).setUseHardwareAcousticEchoCanceler(false)
                    .setUseHardwareNoiseSuppressor(false).setAudioRecordErrorCallback(null).setAudioTrackErrorCallback(null)
                    .setUseStereoInput(true).setUseStereoOutput(true).createAudioDeviceModule();
        }
        else if(!connectionConfig.isAudioEnable()){
            AMRTCLogger.debug(TAG," disable audio module");
            return null;
        }
        else {
            return JavaAudioDeviceModule.builder(connectionConfig.getContext()).setUseHardwareAcousticEchoCanceler(true)
                .setUseHardwareNoiseSuppressor(true).setAudioRecordErrorCallback(null).setAudioTrackErrorCallback(null)
                .createAudioDeviceModule();
        }
    }

    /**
     * 停止摄像头预览
     */
    public void stopPreview() {

    }

    /**
     * Stops frames but keeps the capturer, so startCameraCapture can resume it with the stored
     * size and fps.
     */
    public void stopCameraCapture() {
        stopCameraCapture(false);
    }

    /**
     * The open flag is cleared even when stopCapture is interrupted. With release true, the
     * capturer is also disposed and set to null, so the next track creation builds a new one.
     */
    private void stopCameraCapture(boolean release) {
        if (mVideoCapturer != null) {
            try {
                mVideoCapturer.stopCapture();
            } catch (InterruptedException e) {
                AMRTCLogger.error(TAG, "stop capture failed", e);
            }

            mIsCameraOpen = false;

            if (release) {
                mVideoCapturer.dispose();
                mVideoCapturer = null;
            }
        }
    }

    /**
     * Does nothing until createVideoTrackWithTrackId has created a capturer, which also sets
     * mWidth, mHeight and mFps.
     */
    public void startCameraCapture() {
        if (mVideoCapturer != null) {

            mVideoCapturer.startCapture(mWidth, mHeight, mFps);
            mIsCameraOpen = true;
        }

    }

    public void stopScreenCapture() {

    }

    public MediaStream createScreenStreamWithId(String streamId) {
        mFactory.createLocalMediaStream(streamId);
        return null;
    }

    /**
     * Returns null only when the factory is missing or the stream cannot be created. If a track
     * fails, the failure is only logged and the stream is returned without it. The audio track
     * uses streamId as its id and the video track uses streamId plus "v", so "local" gives "local"
     * and "localv".
     */
    public MediaStream createVideoStreamWithId(String streamId, boolean hasAudio,
            boolean hasVideo, boolean useBeauty,
            boolean useBackCamera, int vWidth, int vHeight,
            int fps, CameraVideoCapturer.CameraEventsHandler eventsHandler) {

        if (mFactory == null) {
            AMRTCLogger.error(TAG, " create video stream but factory is null");
            return null;
        }

        MediaStream mediaStream = mFactory.createLocalMediaStream(streamId);
        if (mediaStream == null) {
            AMRTCLogger.error(TAG, " create local video stream null with id " + streamId);
            return null;
        }

        if (hasAudio) {
            MediaConstraints audioConstraints = new MediaConstraints();

            AMRTCLogger.debug(TAG,"create audio processing");
            // Asks the audio source for echo cancellation, both noise suppression variants, a
            // high-pass filter and automatic gain control as mandatory constraints.
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));

            // mAudioSource is replaced on every call with audio, and release disposes only the one
            // held at that time.
            mAudioSource = mFactory.createAudioSource(audioConstraints);
            AudioTrack audioTrack = mFactory.createAudioTrack(streamId, mAudioSource);
            if (audioTrack != null) {
                audioTrack.setEnabled(true);
                mediaStream.addTrack(audioTrack);
            } else {
                AMRTCLogger.error(TAG, " create audio track failed");
            }
        }

        if (hasVideo) {
            // The video track shares the single capturer with any earlier track; see
            // createVideoTrackWithTrackId.
            VideoTrack videoTrack = createVideoTrackWithTrackId(String.format("%sv", streamId), useBackCamera, vWidth, vHeight, useBeauty, fps, eventsHandler);
            if (videoTrack != null) {
                mediaStream.addTrack(videoTrack);
            } else {
                AMRTCLogger.error(TAG, " create video track failed");
            }
        }

        return mediaStream;
    }

    /**
     * Returns true as soon as the task is queued. Opening and starting happen later on the
     * executor, and an open failure is only logged.
     */
    public boolean startAecDump(final String filePath, final int limitFileSize) {


        mExecutor.execute(new Runnable() {
            @Override public void run() {
                try {
                    // The file is created if it is missing and truncated if it exists, so each
                    // dump starts empty.
                    final int flag = ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_READ_WRITE;
                    ParcelFileDescriptor aecDumpFileDescriptor =
                            ParcelFileDescriptor.open(new File(filePath), flag);
                    // detachFd passes ownership of the raw descriptor to the native factory, so
                    // the ParcelFileDescriptor will not close it. mFactory must be set by the time
                    // this task runs.
                    mFactory.startAecDump(aecDumpFileDescriptor.detachFd(), limitFileSize);
                } catch (IOException e) {
                    AMRTCLogger.error(TAG, "Can not open aecdump file", e);
                }
            }
        });

        return true;
    }

    public void stopAecDump() {
        // Because this uses the same single-thread executor, a stop queued after startAecDump
        // always runs after the start task.
        mExecutor.execute(new Runnable() {
            @Override public void run() {
                mFactory.stopAecDump();
            }
        });
    }

    public void startPlayAudio(final String filePath) {
        mExecutor.execute(new Runnable() {
            @Override public void run() {
            }
        });
    }

    public void release() {
        // Teardown is queued behind any work already posted, and shutdown() still lets it run.
        // mExecutor is then set to null, so methods that post to the executor need a new init or
        // initForDetect after this. Without an executor (no init yet, or released already) there is
        // nothing to release.
        if (mExecutor == null) {
            return;
        }
        // Audio source and capturer are disposed before the video source and the factory, and the
        // log sink and tracer are shut down last. The enumerator is cleared so that the next
        // capture creates a fresh one.
        mExecutor.submit(new Runnable() {
            @Override public void run() {
                if (mAudioSource != null) {
                    mAudioSource.dispose();
                    mAudioSource = null;
                }

                stopCameraCapture(true);
                mCameraEnumerator = null;

                if (mVideoSource != null) {
                    mVideoSource.dispose();
                    mVideoSource = null;
                }

                mConnectionConfig = null;

                if (mFactory != null) {
                    mFactory.dispose();
                    mFactory = null;
                }

                if (mCallSessionFileRotatingLogSink != null) {
                    mCallSessionFileRotatingLogSink.dispose();
                    mCallSessionFileRotatingLogSink = null;
                }

                PeerConnectionFactory.shutdownInternalTracer();

                if (MediaConfigureParamters.webrtcSlsLogEnabled()) {
                    PeerConnectionFactory.stopAccumulatedLoggable();
                }
            }
        });

        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    /**
     * True only while a capturer exists and startCameraCapture has run since the last stop.
     */
    public boolean isCameraOpen() {
        return (mVideoCapturer != null && mIsCameraOpen);
    }

    /**
     * Runs on the caller's thread. It gives the position of the current camera's name in the
     * enumerator's list, or -1 when there is no camera capturer, no enumerator, or no matching
     * name.
     */
    public int getCurrentVideoInputIndex()
    {
        int index = -1;
        if (mVideoCapturer instanceof CameraVideoCapturer)
        {
            CameraVideoCapturer capturer = (CameraVideoCapturer)mVideoCapturer;
            if (null != mCameraEnumerator)
            {
                String curentDeviceName = capturer.getCameraName();
                index = Arrays.asList(mCameraEnumerator.getDeviceNames()).indexOf(curentDeviceName);
            }
        }
        return index;
    }

    /**
     * An index of -1 makes the worker call switchCamera without a name, leaving the choice of the
     * next camera to the capturer.
     */
    public void changeVideoInputDevice(@Nullable final SwitchDeviceCallBack callback) {
        changeVideoInputDevice(-1, callback);
    }

    /**
     * A non-negative index picks a device by name, wrapping with modulo: with 3 devices, index 4
     * selects deviceNames[1]. A negative index, a missing enumerator or an empty list falls back
     * to the plain switch.
     */
    public void changeVideoInputDevice(@Nullable final int cameraIndex, @Nullable final SwitchDeviceCallBack callback) {
        mExecutor.execute(new Runnable() {
            @Override public void run() {
                // When there is no capturer, only an event and a warning are emitted, and the
                // callback is never called.
                if (mVideoCapturer == null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("warnMsg", "switch camera failed video capture is null");
                    AMRTCLogger.event(TAG,
                                      "switchVideoDeviceWarn",
                                      hashMap);
                    AMRTCLogger.warn(TAG,
                                     "switch camera failed video capture is null");

                    return;
                }

                    if (mVideoCapturer instanceof CameraVideoCapturer) {

                        CameraVideoCapturer capturer = (CameraVideoCapturer)mVideoCapturer;

                        CameraEnumerator cameraEnumerator = mCameraEnumerator;
                        String specificCameraDeviceName = null;
                        if (cameraIndex >= 0 && null != cameraEnumerator)
                        {
                            String[] deviceNames = mCameraEnumerator.getDeviceNames();
                            if (null != deviceNames && deviceNames.length > 0)
                            {
                                specificCameraDeviceName = deviceNames[cameraIndex % deviceNames.length];
                            }
                        }
                        String previousCameraName = capturer.getCameraName();
                        if (TextUtils.isEmpty(specificCameraDeviceName))
                        {
                            capturer.switchCamera(new CameraSwitchHandlerDelegate(previousCameraName,capturer,mCameraEnumerator,callback));
                        }
                        else
                        {
                            capturer.switchCamera(specificCameraDeviceName,new CameraSwitchHandlerDelegate(previousCameraName,capturer,mCameraEnumerator,callback));
                        }
                    }
                    else {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("warnMsg", "switch camera failed, video capture not camera capturer");
                        AMRTCLogger.event(TAG, "switchVideoDeviceWarn", hashMap);
                    }
            }
        });

    }

    /**
     * Turns the capturer's switch result into an event with the before and after camera names,
     * then into a callback with the new camera's index. It holds capturer, enumerator and callback
     * only weakly, so the caller must keep its own reference to the callback for it to be reached.
     * Once any of these is collected, the index becomes -1 or the callback is skipped.
     */
    private static class CameraSwitchHandlerDelegate implements CameraVideoCapturer.CameraSwitchHandler {

        private String previousCameraName;
        private WeakReference<CameraEnumerator> cameraEnumerator;
        private WeakReference<CameraVideoCapturer> capturerInstance;
        private WeakReference<SwitchDeviceCallBack> callBackDelegate = null;

        public CameraSwitchHandlerDelegate(String previousCameraName,CameraVideoCapturer videoCapturer,CameraEnumerator cameraEnumerator,SwitchDeviceCallBack callBack)
        {
            this.previousCameraName = previousCameraName;
            this.cameraEnumerator = new WeakReference<>(cameraEnumerator);
            this.capturerInstance = new WeakReference<>(videoCapturer);
            if (null != callBack)
            {
                this.callBackDelegate = new WeakReference<>(callBack);
            }
        }

        /**
         * Reads the name of the camera now in use from the capturer and gives the callback its
         * index, with a null error.
         */
        @Override public void onCameraSwitchDone(boolean b, String s) {
            AMRTCLogger.info(TAG,
                             "switch camera done " + b);
            CameraVideoCapturer capturer = capturerInstance.get();
            String afterCameraName = null;
            if (null != capturer)
            {
                afterCameraName = capturer.getCameraName();
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("before", previousCameraName);
            params.put("after", afterCameraName);
            AMRTCLogger.event(TAG,
                              "switchVideoDevice",
                              params);

            SwitchDeviceCallBack callBack = (callBackDelegate == null ? null : callBackDelegate.get());

            if (null != callBack)
            {
                callBack.onDeviceSwitchCompleted(true, mapCameraIndex(afterCameraName),null);
            }
        }

        /**
         * The index passed to the callback is that of the camera the capturer reports after the
         * failure, together with the library's error text.
         */
        @Override public void onCameraSwitchError(String s) {
            AMRTCLogger.error(TAG,
                              "switch camera failed " + s);

            HashMap<String, String> params = new HashMap<>();
            params.put("warnMsg", s);
            AMRTCLogger.event(TAG,
                              "switchVideoDeviceWarn",
                              params);

            SwitchDeviceCallBack callBack = (callBackDelegate == null ? null : callBackDelegate.get());

            CameraVideoCapturer capturer = capturerInstance.get();

            String afterCameraName = null;
            if (null != capturer)
            {
                afterCameraName = capturer.getCameraName();
            }

            if (null != callBack)
            {
                callBack.onDeviceSwitchCompleted(false, mapCameraIndex(afterCameraName), s);
            }
        }

        /**
         * Searches the enumerator's current list in order. For example, with names ["front",
         * "back"], "back" maps to 1. It returns -1 for an empty name, a collected enumerator, a
         * null list or no match.
         */
        private int mapCameraIndex(String cameraDeviceName)
        {
            int index = -1;
            if (null != cameraEnumerator && !TextUtils.isEmpty(cameraDeviceName))
            {
                CameraEnumerator cameraEnumeratorInstance = cameraEnumerator.get();
                if (null == cameraEnumeratorInstance)
                {
                    return index;
                }

                String[] deviceNames = cameraEnumeratorInstance.getDeviceNames();

                if (null != deviceNames)
                {
                    int targetIndex = 0;
                    for (String deviceName : deviceNames)
                    {
                        if (TextUtils.equals(deviceName, cameraDeviceName))
                        {
                            index = targetIndex;
                            break;
                        }
                        ++ targetIndex;
                    }
                }
            }

            return index;
        }
    }

    public void changeAudioInputDevice(String newDeviceId) {

    }

    public void changeAudioOutputDevice(String newDeviceId) {

    }

    public void webrtcFileStop() {

    }

    /**
     * 设置WebRTC内部参数
     */
    public void setConfigIntVar(final int key, final int value) {
        // Checks the factory before posting and again on the worker, because release may set it to
        // null between the two.
        if (mFactory != null) {
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (mFactory != null) {
                        AMRTCLogger.debug(TAG, "setConfigIntVar key:" + key + " value:" + value);
                        mFactory.setConfigVar(key, value);
                    }
                }
            });
        }
    }

    /**
     * 设置美颜
     */
    public void setBeautyConfig(boolean isOpen) {

    }

    /**
     * 获取当前设备型号
     */
    public String getComputerModel() {
        String model = "";
        return model;
    }

    /**
     * Requires init to have finished, because mFactory is used without a null check.
     */
    public PeerConnection createPeerConnectionWithConfiguration(PeerConnection.RTCConfiguration rTCConfiguration,
            MediaConstraints mediaConstraints,
            PeerConnection.Observer observer) {
        return mFactory.createPeerConnection(rTCConfiguration, mediaConstraints, observer);
    }

    public int getConfigIntVar(int key) {
        return 0;
    }

    /**
     * Reuses the existing capturer by stopping it, so useBackCamera only matters when the first
     * capturer is created. Each call makes a new VideoSource that replaces mVideoSource, and it
     * needs mConnectionConfig from an earlier init.
     */
    public VideoTrack createVideoTrackWithTrackId(String trackId, boolean useBackCamera,
            int vWidth, int vHeight,
            boolean beautyFlag, int fps, CameraVideoCapturer.CameraEventsHandler eventsHandler) {

        if (mVideoCapturer == null) {
            mVideoCapturer = createVideoCapture(mConnectionConfig.getContext(), useBackCamera, eventsHandler);
        } else {
            try {
                mVideoCapturer.stopCapture();
            } catch (InterruptedException e) {
                AMRTCLogger.error(TAG, "stop capture failed");
            }
        }

        if (mVideoCapturer == null) {
            AMRTCLogger.error(TAG, "create video  capture failed");
            return null;
        }

        mVideoSource = mFactory.createVideoSource(mVideoCapturer);

        // Frames are adapted to the requested size and fps. These values are stored so that later
        // calls to startCameraCapture use the same settings.
        mVideoSource.adaptOutputFormat(vWidth, vHeight, fps);
        mWidth = vWidth;
        mHeight = vHeight;
        mFps = fps;
        // Capture restarts only after the new source exists, so frames go into it rather than into
        // the previous one.
        startCameraCapture();

        VideoTrack videoTrack = mFactory.createVideoTrack(trackId, mVideoSource);
        videoTrack.setEnabled(true);

        return videoTrack;
    }

    /**
     * Uses Camera1 when Camera2 is unsupported or capture-to-texture is off; otherwise it uses
     * Camera2. An enumerator that is already the right type is kept. For example, a
     * Camera2-capable device with texture capture off gets Camera1Enumerator(false).
     */
    private VideoCapturer createVideoCapture(Context context, boolean useBackCamera,
            CameraVideoCapturer.CameraEventsHandler cameraEventsHandler) {
        VideoCapturer videoCapturer = null;
        if (!Camera2Enumerator.isSupported(context) || !mConnectionConfig.isCaptureToTexture()) {
            if (mCameraEnumerator == null || !(mCameraEnumerator instanceof Camera1Enumerator)) {
                mCameraEnumerator = new Camera1Enumerator(mConnectionConfig.isCaptureToTexture());
            }
            videoCapturer = createCameraCapture(mCameraEnumerator, useBackCamera, cameraEventsHandler);
        } else {
            if (mCameraEnumerator == null || !(mCameraEnumerator instanceof Camera2Enumerator)) {
                mCameraEnumerator = new Camera2Enumerator(context);
            }
            videoCapturer = createCameraCapture(mCameraEnumerator, useBackCamera, cameraEventsHandler);
        }

        return videoCapturer;
    }

    /**
     * Makes two passes: first over cameras with the requested facing, then over all the others.
     * The first createCapturer that returns non-null wins. The result is null when there are no
     * devices or every attempt fails.
     */
    private VideoCapturer createCameraCapture(CameraEnumerator enumerator, boolean useBackCamera,
            CameraVideoCapturer.CameraEventsHandler cameraEventsHandler) {
        final String[] deviceNames = enumerator.getDeviceNames();

        AMRTCLogger.debug(TAG, "Looking for  cameras");

        VideoCapturer videoCapturer = null;

        if (useBackCamera) {
            for (String deviceName : deviceNames) {
                if (enumerator.isBackFacing(deviceName)) {
                    AMRTCLogger.debug(TAG, "Creating back facing camera capturer.");
                    videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

            AMRTCLogger.debug(TAG, "Looking for other cameras.");

            for (String deviceName : deviceNames) {
                if (!enumerator.isBackFacing(deviceName)) {
                    AMRTCLogger.debug(TAG, "Creating other camera capturer.");
                    videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

        } else {
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    AMRTCLogger.debug(TAG, "Creating front facing camera capturer.");
                    videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

            AMRTCLogger.debug(TAG, "Looking for other cameras.");

            for (String deviceName : deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    AMRTCLogger.debug(TAG, "Creating other camera capturer.");
                    videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Called once the factory is built, on the executor thread rather than the thread that called
     * init.
     */
    public interface OnFactoryInitListener {
        void onInitSuccess();
    }

    /**
     * On success errorDescription is null. cameraIndex is -1 when the camera name cannot be found
     * in the enumerator's list.
     */
    public interface SwitchDeviceCallBack {
        void onDeviceSwitchCompleted(boolean succeeded, int cameraIndex, String errorDescription);
    }
}
