// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** A source of media for tracks. */
public class MediaSource {
  private boolean disposed;

  public void dispose() {
    disposed = true;
  }

  boolean isDisposed() {
    return disposed;
  }
}
