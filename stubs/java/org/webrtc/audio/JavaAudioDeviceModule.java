// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc.audio;

import android.content.Context;

/**
 * Audio device module over the Java audio APIs. Nothing is played or recorded in this stand-in;
 * it keeps the speaker mute state and its settings.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {
  public interface AudioRecordErrorCallback {
    void onWebRtcAudioRecordError(String errorMessage);
  }

  public interface AudioTrackErrorCallback {
    void onWebRtcAudioTrackError(String errorMessage);
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  public static class Builder {
    private final Context context;
    private boolean useHardwareAcousticEchoCanceler = true;
    private boolean useHardwareNoiseSuppressor = true;
    private boolean useStereoInput;
    private boolean useStereoOutput;
    private AudioRecordErrorCallback audioRecordErrorCallback;
    private AudioTrackErrorCallback audioTrackErrorCallback;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
      useHardwareAcousticEchoCanceler = use;
      return this;
    }

    public Builder setUseHardwareNoiseSuppressor(boolean use) {
      useHardwareNoiseSuppressor = use;
      return this;
    }

    public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
      audioRecordErrorCallback = callback;
      return this;
    }

    public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
      audioTrackErrorCallback = callback;
      return this;
    }

    public Builder setUseStereoInput(boolean use) {
      useStereoInput = use;
      return this;
    }

    public Builder setUseStereoOutput(boolean use) {
      useStereoOutput = use;
      return this;
    }

    public AudioDeviceModule createAudioDeviceModule() {
      return new JavaAudioDeviceModule(this);
    }
  }

  private final Builder settings;
  private volatile boolean speakerMute;

  private JavaAudioDeviceModule(Builder settings) {
    this.settings = settings;
  }

  @Override
  public void setSpeakerMute(boolean mute) {
    speakerMute = mute;
  }

  /**
   * Does nothing in this stub, unlike the library's module, whose release frees the native audio
   * device module it holds.
   */
  @Override
  public void release() {
  }
}
