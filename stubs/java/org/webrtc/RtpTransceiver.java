// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** A sender/receiver pair (Unified Plan); Plan B connections report none. */
public class RtpTransceiver {
}
