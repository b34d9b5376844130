// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** Video codecs. */
public enum VideoCodecType { VP8, VP9, H264 }
