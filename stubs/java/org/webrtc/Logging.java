// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import android.util.Log;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WebRTC log: messages go to logcat and to the registered Loggables (the file log sink and the
 * accumulated loggable of PeerConnectionFactory).
 */
public class Logging {
  public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

  private static final CopyOnWriteArrayList<Loggable> loggables = new CopyOnWriteArrayList<>();

  static void addLoggable(Loggable loggable) {
    loggables.addIfAbsent(loggable);
  }

  static void removeLoggable(Loggable loggable) {
    loggables.remove(loggable);
  }

  static void log(Severity severity, String tag, String message) {
    switch (severity) {
      case LS_ERROR: Log.e(tag, message); break;
      case LS_WARNING: Log.w(tag, message); break;
      case LS_INFO: Log.i(tag, message); break;
      default: Log.d(tag, message); break;
    }
    for (Loggable loggable : loggables) {
      loggable.onLogMessage(message, severity, tag);
    }
  }

  public static void e(String tag, String message) {
    log(Severity.LS_ERROR, tag, message);
  }
}
