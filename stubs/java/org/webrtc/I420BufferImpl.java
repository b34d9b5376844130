// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/**
 * A black I420 frame of a given size, as the stand-in camera produces; scaling gives a new black
 * frame of the new size.
 */
class I420BufferImpl implements VideoFrame.I420Buffer {
  private final int width;
  private final int height;

  I420BufferImpl(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public VideoFrame.I420Buffer toI420() {
    return this;
  }

  @Override
  public void release() {
  }

  @Override
  public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
    return new I420BufferImpl(scaleWidth, scaleHeight);
  }
}
