// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Hands the target bitrate on unchanged. */
class BaseBitrateAdjuster implements BitrateAdjuster {
  private int targetBitrateBps;

  @Override
  public void setTargets(int targetBitrateBps, int targetFps) {
    this.targetBitrateBps = targetBitrateBps;
  }

  @Override
  public int getAdjustedBitrateBps() {
    return targetBitrateBps;
  }
}
