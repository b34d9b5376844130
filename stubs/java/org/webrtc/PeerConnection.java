// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * A Plan B peer connection without media transport. It answers createOffer/createAnswer with an
 * SDP built from its local streams and data channels, applies descriptions with the standard
 * signaling-state rules, turns the streams of a remote description into onAddStream/onRemoveStream,
 * gathers host candidates of this device when a local description is set, and moves ICE to
 * CONNECTED once both descriptions are set. Observer calls come from its own signaling thread.
 */
public class PeerConnection {
  public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

  public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

  public enum IceGatheringState { NEW, GATHERING, COMPLETE }

  public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

  public enum CandidateNetworkPolicy { ALL, LOW_COST }

  public static class IceServer {
    public final String uri;
    public final String username;
    public final String password;

    @Deprecated
    public IceServer(String uri, String username, String password) {
      this.uri = uri;
      this.username = username;
      this.password = password;
    }

    @Override
    public String toString() {
      return uri + " [" + username + ":" + password + "]";
    }
  }

  public static class RTCConfiguration {
    public List<IceServer> iceServers;
    public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
    public boolean enableRtpDataChannel;
    public CandidateNetworkPolicy candidateNetworkPolicy = CandidateNetworkPolicy.ALL;

    public RTCConfiguration(List<IceServer> iceServers) {
      this.iceServers = iceServers;
    }
  }

  public interface Observer {
    void onSignalingChange(SignalingState newState);

    void onIceConnectionChange(IceConnectionState newState);

    void onIceConnectionReceivingChange(boolean receiving);

    void onIceGatheringChange(IceGatheringState newState);

    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onAddStream(MediaStream stream);

    void onRemoveStream(MediaStream stream);

    void onDataChannel(DataChannel dataChannel);

    void onRenegotiationNeeded();

    void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

    default void onTrack(RtpTransceiver transceiver) {}

    /** Fork: a message of the media engine, e.g. 2 = howling detected. */
    default void onWebRtcMsg(int msg) {}
  }

  private static final Random random = new Random();

  /**
   * The configuration and constraints are kept but never read in this stub, so ICE servers and the
   * gathering and network policies have no effect, unlike WebRTC, which gathers server-reflexive
   * and relay candidates from the listed STUN and TURN servers.
   */
  private final RTCConfiguration configuration;
  private final MediaConstraints constraints;
  private final Observer observer;
  private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
  private final List<MediaStream> localStreams = new ArrayList<>();
  private final List<RtpSender> senders = new ArrayList<>();
  private final List<DataChannel> dataChannels = new ArrayList<>();
  private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
  private final Map<String, Long> ssrcByTrackId = new LinkedHashMap<>();
  private final String sessionId = String.valueOf(Math.abs(random.nextLong()));
  private final String iceUfrag = randomString(4);
  private final String icePwd = randomString(24);
  private int sdpVersion = 1;
  private SessionDescription localDescription;
  private SessionDescription remoteDescription;
  private SignalingState signalingState = SignalingState.STABLE;
  private IceConnectionState iceConnectionState = IceConnectionState.NEW;
  private IceGatheringState iceGatheringState = IceGatheringState.NEW;
  private boolean negotiationPending;
  private long connectedAtMs;

  PeerConnection(RTCConfiguration configuration, MediaConstraints constraints, Observer observer) {
    this.configuration = configuration;
    this.constraints = constraints;
    this.observer = observer;
  }

  private static String randomString(int length) {
    String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
    return sb.toString();
  }

  private void post(Runnable task) {
    try {
      signalingThread.execute(task);
    } catch (RejectedExecutionException e) {
      // disposed
    }
  }

  public synchronized SignalingState signalingState() {
    return signalingState;
  }

  public synchronized IceConnectionState iceConnectionState() {
    return iceConnectionState;
  }

  public boolean addStream(MediaStream stream) {
    synchronized (this) {
      if (signalingState == SignalingState.CLOSED || localStreams.contains(stream)) return false;
      localStreams.add(stream);
      for (AudioTrack track : stream.audioTracks) senders.add(new RtpSender(track));
      for (VideoTrack track : stream.videoTracks) senders.add(new RtpSender(track));
    }
    renegotiationNeeded();
    return true;
  }

