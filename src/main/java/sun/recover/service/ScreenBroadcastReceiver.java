/*
 * Logs every screen broadcast it gets. When the screen turns on while a user is logged in, it
 * calls ServiceHandler.startService with code 0 and no extra data.
 */
package sun.recover.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;

/**
 * 屏幕点亮/熄灭广播：点亮时已登录则检查 socket 连接（断开则重连）
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Nlog.show("屏幕广播:" + action);
        if (Intent.ACTION_SCREEN_ON.equals(action) && USerUtils.getLoginStatus()) {
            ServiceHandler.startService(context, 0, null);
        }
    }
}
