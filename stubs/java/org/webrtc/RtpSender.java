// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.util.List;

/** Sends one local track. */
public class RtpSender {
  private MediaStreamTrack track;
  private RtpParameters parameters = new RtpParameters();

  RtpSender(MediaStreamTrack track) {
    this.track = track;
    parameters.encodings.add(new RtpParameters.Encoding(null));
  }

  public MediaStreamTrack track() {
    return track;
  }

  public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
    MediaStreamTrack old = this.track;
    this.track = track;
    if (takeOwnership && old != null && old != track) {
      old.dispose();
    }
    return true;
  }

  public synchronized RtpParameters getParameters() {
    RtpParameters copy = new RtpParameters();
    for (RtpParameters.Encoding encoding : parameters.encodings) {
      RtpParameters.Encoding e = new RtpParameters.Encoding(encoding.ssrc);
      e.active = encoding.active;
      copy.encodings.add(e);
    }
    return copy;
  }

  /** Fails when the number of encodings differs from the negotiated one. */
  public synchronized boolean setParameters(RtpParameters parameters) {
    if (parameters == null || parameters.encodings.size() != this.parameters.encodings.size()) {
      return false;
    }
    this.parameters = parameters;
    return true;
  }

  /** The local description gave these SSRCs (one per simulcast layer); active flags are kept. */
  synchronized void setSsrcs(List<Long> ssrcs) {
    RtpParameters negotiated = new RtpParameters();
    for (int i = 0; i < ssrcs.size(); i++) {
      RtpParameters.Encoding e = new RtpParameters.Encoding(ssrcs.get(i));
      if (i < parameters.encodings.size()) e.active = parameters.encodings.get(i).active;
      negotiated.encodings.add(e);
    }
    if (!negotiated.encodings.isEmpty()) parameters = negotiated;
  }
}
