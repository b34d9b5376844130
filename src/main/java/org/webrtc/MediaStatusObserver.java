/*
 * Native code delivers desktop capture statistics to implementers as one string.
 */
package org.webrtc;

public interface MediaStatusObserver {
	@CalledByNative
	public void OnDesktopCaptureStats(String stats);
}
