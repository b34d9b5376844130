// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** EGL 1.4 flavour of EglBase. */
public interface EglBase14 extends EglBase {
  interface Context extends EglBase.Context {
  }
}
