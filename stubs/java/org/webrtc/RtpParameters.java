// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Send parameters: one encoding per simulcast layer. */
public class RtpParameters {
  public static class Encoding {
    public boolean active = true;
    public Long ssrc;

    Encoding(Long ssrc) {
      this.ssrc = ssrc;
    }
  }

  public final List<Encoding> encodings = new ArrayList<>();
}
