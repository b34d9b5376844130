// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Reading and writing the SDP lines the stand-in PeerConnection needs. */
final class SdpText {
  private SdpText() {}

  private static String[] lines(String sdp) {
    return sdp.split("\r?\n");
  }

  /** The mids of the m-lines in order; an m-line without a=mid is named by its media. */
  static List<String> mids(String sdp) {
    List<String> mids = new ArrayList<>();
    String pending = null;
    for (String line : lines(sdp)) {
      if (line.startsWith("m=")) {
        if (pending != null) mids.add(pending);
        String media = line.substring(2).split(" ")[0];
        pending = "application".equals(media) ? "data" : media;
      } else if (line.startsWith("a=mid:") && pending != null) {
        pending = line.substring(6).trim();
        mids.add(pending);
        pending = null;
      }
    }
    if (pending != null) mids.add(pending);
    return mids;
  }

  /** stream id -> [kind, track id] of the audio and video sections (Plan B ssrc msid, or a=msid). */
  static Map<String, List<String[]>> remoteTracks(String sdp) {
    Map<String, List<String[]>> result = new LinkedHashMap<>();
    Set<String> seen = new HashSet<>();
    String kind = null;
    for (String line : lines(sdp)) {
      if (line.startsWith("m=")) {
        String media = line.substring(2).split(" ")[0];
        kind = "audio".equals(media) || "video".equals(media) ? media : null;
        continue;
      }
      if (kind == null) continue;
      String msid = null;
      if (line.startsWith("a=ssrc:") && line.contains(" msid:")) {
        msid = line.substring(line.indexOf(" msid:") + 6).trim();
      } else if (line.startsWith("a=msid:")) {
        msid = line.substring(7).trim();
      }
      if (msid == null) continue;
      String[] parts = msid.split(" ");
      String streamId = parts[0];
      String trackId = parts.length > 1 ? parts[1] : streamId + (kind.equals("audio") ? "a" : "v");
      // A track whose msid stream id is "-" or empty gets no entry here, so it is never reported;
      // native WebRTC still creates such a track, just with no stream.
      if (streamId.isEmpty() || "-".equals(streamId) || !seen.add(kind + "/" + trackId)) continue;
      List<String[]> tracks = result.get(streamId);
      if (tracks == null) {
        tracks = new ArrayList<>();
        result.put(streamId, tracks);
      }
      tracks.add(new String[] {kind, trackId});
    }
    return result;
  }

  /** SSRCs the track is sent on: its simulcast group if there is one, else its primary SSRC. */
  static List<Long> layerSsrcs(String sdp, String trackId) {
    List<Long> own = new ArrayList<>();
    Set<Long> retransmissions = new HashSet<>();
    List<long[]> simGroups = new ArrayList<>();
    for (String line : lines(sdp)) {
      if (line.startsWith("a=ssrc:") && line.contains(" msid:") && line.trim().endsWith(" " + trackId)) {
        long ssrc = Long.parseLong(line.substring(7, line.indexOf(' ')));
        if (!own.contains(ssrc)) own.add(ssrc);
      } else if (line.startsWith("a=ssrc-group:FID ")) {
        String[] parts = line.trim().split(" ");
        if (parts.length > 2) retransmissions.add(Long.parseLong(parts[2]));
      } else if (line.startsWith("a=ssrc-group:SIM ")) {
        String[] parts = line.trim().split(" ");
        long[] group = new long[parts.length - 1];
        for (int i = 1; i < parts.length; i++) group[i - 1] = Long.parseLong(parts[i]);
        simGroups.add(group);
      }
    }
    List<Long> result = new ArrayList<>();
    for (long[] group : simGroups) {
      for (long ssrc : group) {
        if (own.contains(ssrc)) {
          for (long s : group) result.add(s);
          return result;
        }
      }
    }
    for (Long ssrc : own) {
      if (!retransmissions.contains(ssrc)) {
        result.add(ssrc);
        break;
      }
    }
    return result;
  }

  static void appendSsrc(StringBuilder sb, long ssrc, String streamId, String trackId) {
    sb.append("a=ssrc:").append(ssrc).append(" cname:").append(streamId).append("\r\n");
    sb.append("a=ssrc:").append(ssrc).append(" msid:").append(streamId).append(' ').append(trackId).append("\r\n");
    sb.append("a=ssrc:").append(ssrc).append(" mslabel:").append(streamId).append("\r\n");
    sb.append("a=ssrc:").append(ssrc).append(" label:").append(trackId).append("\r\n");
  }

  /** A sha-256 fingerprint in SDP form, derived from the seed. */
  static String fingerprint(String seed) {
    try {
      // Unlike native WebRTC, which takes the fingerprint from the hash of its DTLS certificate,
      // this stub hashes the seed text with SHA-256, so equal seeds give equal fingerprints and no
      // certificate or key stands behind it.
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
        if (sb.length() > 0) sb.append(':');
        sb.append(String.format("%02X", b));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
