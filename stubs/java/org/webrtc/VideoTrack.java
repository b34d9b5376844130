// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

/** A video track: its frames go to its sinks while it is enabled. */
public class VideoTrack extends MediaStreamTrack {
  private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
  private final VideoSource source;

  VideoTrack(String id, VideoSource source) {
    super(id, VIDEO_TRACK_KIND);
    this.source = source;
    if (source != null) {
      source.addTrack(this);
    }
  }

  public void addSink(VideoSink sink) {
    if (sink == null) {
      throw new IllegalArgumentException("The VideoSink is not allowed to be null");
    }
    sinks.addIfAbsent(sink);
  }

  public void removeSink(VideoSink sink) {
    sinks.remove(sink);
  }

  void onFrame(VideoFrame frame) {
    if (!enabled()) return;
    for (VideoSink sink : sinks) {
      sink.onFrame(frame);
    }
  }

  @Override
  public void dispose() {
    sinks.clear();
    if (source != null) {
      source.removeTrack(this);
    }
  }
}
