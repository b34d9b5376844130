// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Receives legacy stats. */
public interface StatsObserver {
  void onComplete(StatsReport[] reports);
}
