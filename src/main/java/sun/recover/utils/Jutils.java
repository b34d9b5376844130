/*
 * Holds two small helpers: one lays an activity's content out under a transparent status bar, and
 * one throttles clicks for the whole process.
 */
package sun.recover.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Jutils {
    private static long lastClickTime;

    /**
     * 沉浸式：内容延伸到透明的状态栏下
     */
    public static void fullScreen(Activity activity) {
        // Below API 21 the window is left unchanged, since setStatusBarColor is not available
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent-status flag is cleared because while it is set the system draws its
            // own tint and ignores the transparent colour set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 防重复点击：距上次有效点击超过 ms 毫秒返回 true
     */
    public static synchronized boolean repetionClick(int ms) {
        long now = System.currentTimeMillis();
        // lastClickTime is static, so every caller shares one throttle. The first call always
        // passes, since the field starts at 0. With ms 500, a click 300 ms after an accepted one
        // is refused and does not move the mark.
        if (now - lastClickTime >= ms) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
