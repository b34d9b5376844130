// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Receives video frames. */
public interface VideoSink {
  void onFrame(VideoFrame frame);
}
