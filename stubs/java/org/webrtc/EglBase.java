// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/**
 * Shared EGL context. No GL runs here: the context is a token that encoders, decoders and render
 * views share.
 */
public interface EglBase {
  interface Context {
  }

  static EglBase create() {
    return new EglBase14Impl();
  }

  Context getEglBaseContext();

  void release();
}
