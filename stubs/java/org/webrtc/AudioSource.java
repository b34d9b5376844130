// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** The microphone, as the audio device module records it. */
public class AudioSource extends MediaSource {
}
