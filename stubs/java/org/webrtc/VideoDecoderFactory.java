// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Makes the video decoders of a PeerConnectionFactory. No media is decoded in this stand-in. */
public interface VideoDecoderFactory {
}
