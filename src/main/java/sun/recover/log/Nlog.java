/*
 * Debug logging helpers that write messages at error level to the Android log under a tag chosen
 * per method, skipping null messages. show(Object), showHttp and showImServer log only when
 * BuildConfig.DEBUG is true, while the class- or object-tagged overloads and nshow log in every
 * build. show2 prints to standard output instead of the Android log.
 */
package sun.recover.log;

import android.util.Log;

import sun.recover.im.BuildConfig;

public class Nlog {

	public static void show(Object message) {
		if (message!=null && BuildConfig.DEBUG) {
			Log.e(Nlog.class.getName()+":",message.toString());
		}
	}
	public static void showHttp(Object message) {
		if (message!=null && BuildConfig.DEBUG) {
			Log.e("Http_tag:",message.toString());
		}
	}
	public static void showImServer(Object message) {
		if (message!=null && BuildConfig.DEBUG) {
			Log.e("Imserver_tag:",message.toString());
		}
	}

	public static void show(Class cls,Object message) {
		if (message!=null) {
			Log.e(cls.getName()+":",message.toString());
		}
	}
	public static void show(Object cls,Object message) {
		if (message!=null) {
			Log.e(cls.toString()+":",message.toString());
		}
	}
	public static void show2(Object message) {
			System.out.println(message.toString());
	}
	
	public static void nshow(int type,Object message) {
		if (message!=null) {
			// The tag joins the prefix from getTypeString with the simple class name, so an
			// out-of-range type still logs, under the default prefix.
			Log.e(getTypeString(type)+Nlog.class.getSimpleName()+":",message.toString());
		}
	}
	
	public static String getTypeString(int type) {
		// Cases 0, 4 and 5 return the same prefix, and any value outside 0 to 5 falls to the
		// default.
		switch (type) {
		case 0:
			return "群聊---";

		case 1:
			return "私聊---";
		case 2:
			return "數據庫---";
		case 3:
			return "網絡---";

		case 4:
			return "群聊---";

		case 5:
			return "群聊---";

		default:
			return "未知------";
		}
	}

}
