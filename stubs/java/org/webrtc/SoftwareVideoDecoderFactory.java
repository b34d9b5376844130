// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Software (VP8/VP9) decoders. */
public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
}
