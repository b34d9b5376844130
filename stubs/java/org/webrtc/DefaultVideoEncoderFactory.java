// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Hardware encoders on the shared EGL context, with software fallback. */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
  private final EglBase.Context eglContext;

  public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    this.eglContext = eglContext;
  }
}
