// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A stream of audio and video tracks (Plan B). */
public class MediaStream {
  public final List<AudioTrack> audioTracks = new ArrayList<>();
  public final List<VideoTrack> videoTracks = new ArrayList<>();
  private final String id;

  MediaStream(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public boolean addTrack(AudioTrack track) {
    if (audioTracks.contains(track)) return false;
    return audioTracks.add(track);
  }

  public boolean addTrack(VideoTrack track) {
    if (videoTracks.contains(track)) return false;
    return videoTracks.add(track);
  }

  @Override
  public String toString() {
    return "[" + id + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
  }
}
