/*
 * Shows toasts from any thread by posting to a Handler bound to the main looper, where Toast must
 * be created and shown.
 */
package sun.recover.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import sun.recover.im.SunApp;

/**
 * Toast：任何线程都可调用，在主线程显示
 */
public class T {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        // Null or empty messages are dropped before anything is posted.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Uses the static SunApp.sunApp as context, so show needs no Context argument, but
                // that field must be set before the toast runs.
                Toast.makeText(SunApp.sunApp, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShortToCenter(final Context context, final String msg) {
        // No empty check here, so an empty message still shows a toast.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
