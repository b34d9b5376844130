// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** A video encoder. Settings carries the fork's argument order (simulcast stream count last). */
public interface VideoEncoder {
  class Settings {
    public final int numberOfCores;
    public final int width;
    public final int height;
    public final int startBitrate; // kbps
    public final int maxFramerate;
    public final boolean automaticResizeOn;
    public final int numberOfSimulcastStreams;

    public Settings(int numberOfCores, int width, int height, int startBitrate, int maxFramerate,
        boolean automaticResizeOn, int numberOfSimulcastStreams) {
      this.numberOfCores = numberOfCores;
      this.width = width;
      this.height = height;
      this.startBitrate = startBitrate;
      this.maxFramerate = maxFramerate;
      this.automaticResizeOn = automaticResizeOn;
      this.numberOfSimulcastStreams = numberOfSimulcastStreams;
    }
  }

  class EncodeInfo {
    public final EncodedImage.FrameType[] frameTypes;

    public EncodeInfo(EncodedImage.FrameType[] frameTypes) {
      this.frameTypes = frameTypes;
    }
  }

  /** Per-frame codec info; the fork tags each frame with its simulcast stream. */
  class CodecSpecificInfo {
    public int simulcastIdx;
  }

  /** Bitrates in bps, by spatial and temporal layer. */
  class BitrateAllocation {
    public final int[][] bitratesBbs;

    public BitrateAllocation(int[][] bitratesBbs) {
      this.bitratesBbs = bitratesBbs;
    }

    public int getSum() {
      int sum = 0;
      for (int[] spatialLayer : bitratesBbs) {
        for (int bitrate : spatialLayer) {
          sum += bitrate;
        }
      }
      return sum;
    }
  }

  class ScalingSettings {
    public final boolean on;

    public ScalingSettings(boolean on) {
      this.on = on;
    }
  }

  interface Callback {
    void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info);
  }

  VideoCodecStatus initEncode(Settings settings, Callback encodeCallback);

  VideoCodecStatus release();

  VideoCodecStatus encode(VideoFrame frame, EncodeInfo info);

  VideoCodecStatus setChannelParameters(short packetLoss, long roundTripTimeMs);

  VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate);

  ScalingSettings getScalingSettings();

  String getImplementationName();
}
