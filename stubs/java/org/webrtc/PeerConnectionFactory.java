// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import org.webrtc.audio.AudioDeviceModule;

/**
 * Makes peer connections, streams, tracks and sources. initialize() must run first. The fork's
 * members are here too: media configs, SDK version, accumulated loggable and config variables.
 */
public class PeerConnectionFactory {
  private static final String SDK_VERSION = "M72-standin";
  private static volatile boolean initialized;
  private static volatile Loggable accumulatedLoggable;

  public static class InitializationOptions {
    final Context applicationContext;
    final String fieldTrials;
    final boolean enableInternalTracer;
    final boolean enableVideoHwAcceleration;
    final String mediaConfigs;

    private InitializationOptions(Builder builder) {
      this.applicationContext = builder.applicationContext;
      this.fieldTrials = builder.fieldTrials;
      this.enableInternalTracer = builder.enableInternalTracer;
      this.enableVideoHwAcceleration = builder.enableVideoHwAcceleration;
      this.mediaConfigs = builder.mediaConfigs;
    }

    public static Builder builder(Context applicationContext) {
      return new Builder(applicationContext);
    }

    public static class Builder {
      private final Context applicationContext;
      private String fieldTrials = "";
      private boolean enableInternalTracer;
      private boolean enableVideoHwAcceleration = true;
      private String mediaConfigs;

      Builder(Context applicationContext) {
        this.applicationContext = applicationContext;
      }

      public Builder setFieldTrials(String fieldTrials) {
        this.fieldTrials = fieldTrials;
        return this;
      }

      public Builder setEnableVideoHwAcceleration(boolean enableVideoHwAcceleration) {
        this.enableVideoHwAcceleration = enableVideoHwAcceleration;
        return this;
      }

      public Builder setEnableInternalTracer(boolean enableInternalTracer) {
        this.enableInternalTracer = enableInternalTracer;
        return this;
      }

      /** Fork: the media config text that the native side parses. */
      public Builder setMediaConfigs(String mediaConfigs) {
        this.mediaConfigs = mediaConfigs;
        return this;
      }

      public InitializationOptions createInitializationOptions() {
        return new InitializationOptions(this);
      }
    }
  }

  public static class Options {
    public int networkIgnoreMask;
    public boolean disableNetworkMonitor;
  }

  public static class Builder {
    private Options options;
    private AudioDeviceModule audioDeviceModule;
    private VideoEncoderFactory encoderFactory;
    private VideoDecoderFactory decoderFactory;

    private Builder() {}

    public Builder setOptions(Options options) {
      this.options = options;
      return this;
    }

    public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
      this.audioDeviceModule = audioDeviceModule;
      return this;
    }

    public Builder setVideoEncoderFactory(VideoEncoderFactory encoderFactory) {
      this.encoderFactory = encoderFactory;
      return this;
    }

    public Builder setVideoDecoderFactory(VideoDecoderFactory decoderFactory) {
      this.decoderFactory = decoderFactory;
      return this;
    }

    public PeerConnectionFactory createPeerConnectionFactory() {
      if (!initialized) {
        throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
      }
      return new PeerConnectionFactory(this);
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  public static void initialize(InitializationOptions options) {
    if (options.mediaConfigs != null) {
      Logging.log(Logging.Severity.LS_INFO, "PeerConnectionFactory", "media configs: " + options.mediaConfigs);
    }
    // Field trials, the tracer flag and the hardware acceleration flag are never read in this
    // stub, whereas WebRTC's initialize loads the native library and applies the field trials.
    initialized = true;
  }

  /** Fork: version of the WebRTC build. */
  public static String getSdkVersion() {
    return SDK_VERSION;
  }

  /** Fork: hands the WebRTC log to loggable; this stand-in does not cap it at maxBytes. */
  public static void startAccumulatedLoggable(Loggable loggable, int maxBytes) {
    stopAccumulatedLoggable();
    accumulatedLoggable = loggable;
    Logging.addLoggable(loggable);
  }

  public static void stopAccumulatedLoggable() {
    Loggable loggable = accumulatedLoggable;
    if (loggable != null) {
      Logging.removeLoggable(loggable);
      accumulatedLoggable = null;
    }
  }

  /**
   * Empty in this stub, unlike WebRTC, which shuts down the native internal tracer.
   */
  public static void shutdownInternalTracer() {
  }

  private final Options options;
  private final AudioDeviceModule audioDeviceModule;
  private ParcelFileDescriptor aecDump;
  private boolean disposed;

  private PeerConnectionFactory(Builder builder) {
    this.options = builder.options == null ? new Options() : builder.options;
    this.audioDeviceModule = builder.audioDeviceModule;
  }

  private void checkAlive() {
    if (disposed) {
      throw new IllegalStateException("PeerConnectionFactory has been disposed.");
    }
  }

  /**
   * The EGL contexts are ignored in this stub, whereas WebRTC hands them to its native video
   * codecs.
   */
  public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
    checkAlive();
  }

  public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, MediaConstraints constraints,
      PeerConnection.Observer observer) {
    checkAlive();
    return new PeerConnection(rtcConfig, constraints == null ? new MediaConstraints() : constraints, observer);
  }

  public MediaStream createLocalMediaStream(String label) {
    checkAlive();
    return new MediaStream(label);
  }

  /**
   * The constraints are ignored in this stub, while WebRTC applies them to the audio source.
   */
  public AudioSource createAudioSource(MediaConstraints constraints) {
    checkAlive();
    return new AudioSource();
  }

  public AudioTrack createAudioTrack(String id, AudioSource source) {
    checkAlive();
    // The source is dropped in this stub, whereas WebRTC ties the track to it.
    return new AudioTrack(id);
  }

  public VideoSource createVideoSource(VideoCapturer capturer) {
    checkAlive();
    VideoSource source = new VideoSource();
    if (capturer instanceof CameraCapturer) {
      ((CameraCapturer) capturer).setSource(source);
    }
    return source;
  }

  public VideoTrack createVideoTrack(String id, VideoSource source) {
    checkAlive();
    return new VideoTrack(id, source);
  }

  /** Records into the file; no audio is processed here, so it stays empty. */
  public boolean startAecDump(int fileDescriptor, int fileSizeLimitBytes) {
    stopAecDump();
    aecDump = ParcelFileDescriptor.adoptFd(fileDescriptor);
    return true;
  }

  public void stopAecDump() {
    if (aecDump != null) {
      try {
        aecDump.close();
      } catch (IOException e) {
        Logging.e("PeerConnectionFactory", "close aec dump: " + e);
      }
      aecDump = null;
    }
  }

  /** Fork: sets a media engine variable (1 = online user count). */
  public void setConfigVar(int key, int value) {
    Logging.log(Logging.Severity.LS_INFO, "PeerConnectionFactory", "config var " + key + "=" + value);
  }

  public void dispose() {
    stopAecDump();
    if (audioDeviceModule != null) {
      audioDeviceModule.release();
    }
    disposed = true;
  }
}
