// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk, a vendor jar not on any registry):
// registration hands out a token of this install, kept in the app's preferences, and answers on
// the main thread. No push message ever arrives through it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "regId";
    /** The result code of a failed registration (invalid app id or key). */
    public static final int ERROR_INVALID_APP = 70000001;

    public interface OnRegisterListener {
        /** resultCode 0 = registered and regId is the token; otherwise regId is null. */
        void onRegister(int resultCode, String regId);
    }

    public static void registerPush(Context context, final String appId, final String appKey, final OnRegisterListener listener) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final int code;
        String token = null;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            code = ERROR_INVALID_APP;
        } else {
            code = 0;
            token = sp.getString(KEY_REG_ID, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_REG_ID, token).apply();
            }
        }
        final String regId = token;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegister(code, regId);
        });
    }

    public static String getRegId(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }

    public static void unregisterPush(Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REG_ID).apply();
    }
}
