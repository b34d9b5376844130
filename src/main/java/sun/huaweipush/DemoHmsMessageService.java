/*
 * Receives HMS push callbacks. A message with a data payload is logged and passed to
 * startNewJobProcess, which only logs, and a notification payload has its body logged. A refreshed
 * token is posted through EventBean with type 1, the same type HuaweiPushHandler.getHuaweiToken
 * uses.
 */
package sun.huaweipush;

import android.text.TextUtils;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import sun.recover.bean.EventBean;

public class DemoHmsMessageService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.e("onMessageReceived is called");

        // Check if the message contains a data payload.
        if (remoteMessage.getData().length() > 0) {
            LogUtil.e("Message data payload: " + remoteMessage.getData());

            startNewJobProcess();

        }

        // Check if the message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtil.e("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void startNewJobProcess() {
        LogUtil.e("Start new job processing.");

    }

    private void processNow() {
        LogUtil.e("Processing now.");
    }

    @Override
    public void onNewToken(String token) {
        LogUtil.e("Refreshed token received");
        if (!TextUtils.isEmpty(token)) {
            EventBean.sendHuaweiEventBean(1, token);
        }
    }

}
