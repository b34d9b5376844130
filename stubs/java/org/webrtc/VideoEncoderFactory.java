// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Makes the video encoders of a PeerConnectionFactory. No media is encoded in this stand-in. */
public interface VideoEncoderFactory {
}
