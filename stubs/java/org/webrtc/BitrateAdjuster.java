// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Adjusts the bitrate given to an encoder. */
interface BitrateAdjuster {
  void setTargets(int targetBitrateBps, int targetFps);

  int getAdjustedBitrateBps();
}
