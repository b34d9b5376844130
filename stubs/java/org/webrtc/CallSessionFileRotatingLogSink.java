// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the WebRTC log at or above a severity into webrtc_log_0 in a directory; when the file
 * reaches maxFileSize it is moved to webrtc_log_1 and a new one is begun. enableLogger false
 * keeps the sink quiet.
 */
public class CallSessionFileRotatingLogSink implements Loggable {
  private final File dir;
  private final int maxFileSize;
  private final Logging.Severity severity;
  private Writer writer;
  private long written;

  public CallSessionFileRotatingLogSink(String dirPath, int maxFileSize, Logging.Severity severity, boolean enableLogger) {
    if (dirPath == null) {
      throw new IllegalArgumentException("dirPath may not be null.");
    }
    this.dir = new File(dirPath);
    this.maxFileSize = maxFileSize;
    this.severity = severity;
    if (enableLogger) {
      Logging.addLoggable(this);
    }
  }

  @Override
  public synchronized void onLogMessage(String message, Logging.Severity messageSeverity, String tag) {
    if (messageSeverity.ordinal() < severity.ordinal()) {
      return;
    }
    try {
      if (writer == null || written >= maxFileSize) {
        open();
      }
      String line = System.currentTimeMillis() + " " + messageSeverity + " " + tag + ": " + message + "\n";
      writer.write(line);
      writer.flush();
      written += line.length();
    } catch (IOException e) {
      writer = null;
    }
  }

  private void open() throws IOException {
    File current = new File(dir, "webrtc_log_0");
    if (writer != null) {
      writer.close();
      current.renameTo(new File(dir, "webrtc_log_1"));
    }
    writer = new FileWriter(current, false);
    written = 0;
  }

  public synchronized void dispose() {
    Logging.removeLoggable(this);
    if (writer != null) {
      try {
        writer.close();
      } catch (IOException e) {
        // nothing more to write
      }
      writer = null;
    }
  }
}
