// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Stands in for the MediaCodec encoder: each frame becomes an EncodedImage of the frame size whose
 * payload is the share of the target bitrate that one frame gets; a key frame every
 * keyFrameIntervalSec.
 */
class HardwareVideoEncoder implements VideoEncoder {
  /**
   * 300 kbps at 30 fps gives 1250 zero bytes a frame. Unlike the MediaCodec encoder, this ignores
   * the colour formats, params, forced key-frame interval, shared context and key frames asked for
   * in EncodeInfo, and calls back before encode returns.
   */
  private final String codecName;
  private final int keyFrameIntervalSec;
  private final BitrateAdjuster bitrateAdjuster;
  private Callback callback;
  private int framerate = 30;
  private long lastKeyFrameNs = -1;

  HardwareVideoEncoder(String codecName, VideoCodecType codecType, Integer surfaceColorFormat,
      Integer yuvColorFormat, Map<String, String> params, int keyFrameIntervalSec,
      int forceKeyFrameIntervalMs, BitrateAdjuster bitrateAdjuster, EglBase14.Context sharedContext) {
    this.codecName = codecName;
    this.keyFrameIntervalSec = keyFrameIntervalSec;
    this.bitrateAdjuster = bitrateAdjuster;
  }

  @Override
  public VideoCodecStatus initEncode(Settings settings, Callback callback) {
    this.callback = callback;
    if (settings.maxFramerate > 0) {
      framerate = settings.maxFramerate;
    }
    bitrateAdjuster.setTargets(settings.startBitrate * 1000, framerate);
    lastKeyFrameNs = -1;
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus release() {
    callback = null;
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
    if (callback == null) {
      return VideoCodecStatus.UNINITIALIZED;
    }
    long now = frame.getTimestampNs();
    boolean key = lastKeyFrameNs < 0 || now - lastKeyFrameNs >= keyFrameIntervalSec * 1_000_000_000L;
    if (key) {
      lastKeyFrameNs = now;
    }
    int size = Math.max(1, bitrateAdjuster.getAdjustedBitrateBps() / 8 / Math.max(1, framerate));
    EncodedImage image = new EncodedImage(ByteBuffer.allocate(size), frame.getBuffer().getWidth(),
        frame.getBuffer().getHeight(), now,
        key ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta);
    callback.onEncodedFrame(image, new CodecSpecificInfo());
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus setChannelParameters(short packetLoss, long roundTripTimeMs) {
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
    if (framerate > 0) {
      this.framerate = framerate;
    }
    bitrateAdjuster.setTargets(allocation.getSum(), this.framerate);
    return VideoCodecStatus.OK;
  }

  @Override
  public ScalingSettings getScalingSettings() {
    return new ScalingSettings(false);
  }

  @Override
  public String getImplementationName() {
    return "HWEncoder(" + codecName + ")";
  }
}
