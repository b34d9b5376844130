package sun.xiaomipush;

import android.content.Context;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import sun.recover.bean.EventBean;

/**
 * Registers this device with Xiaomi push and reports the result as an XiaomiPushBean event:
 * status 0 with the token, or 1 with an empty token. SplashAct goes on to login on either.
 */
public class XiaomiPushHandler {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static volatile XiaomiPushHandler instance;

    private XiaomiPushHandler() {
    }

    public static XiaomiPushHandler me() {
        if (XiaomiPushHandler.instance == null) {
            synchronized (XiaomiPushHandler.class) {
                if (XiaomiPushHandler.instance == null) {
                    XiaomiPushHandler.instance = new XiaomiPushHandler();
                }
            }
        }
        return XiaomiPushHandler.instance;
    }

    public void initXiaomipush(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY, new MiPushClient.OnRegisterListener() {
            @Override
            public void onRegister(int resultCode, String regId) {
                LogUtil.e("xiaomi register:" + resultCode);
                if (resultCode == 0) {
                    EventBean.sendXiaomiEventBean(0, regId);
                } else {
                    EventBean.sendXiaomiEventBean(1, "");
                }
            }
        });
    }

    /** Registers again, e.g. after permissions were granted. */
    public void reInitPush(Context context) {
        initXiaomipush(context);
    }
}
