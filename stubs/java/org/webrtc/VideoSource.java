// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the frames of a capturer, scales them down to the adapted format and drops frames above
 * its frame rate, then hands them to its tracks.
 */
public class VideoSource extends MediaSource {
  private final CopyOnWriteArrayList<VideoTrack> tracks = new CopyOnWriteArrayList<>();
  private int maxWidth;
  private int maxHeight;
  private int maxFps;
  private long lastFrameNs = -1;

  public void adaptOutputFormat(int width, int height, int fps) {
    synchronized (this) {
      maxWidth = Math.max(width, height);
      maxHeight = Math.min(width, height);
      maxFps = fps;
    }
  }

  void addTrack(VideoTrack track) {
    tracks.addIfAbsent(track);
  }

  void removeTrack(VideoTrack track) {
    tracks.remove(track);
  }

  void onFrame(VideoFrame frame) {
    if (isDisposed()) return;
    VideoFrame out = frame;
    synchronized (this) {
      if (maxFps > 0 && lastFrameNs >= 0 && frame.getTimestampNs() - lastFrameNs < 1_000_000_000L / maxFps) {
        return;
      }
      lastFrameNs = frame.getTimestampNs();
      int w = frame.getBuffer().getWidth();
      int h = frame.getBuffer().getHeight();
      int longSide = Math.max(w, h);
      int shortSide = Math.min(w, h);
      if (maxWidth > 0 && maxHeight > 0 && (longSide > maxWidth || shortSide > maxHeight)) {
        float scale = Math.min((float) maxWidth / longSide, (float) maxHeight / shortSide);
        out = new VideoFrame(frame.getBuffer().cropAndScale(0, 0, w, h, Math.round(w * scale), Math.round(h * scale)),
            frame.getRotation(), frame.getTimestampNs());
      }
    }
    for (VideoTrack track : tracks) {
      track.onFrame(out);
    }
  }
}
