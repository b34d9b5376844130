/*
 * Device helpers returning "" instead of null, plus one process-wide click throttle.
 */
package sun.subaux.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SystemUtil {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Static, so one accepted click blocks clicks from every caller for the delay.
     */
    private static long lastClickTime;

    /**
     * 设备IMEI，没有权限或取不到时返回空字符串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission getDeviceId throws SecurityException, which the catch
            // turns into "".
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** 手机厂商 */
    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /**
     * 防止重复点击：距上次有效点击超过 500ms 返回 true
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Accepts and records a click only after the delay; clicks at 0, 300 and 600 ms give true,
        // false, true.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
