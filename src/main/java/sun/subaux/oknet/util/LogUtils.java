/*
 * Thin static wrappers over android.util.Log: i() and the two-argument e() log under the caller's
 * tag, and the one-argument e() logs under the fixed TAG.
 */
package sun.subaux.oknet.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "MyOkHttp";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
