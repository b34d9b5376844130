/*
 * Splash screen that saves a device type based on the manufacturer and fetches a push token where
 * the vendor supports it. After a one-second delay it opens either the main screen or the password
 * login screen, depending on the saved login status. On Huawei devices the AAID is requested
 * first; its EventBus result triggers the token request, and the token result triggers the jump.
 * On Xiaomi devices push is started and missing permissions are requested, and the jump waits for
 * the Xiaomi token event. Other devices jump straight away, and a failed push step still leads to
 * startLogin.
 */
package sun.recover.im.act;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.cjt2325.cameralibrary.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import sun.huaweipush.HuaweiPushHandler;
import sun.recover.bean.EventBean;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.login.LoginPass;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.PermissionUtil;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.SystemUtil;
import sun.subaux.im.constants.ImConstants;
import sun.subaux.oknet.util.LogUtils;
import sun.xiaomipush.XiaomiPushHandler;

public class SplashAct extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashact);
        // Registers with EventBus before any push handler starts, so the AAID and token events can
        // reach the @Subscribe methods below.
        registerEventBus();
        String manufacture = SystemUtil.getManufacturer().toLowerCase();
        // Device type saved in preferences: 4 for Huawei, ImConstants.XIAO_MI for Xiaomi, and this
        // default of 2 for every other manufacturer.
        int type = 2;
        if (manufacture.contains("huawei")) {
            type = 4;
            SPFUtil.getInstance().setDeviceType(type);
            Nlog.show("华为手机登录");
            // Without Huawei push support a toast is shown and the jump starts at once, so no AAID
            // or token is saved.
            if (HuaweiPushHandler.me().canHuaWeiPush()) {
                HuaweiPushHandler.me().initHuawei(this);//初始化华为推送权限
                // The AAID result comes back as a HuaweiPushBean event of type 0, which
                // onTokenEvent handles.
                HuaweiPushHandler.me().getHuaweiAAID(this);
            } else {
                ToastUtil.getInstance()._short(this, "无法使用华为推送,直接登录");
                LogUtils.e("无法使用华为推送,直接登录");
                startLogin();
            }
        } else if (manufacture.contains("xiaomi")) {
            type = ImConstants.XIAO_MI;
            SPFUtil.getInstance().setDeviceType(type);
            Nlog.show("小米手机登录");
            XiaomiPushHandler.me().initXiaomipush(this);
            // Runtime permissions exist only from Android 6.0; the EasyPermissions callbacks at
            // the end report how this request turns out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionUtil.Companion.checkPermission(this)) {
                    PermissionUtil.Companion.requestPermission(this, "需要开启这些权限才能保证软件的正常运行", 0x64);
                }
            }

        } else {
            SPFUtil.getInstance().setDeviceType(type);
            startLogin();
        }
    }


    /**
     * Waits 1000 ms on the app handler. It then opens MainActivity (passing 333) if the user is
     * logged in, or LoginPass otherwise, and removes this splash from the activity stack. Each
     * call posts its own jump.
     */
    public void startLogin() {
        SunApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (USerUtils.getLoginStatus()) {
                    ActJumpUtils.nextAct(SplashAct.this, MainActivity.class, 333);
                } else {
                    ActJumpUtils.nextAct(SplashAct.this, LoginPass.class);
                }
                BaseStack.newIntance().removeActivity(SplashAct.class);
            }
        }, 1000);
    }


    /**
     * Runs on the main thread. Type 0 carries the AAID: when it is present it is saved and the
     * token is requested, and the token returns later as type 1. Type 1 saves the token when
     * present. Every outcome except a successful AAID ends in startLogin, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenEvent(EventBean.HuaweiPushBean event) {
        if (event.getType() == 0) {
            if (!TextUtils.isEmpty(event.getContent())) {
                LogUtil.e("华为AAID获取成功:" + event.getContent());
                SPFUtil.getInstance().setAAID(event.getContent());
                HuaweiPushHandler.me().getHuaweiToken(this);
            } else {
                LogUtil.e("华为AAID获取失败");
                startLogin();
            }
        } else if (event.getType() == 1) {
            if (!TextUtils.isEmpty(event.getContent())) {
                LogUtil.e("华为TOKEN值获取成功:" + event.getContent());
                SPFUtil.getInstance().setDeviceToken(event.getContent());
                startLogin();
            } else {
                LogUtil.e("华为TOKEN获取失败");
                startLogin();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXiaomiEvent(EventBean.XiaomiPushBean event) {
        // Status 0 saves the token and any other status only logs it. Both paths start the jump,
        // which on Xiaomi devices is triggered only from here.
        if (event.getStatus() == 0) {
            LogUtil.e("小米TOKEN值获取成功:" + event.getContent());
            SPFUtil.getInstance().setDeviceToken(event.getContent());
            startLogin();
        } else {
            LogUtil.e("小米TOKEN值获取失败:" + event.getContent());
            startLogin();
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        ToastUtil.getInstance()._short(this, "用户授权成功");
        String manufacture = SystemUtil.getManufacturer().toLowerCase();
        if (manufacture.contains("xiaomi")) {
            // Push is started again after permission is granted, on Xiaomi devices only.
            XiaomiPushHandler.me().reInitPush(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.getInstance()._short(this, "用户授权失败");
        // The app settings dialog opens only when a permission was denied permanently, because the
        // system will no longer show its own prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
