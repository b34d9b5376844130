/*
 * Wraps HMS Push Kit calls behind one process-wide instance returned by me(). Results are posted
 * with EventBean.sendHuaweiEventBean, type 0 for the AAID and type 1 for the push token, with an
 * empty string when the call fails. Token and delete calls run on new threads because those HMS
 * calls block, while getHuaweiAAID and setPush use Task listeners. canHuaWeiPush reports whether
 * the EMUI API level is above 5.
 */
package sun.huaweipush;

import android.content.Context;
import android.text.TextUtils;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.push.HmsMessaging;

import java.lang.reflect.Method;

import sun.recover.bean.EventBean;

public class HuaweiPushHandler {
    private HmsInstanceId inst;
    /**
     * volatile lets the double-checked locking in me() publish a fully built instance to other
     * threads.
     */
    private static volatile HuaweiPushHandler instance;
    private HuaweiPushHandler() {}
    public static HuaweiPushHandler me(){
        if(HuaweiPushHandler.instance == null){
            // The second null check inside the lock stops two threads that both saw null from each
            // making an instance.
            synchronized (HuaweiPushHandler.class){
                if (HuaweiPushHandler.instance==null){
                    HuaweiPushHandler.instance = new HuaweiPushHandler();
                }
            }
        }
        return HuaweiPushHandler.instance;
    }

    public void initHuawei(Context activity){
        inst = HmsInstanceId.getInstance(activity);
    }
    public void getHuaweiAAID(Context context){

        Task<AAIDResult> idResult = HmsInstanceId.getInstance(context).getAAID();

        idResult.addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
            @Override
            public void onSuccess(AAIDResult aaidResult) {
                String aaid = aaidResult.getId();
                LogUtil.e("getAAID success:" + aaid);

                // Type 0 carries the AAID; a failure sends type 0 with an empty string, so a
                // listener gets a type 0 event either way.
                EventBean.sendHuaweiEventBean(0, aaid);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.e("getAAID failure:" + e.getMessage());
                EventBean.sendHuaweiEventBean(0, "");
            }
        });
    }
    public void deleteHuaweiAAID(Context context){
        new Thread() {
            @Override
            public void run() {
                try {
                    HmsInstanceId.getInstance(context).deleteAAID();
                    LogUtil.e("deleteAAID ok.");
                } catch (Exception e) {
                    LogUtil.e("deleteAAID failed!");
                }
            }
        }.start();
    }
    public void getHuaweiToken(Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_APP_ID";
                    String tokenScope  = "HCM";
                    // getToken blocks, so it runs on this thread. An empty token posts nothing,
                    // while an exception posts type 1 with an empty string.
                    String getToken = HmsInstanceId.getInstance(context).getToken(appId, tokenScope);

                    if(!TextUtils.isEmpty(getToken)) {
                        LogUtil.e("华为手机TOKEN：***");
                        EventBean.sendHuaweiEventBean(1, getToken);
                    }
                } catch (Exception e) {
                    LogUtil.e("getToken failed.", e.getMessage());
                    EventBean.sendHuaweiEventBean(1,"");
                }
            }
        }.start();
    }
    public void deleteToken(Context context){
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_APP_ID";
                    String tokenScope = "HCM";
                    HmsInstanceId.getInstance(context).deleteToken(appId, tokenScope);
                    LogUtil.e("deleteToken ok.");
                } catch (Exception e) {
                    LogUtil.e("deleteToken failed.");
                }
            }
        }.start();
    }
    public Boolean canHuaWeiPush(){

        try {
            // android.os.SystemProperties is hidden from apps, so get(String) is called by
            // reflection; it is static, so the receiver passed to invoke is ignored.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            int apiLevel = Integer.parseInt((String) get.invoke(c,
                    "ro.build.hw_emui_api_level"));
            // Example: a level of 21 gives true. An empty or non-numeric property makes parseInt
            // throw, which lands in the catch and gives false.
            return apiLevel > 5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public void setPush(Context activity){
        // turnOnPush runs asynchronously; the listener only logs whether it succeeded.
        HmsMessaging.getInstance(activity).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    LogUtil.e("turnOnPush Complete");
                } else {
                    LogUtil.e("turnOnPush failed: ret=" + task.getException().getMessage());
                }
            }
        });
    }
}
