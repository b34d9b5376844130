// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** The EglBase that EglBase.create() gives; its context stays valid until release. */
class EglBase14Impl implements EglBase14 {
  private Context context = new Context() {};

  @Override
  public synchronized Context getEglBaseContext() {
    if (context == null) {
      throw new IllegalStateException("EglBase released");
    }
    return context;
  }

  @Override
  public synchronized void release() {
    context = null;
  }
}
