/*
 * Base activity for the app's screens. Each instance joins the shared BaseStack on create; on
 * destroy it leaves the stack, drops its XBus entry and unregisters from EventBus if it
 * registered. A static counter, raised in onStart and lowered in onStop, marks when the app has
 * gone to the background, and the next onResume then restarts the service for a logged-in user.
 * Subclasses get header helpers that look up topHead, head_tvTitle, topimg and head_tvBeizhu in
 * their layout, a permission-request helper, and a main-looper handler that forwards to
 * baseHandleMessage.
 */
package sun.recover.im.act;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.easysocket.utils.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sun.recover.im.R;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.module.XBus;
import sun.recover.service.ServiceHandler;
import sun.recover.utils.Jutils;
import sun.subaux.oknet.MyOkHttp;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private boolean isEventBus = false;//设置默认没有注册eventBus 控制注销
    private boolean isAlive=false;
    /**
     * Shared by every BaseActivity instance: the number of activities between onStart and onStop.
     * When A opens B, B's onStart runs before A's onStop, so the count goes 1, 2, 1 and never
     * reaches 0.
     */
    private static int startedCount = 0;
    public boolean wasBackground = false;
    /**
     * True until the first onResume, so the status bar height is added to the header only once per
     * instance.
     */
    protected boolean isFs =true;
    /**
     * Bound to the main looper, so baseHandleMessage runs on the UI thread whichever thread sends
     * the message.
     */
    public Handler baseHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            baseHandleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseStack.newIntance().addActivity(this);
        Jutils.fullScreen(this);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // Sets a thread policy that permits every operation, so StrictMode flags nothing on
            // this thread.
            StrictMode.setThreadPolicy(policy);
        }
        // Gates runUiThread; it is cleared again in onDestroy.
        isAlive=true;


    }


    public void goBack(View view) {
        BaseStack.newIntance().popActivity();
    }

    protected int getStatusBarHeight() {// 获取状态栏高度
        // If the platform had no status_bar_height dimension, the identifier would be 0 and
        // getDimensionPixelSize would throw; onResume catches this through addTopHead.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = getResources().getDimensionPixelSize(resourceId);



        return height;// 返回值为像素
    }




    @Override
    protected void onDestroy() {
        if (baseHandle != null) {
            // Drops pending messages so baseHandleMessage cannot run on a destroyed screen.
            baseHandle.removeCallbacksAndMessages(null);
        }
        BaseStack.newIntance().removeActivity(this);
        XBus.getNRxbus().removenRxObject(BaseActivity.this.getClass().getSimpleName());
        if (isEventBus) {
            EventBus.getDefault().unregister(this);
        }
        isAlive=false;
        super.onDestroy();

    }
    public void addTopHead(){
        ViewGroup linearLayout = findViewById(R.id.topHead);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Example: a 48 px header with a 24 px status bar becomes 72 px. A second call would grow
        // it again.
        layoutParams.height += getStatusBarHeight();
        linearLayout.setLayoutParams(layoutParams);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 全面屏适配
        if(isFs) {
            try {
                // Cleared before the call, so a layout without topHead throws only once rather
                // than on every resume.
                isFs = false;
                addTopHead();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // wasBackground is only set in onPause or onStop, when no activity of the app is started.
        // The service is restarted only for a logged-in user.
        if(wasBackground){
            LogUtil.e("从后台回到前台,判断socket连接状态:");

            if(USerUtils.getLoginStatus()) {
                ServiceHandler.me();
                ServiceHandler.startService(this, 1, null);
            }



        }
        // Reset so that an ordinary resume, with no trip to the background, does not restart the
        // service.
        wasBackground = false;

    }
    private boolean isApplicationBroughtToBackground(){
        // True only when no activity of the app is in the started state.
        return startedCount == 0;
    }
    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }
    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        // Reaching 0 means the last started activity of the app has just stopped.
        if(isApplicationBroughtToBackground()) {
            wasBackground = true;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(isApplicationBroughtToBackground()) {
            wasBackground = true;
        }
    }
    /**
     * Empty hook for subclasses; called on the main thread with each message sent to baseHandle.
     */
    public void baseHandleMessage(Message message) {

    }

    public void setHeadleftTitle(String value) {
        TextView titel = findViewById(R.id.head_tvTitle);
        titel.setText(value);
    }

    @SuppressLint("ResourceAsColor")
    public void setBlackHead(String value){
        findViewById(R.id.topHead).setBackgroundColor(getResources().getColor(R.color.black));
        TextView titel = findViewById(R.id.head_tvTitle);
        titel.setText(value);
        titel.setTextColor(getResources().getColor(R.color.white));
        ((ImageView)findViewById(R.id.topimg)).setImageResource(R.mipmap.icon_fh2);
    }

    public void hideRightActive() {
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
    }
    int permissrequest =101;
    /**
     * Makes two passes. The first counts denied permissions and returns without a request when all
     * are granted. The second copies the denied ones into an array of exactly that size. Example:
     * CAMERA granted and RECORD_AUDIO denied gives a=1 and re={RECORD_AUDIO}. The request uses
     * code permissrequest.
     */
    public void checkPermission(String ... value){

        int a = 0;
        for (int i = 0; i < value.length; i++) {
            if(ActivityCompat.checkSelfPermission(this, value[i])!=PackageManager.PERMISSION_GRANTED){
                a++;
            }
        }
        if(a==0){
            return;
        }
        String[] re = new String[a];
        int b=0;
        for (int i = 0; i < value.length; i++) {
            if(ActivityCompat.checkSelfPermission(this, value[i])!=PackageManager.PERMISSION_GRANTED){
                re[b]=value[i];
                b++;
            }
        }
        ActivityCompat.requestPermissions(this,re,permissrequest);
    }

    /**
     * 注册EventBus
     */
    public void registerEventBus() {
        // The flag makes onDestroy unregister. EventBus rejects a subscriber class that has no
        // @Subscribe methods.
        isEventBus = true;
        EventBus.getDefault().register(this);

    }

    /**
     * Once the activity is destroyed the action is dropped. Otherwise runOnUiThread runs it at
     * once if already on the UI thread, or posts it.
     */
    public final void runUiThread(Runnable action){
        if(!isAlive){
            return;
        }
        runOnUiThread(action);
    }
    @Override
    public void finish() {
        // Asks MyOkHttp to cancel the requests tied to this activity before the screen closes.
        MyOkHttp.getInstance().cancel(this);
        super.finish();
    }

    public <T extends View> T getViewId(int id) {
        return findViewById(id);
    }

    public String getStringById(int id) {
        return getResources().getString(id);
    }
    @Override
    public void onClick(View v) {
        if(!Jutils.repetionClick(2000)){
            return;
        }

    }
}