  public void removeStream(MediaStream stream) {
    synchronized (this) {
      if (!localStreams.remove(stream)) return;
      List<RtpSender> removed = new ArrayList<>();
      for (RtpSender sender : senders) {
        if (stream.audioTracks.contains(sender.track()) || stream.videoTracks.contains(sender.track())) removed.add(sender);
      }
      senders.removeAll(removed);
    }
    renegotiationNeeded();
  }

  public synchronized List<RtpSender> getSenders() {
    return new ArrayList<>(senders);
  }

  public DataChannel createDataChannel(String label, DataChannel.Init init) {
    DataChannel channel = new DataChannel(label, init);
    boolean first;
    synchronized (this) {
      first = dataChannels.isEmpty();
      dataChannels.add(channel);
      if (iceConnectionState == IceConnectionState.CONNECTED) {
        post(() -> channel.setState(DataChannel.State.OPEN));
      }
    }
    if (first) renegotiationNeeded();
    return channel;
  }

  private void renegotiationNeeded() {
    synchronized (this) {
      if (negotiationPending) return;
      negotiationPending = true;
    }
    post(() -> {
      synchronized (PeerConnection.this) {
        negotiationPending = false;
      }
      observer.onRenegotiationNeeded();
    });
  }

  public void createOffer(SdpObserver sdpObserver, MediaConstraints offerConstraints) {
    post(() -> {
      String sdp;
      synchronized (PeerConnection.this) {
        if (signalingState == SignalingState.CLOSED) {
          sdp = null;
        } else {
          boolean audio = hasLocal(MediaStreamTrack.AUDIO_TRACK_KIND) || "true".equals(offerConstraints.get("OfferToReceiveAudio"));
          boolean video = hasLocal(MediaStreamTrack.VIDEO_TRACK_KIND) || "true".equals(offerConstraints.get("OfferToReceiveVideo"));
          List<String> mids = new ArrayList<>();
          if (audio) mids.add("audio");
          if (video) mids.add("video");
          if (!dataChannels.isEmpty()) mids.add("data");
          sdp = buildSdp(mids, true, offerConstraints);
        }
      }
      if (sdp == null) {
        sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
      } else {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
      }
    });
  }

