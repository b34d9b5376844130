/*
 * Routes SDK log calls to one pluggable printer set through init. When no printer is set, it falls
 * back to android.util.Log at the matching level. The printer sits in a static field, so it
 * applies to the whole process, and every call checks it at the time of the call.
 */
package com.obravex.mediasdk.log;

import android.util.Log;

import java.util.Map;

/**
 * AMRTCLogger
 */
public class AMRTCLogger {

	/**
	 * Null until init runs. Passing null to init switches output back to android.util.Log.
	 */
	private static AMRTCLoggerPrinter mAMRTCLoggerPrinter;

	public static void init(AMRTCLoggerPrinter loggerPrinter) {
		mAMRTCLoggerPrinter = loggerPrinter;
	}

	public static void info(String tag, String msg) {
		if (mAMRTCLoggerPrinter != null) {
			mAMRTCLoggerPrinter.printInfo(tag, msg);
		} else {
			Log.i(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (mAMRTCLoggerPrinter != null) {
			mAMRTCLoggerPrinter.printDebug(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (mAMRTCLoggerPrinter != null) {
			mAMRTCLoggerPrinter.printWarn(tag, msg);
		} else {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (mAMRTCLoggerPrinter != null) {
			mAMRTCLoggerPrinter.printError(tag, msg, null);
		} else {
			Log.e(tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable throwable) {
		if (mAMRTCLoggerPrinter != null) {
			mAMRTCLoggerPrinter.printError(tag, msg, throwable);
		} else {
			Log.e(tag, msg, throwable);
		}
	}

	public static void event(String tag, String eventName, Map<String, String> map) {
		if (mAMRTCLoggerPrinter != null) {
			mAMRTCLoggerPrinter.printEvent(tag, eventName, map);
		} else {
			// Without a printer, eventName is left out of the logcat text. Only the map follows
			// the word event, or an empty string when map is null.
			Log.d(tag, "event " + (map == null ? "" : map));
		}
	}

	public static void record(String tag, String eventName,  Map<String, String> map) {
		if (mAMRTCLoggerPrinter != null) {
			mAMRTCLoggerPrinter.printRecord(tag, eventName, map);
		} else {
			// Same fallback text as event, so record and event output look the same in logcat.
			Log.d(tag, "event " + (map == null ? "" : map));
		}
	}
}
