/*
 * Looks up a field trial's full name by delegating to native code.
 */
package org.webrtc;

public class FieldTrials {

	public static String findFullName(String name) {
		return nativeFindFullName(name);
	}

	private static native String nativeFindFullName(String name);
}