  public void createAnswer(SdpObserver sdpObserver, MediaConstraints answerConstraints) {
    post(() -> {
      String sdp;
      synchronized (PeerConnection.this) {
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
          sdp = null;
        } else {
          sdp = buildSdp(SdpText.mids(remoteDescription.description), false, answerConstraints);
        }
      }
      if (sdp == null) {
        sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
      } else {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
      }
    });
  }

  public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    post(() -> {
      String error = applyDescription(sdp, true);
      if (error != null) {
        sdpObserver.onSetFailure(error);
        return;
      }
      sdpObserver.onSetSuccess();
      gatherCandidates();
      checkIceConnection();
    });
  }

  public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    post(() -> {
      String error = applyDescription(sdp, false);
      if (error != null) {
        sdpObserver.onSetFailure(error);
        return;
      }
      updateRemoteStreams(sdp.description);
      sdpObserver.onSetSuccess();
      checkIceConnection();
    });
  }

  /** Runs on the signaling thread; returns an error text or null. */
  private String applyDescription(SessionDescription sdp, boolean local) {
    SignalingState newState;
    synchronized (this) {
      SignalingState state = signalingState;
      // Only a leading "v=" is checked in this stub, whereas WebRTC parses the whole description
      // and fails on malformed SDP.
      if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=")) {
        return "SessionDescription is NULL or not SDP.";
      }
      if (sdp.type == SessionDescription.Type.OFFER) {
        SignalingState mine = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        if (state != SignalingState.STABLE && state != mine) {
          return "Called in wrong state: " + state;
        }
        newState = mine;
      } else {
        SignalingState expected = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        if (state != expected) {
          return "Called in wrong state: " + state;
        }
        newState = sdp.type == SessionDescription.Type.PRANSWER
            ? (local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER)
            : SignalingState.STABLE;
      }
      if (local) {
        localDescription = sdp;
        updateSenderSsrcs(sdp.description);
      } else {
        remoteDescription = sdp;
      }
      if (newState == signalingState) return null;
      signalingState = newState;
    }
    observer.onSignalingChange(newState);
    return null;
  }

  private void updateSenderSsrcs(String sdp) {
    for (RtpSender sender : senders) {
      MediaStreamTrack track = sender.track();
      if (track != null) sender.setSsrcs(SdpText.layerSsrcs(sdp, track.id()));
    }
  }

  /** Plan B: each msid (stream id) of the remote description is one remote stream. */
  private void updateRemoteStreams(String sdp) {
    Map<String, List<String[]>> tracksByStream = SdpText.remoteTracks(sdp);
    List<MediaStream> added = new ArrayList<>();
    List<MediaStream> removed = new ArrayList<>();
    synchronized (this) {
      for (String id : new ArrayList<>(remoteStreams.keySet())) {
        if (!tracksByStream.containsKey(id)) removed.add(remoteStreams.remove(id));
      }
      for (Map.Entry<String, List<String[]>> entry : tracksByStream.entrySet()) {
        if (remoteStreams.containsKey(entry.getKey())) continue;
        MediaStream stream = new MediaStream(entry.getKey());
        for (String[] kindAndTrack : entry.getValue()) {
          if (MediaStreamTrack.AUDIO_TRACK_KIND.equals(kindAndTrack[0])) {
            stream.addTrack(new AudioTrack(kindAndTrack[1]));
          } else {
            stream.addTrack(new VideoTrack(kindAndTrack[1], null));
          }
        }
        remoteStreams.put(entry.getKey(), stream);
        added.add(stream);
      }
    }
    for (MediaStream stream : removed) observer.onRemoveStream(stream);
    for (MediaStream stream : added) {
      observer.onAddStream(stream);
      List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
      tracks.addAll(stream.videoTracks);
      for (MediaStreamTrack track : tracks) observer.onAddTrack(new RtpReceiver(track), new MediaStream[] {stream});
    }
  }

  /** Host candidates of this device, one per IPv4 address and m-line; gathered once. */
  private void gatherCandidates() {
    List<String> mids;
    synchronized (this) {
      if (iceGatheringState != IceGatheringState.NEW || localDescription == null) return;
      iceGatheringState = IceGatheringState.GATHERING;
      mids = SdpText.mids(localDescription.description);
    }
    observer.onIceGatheringChange(IceGatheringState.GATHERING);
    List<String> addresses = localAddresses();
    int priority = 2122260223;
    for (int index = 0; index < mids.size(); index++) {
      for (int a = 0; a < addresses.size(); a++) {
        // The port is random in 40000 to 59999 and no socket is bound to it in this stub, unlike
        // WebRTC, whose host candidates name ports it has opened.
        String candidate = "candidate:" + (1000 + a) + " 1 udp " + (priority - a) + " " + addresses.get(a) + " "
            + (40000 + random.nextInt(20000)) + " typ host generation 0 ufrag " + iceUfrag + " network-id " + (a + 1);
        observer.onIceCandidate(new IceCandidate(mids.get(index), index, candidate));
      }
    }
    synchronized (this) {
      iceGatheringState = IceGatheringState.COMPLETE;
    }
    observer.onIceGatheringChange(IceGatheringState.COMPLETE);
  }

  private static List<String> localAddresses() {
    List<String> result = new ArrayList<>();
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (!ni.isUp() || ni.isLoopback()) continue;
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
          if (address instanceof Inet4Address) result.add(address.getHostAddress());
        }
      }
    } catch (Exception e) {
      Logging.e("PeerConnection", "network interfaces: " + e);
    }
    if (result.isEmpty()) result.add("127.0.0.1");
    return result;
  }

  private void checkIceConnection() {
    List<DataChannel> channels;
    synchronized (this) {
      if (iceConnectionState != IceConnectionState.NEW || localDescription == null || remoteDescription == null) return;
      iceConnectionState = IceConnectionState.CHECKING;
    }
    observer.onIceConnectionChange(IceConnectionState.CHECKING);
    // ICE goes from CHECKING to CONNECTED at once, with no connectivity check and no remote
    // candidate needed, unlike WebRTC, which connects only after a candidate pair succeeds.
    synchronized (this) {
      if (iceConnectionState != IceConnectionState.CHECKING) return;
      iceConnectionState = IceConnectionState.CONNECTED;
      connectedAtMs = System.currentTimeMillis();
      channels = new ArrayList<>(dataChannels);
    }
    observer.onIceConnectionReceivingChange(true);
    observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    for (DataChannel channel : channels) channel.setState(DataChannel.State.OPEN);
  }

  private boolean hasLocal(String kind) {
    for (RtpSender sender : senders) {
      if (sender.track() != null && kind.equals(sender.track().kind())) return true;
    }
    return false;
  }

  private long ssrcOf(String trackId) {
    Long ssrc = ssrcByTrackId.get(trackId);
    if (ssrc == null) {
      ssrc = (long) (random.nextInt(Integer.MAX_VALUE - 1) + 1);
      ssrcByTrackId.put(trackId, ssrc);
    }
    return ssrc;
  }

  /** Builds an SDP with the given m-lines, in that order, from the local streams. */
  private String buildSdp(List<String> mids, boolean offer, MediaConstraints sdpConstraints) {
    StringBuilder sb = new StringBuilder();
    sb.append("v=0\r\n");
    sb.append("o=- ").append(sessionId).append(' ').append(sdpVersion++).append(" IN IP4 127.0.0.1\r\n");
    sb.append("s=-\r\nt=0 0\r\n");
    sb.append("a=group:BUNDLE");
    for (String mid : mids) sb.append(' ').append(mid);
    sb.append("\r\n");
    sb.append("a=msid-semantic: WMS");
    for (MediaStream stream : localStreams) sb.append(' ').append(stream.getId());
    sb.append("\r\n");
    for (String mid : mids) {
      if ("audio".equals(mid)) {
        sb.append("m=audio 9 UDP/TLS/RTP/SAVPF 111 103 0 8 126\r\n");
      } else if ("video".equals(mid)) {
        sb.append("m=video 9 UDP/TLS/RTP/SAVPF 96 97\r\n");
      } else {
        sb.append("m=application 9 UDP/TLS/RTP/SAVPF 109\r\n");
      }
      sb.append("c=IN IP4 0.0.0.0\r\na=rtcp:9 IN IP4 0.0.0.0\r\n");
      sb.append("a=ice-ufrag:").append(iceUfrag).append("\r\na=ice-pwd:").append(icePwd).append("\r\n");
      sb.append("a=ice-options:trickle\r\n");
      // The fingerprint is computed from the session id only in this stub, where WebRTC
      // fingerprints the DTLS certificate it generates.
      sb.append("a=fingerprint:sha-256 ").append(SdpText.fingerprint(sessionId)).append("\r\n");
      sb.append("a=setup:").append(offer ? "actpass" : "active").append("\r\n");
      sb.append("a=mid:").append(mid).append("\r\n");
      if ("audio".equals(mid) || "video".equals(mid)) {
        String kind = mid;
        boolean send = hasLocal(kind);
        String receiveKey = "audio".equals(kind) ? "OfferToReceiveAudio" : "OfferToReceiveVideo";
        boolean receive = !offer || "true".equals(sdpConstraints.get(receiveKey));
        sb.append("a=").append(send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive")).append("\r\n");
        sb.append("a=rtcp-mux\r\n");
        if ("audio".equals(kind)) {
          sb.append("a=rtpmap:111 opus/48000/2\r\na=rtcp-fb:111 transport-cc\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n");
          sb.append("a=rtpmap:103 ISAC/16000\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:8 PCMA/8000\r\na=rtpmap:126 telephone-event/8000\r\n");
        } else {
          sb.append("a=rtpmap:96 VP8/90000\r\na=rtcp-fb:96 goog-remb\r\na=rtcp-fb:96 transport-cc\r\n");
          sb.append("a=rtcp-fb:96 ccm fir\r\na=rtcp-fb:96 nack\r\na=rtcp-fb:96 nack pli\r\n");
          sb.append("a=rtpmap:97 rtx/90000\r\na=fmtp:97 apt=96\r\n");
        }
        for (MediaStream stream : localStreams) {
          List<? extends MediaStreamTrack> tracks = "audio".equals(kind) ? stream.audioTracks : stream.videoTracks;
          for (MediaStreamTrack track : tracks) {
            long ssrc = ssrcOf(track.id());
            if ("video".equals(kind)) {
              long rtx = ssrcOf(track.id() + "/rtx");
              sb.append("a=ssrc-group:FID ").append(ssrc).append(' ').append(rtx).append("\r\n");
              SdpText.appendSsrc(sb, ssrc, stream.getId(), track.id());
              SdpText.appendSsrc(sb, rtx, stream.getId(), track.id());
            } else {
              SdpText.appendSsrc(sb, ssrc, stream.getId(), track.id());
            }
          }
        }
      } else {
        sb.append("a=sendrecv\r\na=rtcp-mux\r\na=rtpmap:109 google-data/90000\r\n");
        for (DataChannel channel : dataChannels) {
          long ssrc = ssrcOf("data/" + channel.label());
          sb.append("a=ssrc:").append(ssrc).append(" cname:").append(sessionId).append("\r\n");
          sb.append("a=ssrc:").append(ssrc).append(" msid:").append(channel.label()).append(' ').append(channel.label()).append("\r\n");
          sb.append("a=ssrc:").append(ssrc).append(" mslabel:").append(channel.label()).append("\r\n");
          sb.append("a=ssrc:").append(ssrc).append(" label:").append(channel.label()).append("\r\n");
        }
      }
    }
    return sb.toString();
  }

  /**
   * Legacy stats: one "ssrc" report per local and remote track and one "VideoBwe" report. No media
   * flows in this stand-in, so the media counters stay 0.
   */
  public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
    post(() -> {
      List<StatsReport> reports = new ArrayList<>();
      double now = System.currentTimeMillis();
      synchronized (PeerConnection.this) {
        for (RtpSender sender : senders) {
          MediaStreamTrack t = sender.track();
          if (t == null || (track != null && track != t)) continue;
          long ssrc = ssrcOf(t.id());
          reports.add(new StatsReport("ssrc_" + ssrc + "_send", "ssrc", now, new StatsReport.Value[] {
              new StatsReport.Value("ssrc", String.valueOf(ssrc)),
              new StatsReport.Value("mediaType", t.kind()),
              new StatsReport.Value("trackId", t.id()),
              new StatsReport.Value("bytesSent", "0"),
              new StatsReport.Value("packetsSent", "0")}));
        }
        for (MediaStream stream : remoteStreams.values()) {
          List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
          tracks.addAll(stream.videoTracks);
          for (MediaStreamTrack t : tracks) {
            if (track != null && track != t) continue;
            reports.add(new StatsReport("ssrc_" + t.id() + "_recv", "ssrc", now, new StatsReport.Value[] {
                new StatsReport.Value("mediaType", t.kind()),
                new StatsReport.Value("trackId", t.id()),
                new StatsReport.Value("bytesRecv", "0"),
                new StatsReport.Value("packetsReceived", "0")}));
          }
        }
        long dataBytes = 0;
        for (DataChannel channel : dataChannels) dataBytes += channel.bytesSent();
        long connectedMs = connectedAtMs == 0 ? 0 : System.currentTimeMillis() - connectedAtMs;
        // googTransmitBitrate here counts only data channel bytes, times 8000 over the
        // milliseconds since CONNECTED (1000 bytes over 2000 ms gives 4000), while WebRTC reports
        // the measured video send bitrate.
        reports.add(new StatsReport("bweforvideo", "VideoBwe", now, new StatsReport.Value[] {
            new StatsReport.Value("googAvailableSendBandwidth", "0"),
            new StatsReport.Value("googAvailableReceiveBandwidth", "0"),
            new StatsReport.Value("googTransmitBitrate", connectedMs > 0 ? String.valueOf(dataBytes * 8000 / connectedMs) : "0"),
            new StatsReport.Value("googRetransmitBitrate", "0")}));
      }
      statsObserver.onComplete(reports.toArray(new StatsReport[0]));
    });
    return true;
  }

  public void dispose() {
    List<DataChannel> channels;
    synchronized (this) {
      // The lists are cleared, but no local stream, sender or receiver is disposed in this stub,
      // unlike WebRTC's dispose, which disposes its local streams and senders.
      signalingState = SignalingState.CLOSED;
      iceConnectionState = IceConnectionState.CLOSED;
      channels = new ArrayList<>(dataChannels);
      dataChannels.clear();
      localStreams.clear();
      senders.clear();
      remoteStreams.clear();
    }
    for (DataChannel channel : channels) channel.setState(DataChannel.State.CLOSED);
    signalingThread.shutdown();
  }
}
