/*
 * Exposes configuration held by native code as static Java calls. parse passes a config string to
 * native code and reports success. Each other method forwards to one native getter: video size and
 * frame rate, audio source and sample rate, Sls log settings, and the H.264 hardware encode and
 * decode flags. Java keeps no state, so each value is whatever the native side holds when called.
 */
package org.webrtc;

public class MediaConfigureParamters {
	
	/**
	 * The boolean comes straight from nativeParse; Java does no checking of config.
	 */
	public static boolean parse(final String config) {
		return nativeParse(config);
	}
	
	public static int getConfigVideoWidth() {
		return nativeGetConfigVideoWidth();
	}
	
	public static int getConfigVideoHeight() {
		return nativeGetConfigVideoHeight();
	}
	
	public static int getConfigVideoFps() {
		return nativeGetConfigVideoFps();
	}
	
	public static int getAudioSource() {
		return nativeGetAudioSource();
	}
	
	public static int getAudioSampleRate() {
		return nativeGetAudioSampleRate();
	}
	
	public static boolean webrtcSlsLogEnabled() {
		return nativeEnableWebrtcSlsLog();
	}
	
	public static int webrtcSlsLogMaxBytes() {
		return nativeWebrtcSlsLogMaxBytes();
	}
	
	public static boolean hardwareEncode264Enabled() {
		return nativeUseHardwareEncode264();
	}
	
	public static boolean hardwareDecoder264Enabled() {
		return nativeUseHardwareDecoder264();
	}
	
	private static native boolean nativeParse(String config);
	private static native int nativeGetConfigVideoWidth();
	private static native int nativeGetConfigVideoHeight();
	private static native int nativeGetConfigVideoFps();
	private static native int nativeGetAudioSource();
	private static native int nativeGetAudioSampleRate();
	private static native boolean nativeEnableWebrtcSlsLog();
	private static native int nativeWebrtcSlsLogMaxBytes();
	private static native boolean nativeUseHardwareEncode264();
	private static native boolean nativeUseHardwareDecoder264();
}
