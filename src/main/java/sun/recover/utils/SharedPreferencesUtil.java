/*
 * Static helpers that read and write one value at a time in a named, app-private SharedPreferences
 * file, opening the file by name on each call. Reads fall back to a default when the key is
 * absent: "" for strings, false for booleans, 0 for numbers. Writes use commit(), which saves to
 * disk synchronously on the calling thread, so a caller on the main thread waits for the write.
 */
package sun.recover.utils;

import android.content.Context;

/**
 * SharedPreferences 读写：文件名 + key；字符串没有值时返回 ""
 */
public class SharedPreferencesUtil {

    public static String getStringSharedPreferences(Context context, String name, String key) {
        // getString throws ClassCastException if the key holds a value of another type, so each
        // key must be read with the type it was written with.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setStringSharedPreferences(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean getBooleanSharedPreferences(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static long getLongSharedPreferences(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void setLongSharedPreferences(Context context, String name, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static int getIntSharedPreferences(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setIntSharedPreferences(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
