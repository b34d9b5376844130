/*
 * Shows a small draggable overlay window from a started service and remembers where the user left
 * it. onCreate builds the window's layout parameters and restores the saved x/y position.
 * onStartCommand adds the view once, and only when overlay permission is granted; it also
 * registers a bus callback that writes each received value into the time label. Dragging shifts
 * the layout params by the finger's movement, saves the new position and re-lays out the window.
 * onDestroy removes the view and unregisters the callback under the same class-name key.
 */
package sun.recover.module.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.log.Nlog;
import sun.recover.module.XBus;
import sun.recover.utils.SharedPreferencesUtil;

public class XFloatWindow extends Service {
    /**
     * Null until the overlay is actually added, so it doubles as the "already shown" guard and
     * tells onDestroy whether there is a view to remove.
     */
    View mainView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Only a starting value: onCreate replaces it with a dimension in pixels, which the touch
     * listener compares finger travel against.
     */
    private float limit = 25f;
    /**
     * FLOAT is the preferences file and XVALUE/YVALUE are the keys read in getSharePerValue and
     * written in putShareXyValue; renaming them loses previously saved positions.
     */
    public final String XVALUE = "xvalue";
    public final String FLOAT = "float";
    public final String YVALUE = "yvalue";
    @Override
    public void onDestroy() {
        // 未获得悬浮窗权限时没有添加过视图
        if (mainView != null) {
            // windowManager is set in onCreate, so it is non-null whenever a view was added.
            windowManager.removeView(mainView);
        }
        // The key must match the one passed to addnRxObject, or the callback would keep pointing
        // at the destroyed service's label.
        XBus.getNRxbus().removenRxObject(XFloatWindow.class.getSimpleName());
        Nlog.show("XFloatWindow:onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // getDimension converts the resource to pixels for the current density, matching the pixel
        // units of raw touch coordinates.
        limit = getResources().getDimension(R.dimen.ten20);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O, overlays from other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use the system-alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner, which both
        // the saved values and the drag arithmetic assume.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Not focusable keeps key input with the app underneath; not touch-modal lets touches
        // outside the small window pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = (int)getResources().getDimension(R.dimen.ten60);
        layoutParams.height = (int)getResources().getDimension(R.dimen.ten70);
        // Must run after layoutParams is created, since it writes into it.
        getSharePerValue();
    }
    public void getSharePerValue(){
        layoutParams.x = SharedPreferencesUtil.getIntSharedPreferences(getApplicationContext(),FLOAT,XVALUE);
        layoutParams.y = SharedPreferencesUtil.getIntSharedPreferences(getApplicationContext(),FLOAT,YVALUE);
        // A value of 0 is taken to mean no saved position, so a window dragged to exactly x = 0
        // reopens at the default; on a 1080-pixel-wide screen that default is 720.
        if(layoutParams.x ==0){
            layoutParams.x = (int) (SunApp.sunApp.getScreenWidth() * 2.0f / 3.0f);
        }
        if(layoutParams.y ==0){
            // The default y is also derived from screen width: 1080 * 5 / 6 gives 900.
            layoutParams.y = (int) (SunApp.sunApp.getScreenWidth() * 5.0f / 6.0f);
        }
    }
    /**
     * Called on every move event, so the stored position follows the window throughout a drag, not
     * only at its end.
     */
    public void putShareXyValue(int x,int y){
        SharedPreferencesUtil.setIntSharedPreferences(getApplicationContext(),FLOAT,XVALUE,x);
        SharedPreferencesUtil.setIntSharedPreferences(getApplicationContext(),FLOAT,YVALUE,y);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command calls this; the early return inside keeps repeated starts from
        // adding a second view.
        showFloatingCallVoiceWindow();
        return super.onStartCommand(intent, flags, startId);
    }
    private void showFloatingCallVoiceWindow() {
        if (mainView != null) {
            return;
        }
        // Below Android M, or without overlay permission, nothing is shown and mainView stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                mainView = LayoutInflater.from(this).inflate(R.layout.xfloat_window, null, false);
                LinearLayout mainFloat = mainView.findViewById(R.id.mainFloat);
                TextView tvTime = mainView.findViewById(R.id.tvTime);


                // The callback calls toString on whatever the bus delivers, so posted data must be
                // non-null.
                XBus.getNRxbus().addnRxObject(new XBus.NRxObject(
                        XFloatWindow.class.getSimpleName(), new  XBus.JPCallData(){
                    @Override
                    public void calldata(Object data) {
                        Nlog.show("-----------"+data.toString());
                        tvTime.setText(data.toString());
                    }}));
                mainFloat.setOnTouchListener(new FloatingOnTouchListener());
                ShadowDrawable.setShadowDrawable(mainFloat, Color.parseColor("#FFFFFF"), 5, Color.parseColor("#4d004786"),
                        8, 2, 2);
                // addView is what puts the window on screen with the position restored in
                // onCreate.
                windowManager.addView(mainView, layoutParams);
                windowManager.updateViewLayout(mainView, layoutParams);

            }
        }
    }
    /**
     * x/y hold the last raw touch point, for step-by-step movement; dx/dy keep the press point,
     * for measuring total travel against limit.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int dx;
        private int dy;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dx = (int) event.getRawX();
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    dy = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int upx = (int) event.getRawX() - dx;
                    int upy = (int) event.getRawY() - dy;
                    if (Math.abs(upx) < limit && Math.abs(upy) < limit) {
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Raw coordinates are screen-based, so moving the window does not distort the
                    // next delta; e.g. last y 500 and now 530 gives movedY 30, and a window at y
                    // 900 goes to 930.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    putShareXyValue(layoutParams.x,layoutParams.y);
                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }


}
