// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.nio.ByteBuffer;

/** An encoded frame. */
public class EncodedImage {
  public enum FrameType { EmptyFrame, VideoFrameKey, VideoFrameDelta }

  public final ByteBuffer buffer;
  public final int encodedWidth;
  public final int encodedHeight;
  public final long captureTimeNs;
  public final FrameType frameType;

  EncodedImage(ByteBuffer buffer, int encodedWidth, int encodedHeight, long captureTimeNs, FrameType frameType) {
    this.buffer = buffer;
    this.encodedWidth = encodedWidth;
    this.encodedHeight = encodedHeight;
    this.captureTimeNs = captureTimeNs;
    this.frameType = frameType;
  }
}
