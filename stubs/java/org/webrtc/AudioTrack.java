// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** An audio track. */
public class AudioTrack extends MediaStreamTrack {
  AudioTrack(String id) {
    super(id, AUDIO_TRACK_KIND);
  }
}
