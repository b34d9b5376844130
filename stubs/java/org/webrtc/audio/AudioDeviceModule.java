// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc.audio;

/** Plays and records the audio of the peer connections. */
public interface AudioDeviceModule {
  void setSpeakerMute(boolean mute);

  void release();
}
