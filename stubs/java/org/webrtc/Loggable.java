// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Receives WebRTC log messages. */
public interface Loggable {
  void onLogMessage(String message, Logging.Severity severity, String tag);
}
