/*
 * Header bar that inflates a layout with a left title, a hidden center title, a right menu icon, a
 * video icon and a progress bar, and switches them for each home tab. The constructor registers
 * the view on the default EventBus so that posted EventBean messages toggle the progress bar on
 * the main thread, and destory() unregisters it. Tapping the right icon opens a popup menu whose
 * entries start group creation or a QR scan. The scan requests camera and then storage permission,
 * and it opens the capture screen only when both are already granted.
 */
package sun.recover.im.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sun.recover.bean.EventBean;
import sun.recover.im.R;
import sun.recover.im.act.CaptureActivity;
import sun.recover.im.act.creatergroup.BeanCreaterIm;
import sun.recover.im.act.creatergroup.CreaterImOrg;

public class HeadCommen extends FrameLayout {
    /**
     * These are request codes passed to requestPermissions and startActivityForResult, and the
     * hosting Activity gets them back in its result callbacks to tell the three requests apart.
     */
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;
    public static final int REQ_QR_CODE = 11002;
    TextView tvLeft;
    TextView tvCenter;
    ImageView imgRight;
    ImageView videoImg;
    ViewGroup viewGroup;

    private PopupWindow pWindow;
    /**
     * True while the menu is closed; showMenu clears it when it shows the popup and the dismiss
     * listener sets it back.
     */
    boolean  menuShow=true;
    public HeadCommen(Context context) {
        this(context, null);
    }

    public HeadCommen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadCommen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater myInflater = LayoutInflater
                .from(context);
        myInflater.inflate(
                R.layout.head_left, this);
        initview();
        // This registration pairs with destory(); until that is called, the default bus keeps a
        // reference to this view.
        EventBus.getDefault().register(this);
    }

    private void initview() {
        tvLeft = findViewById(R.id.head_tvTitle);
        tvCenter = findViewById(R.id.center_tvTitle);
        tvCenter.setVisibility(GONE);
        imgRight = findViewById(R.id.img_right);
        videoImg = findViewById(R.id.videoImg);
        viewGroup = findViewById(R.id.topHead);
        proSend = findViewById(R.id.proSend);
        imgRight.setOnClickListener(v -> showMenu(v));
    }
    ProgressBar proSend;
    public void setTvLeft(String content) {
        tvLeft.setText(content);
    }

    public void setTvCenter(String content) {
        tvCenter.setText(content);
    }

    /**
     * Every branch starts from the same visible state, so a hidden icon from the previous tab does
     * not carry over. Positions 0 to 2 set the tab title, and 1 and 2 also hide the menu icon. Any
     * other value, for example 3, hides the whole header group.
     */
    public void setHomeStatus(int position) {
        tvLeft.setVisibility(VISIBLE);
        tvCenter.setVisibility(GONE);
        imgRight.setVisibility(VISIBLE);
        viewGroup.setVisibility(VISIBLE);
        tvLeft.setText(getResources().getString(R.string.app_name));
        if (position == 0) {
            tvLeft.setText(getResources().getString(R.string.app_name));
        } else if (position == 1) {
            tvLeft.setText(getResources().getString(R.string.string_lianxr));
            imgRight.setVisibility(View.GONE);
        } else if (position == 2) {
            tvLeft.setText(getResources().getString(R.string.home_office));
            imgRight.setVisibility(View.GONE);
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the drop-down menu anchored to the given view.
     *
     * @param v
     */
    private void showMenu(View v) {
        // A new content view and PopupWindow are built on every tap.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.friend_menu_box, null);
        pWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.menu_createTeam).setOnClickListener(v1 -> {
            pWindow.dismiss();
            BeanCreaterIm beanCreaterIm = new BeanCreaterIm();
            beanCreaterIm.setFromType(0);
            // Starts group creation with fromType 0 and request code 100.
            CreaterImOrg.start(getContext(), beanCreaterIm, 100);
        });
        view.findViewById(R.id.qrScan).setOnClickListener(v1 -> {
            pWindow.dismiss();
            startQrCode();

        });
        // Being focusable and outside-touchable lets a tap outside close the popup, which fires
        // the dismiss listener and resets menuShow.
        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        pWindow.setOnDismissListener(() -> {
            menuShow=true;
        });
        if (pWindow != null) {
            if (menuShow) {
                menuShow = false;
                // The popup appears 25 pixels below the anchor's bottom edge with no horizontal
                // offset.
                pWindow.showAsDropDown(v, 0, 25);
            } else {
                pWindow.dismiss();
            }
        }
    }

    /**
     * Each failed permission check returns right after its request, so the scan does not start on
     * that tap and the user has to tap scan again after granting. The view's context must be an
     * Activity, because every call casts it to one.
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The toast shows only when the system says a rationale should be shown, but the
            // permission request is sent either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.CAMERA)) {
                Toast.makeText(getContext(), "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, REQ_PERM_CAMERA);
            return;
        }
        // 申请文件读写权限
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText((Activity) getContext(), "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_PERM_EXTERNAL_STORAGE);
            return;
        }
        // 二维码扫码
        Intent intent = new Intent((Activity) getContext(), CaptureActivity.class);
        ((Activity) getContext()).startActivityForResult(intent, REQ_QR_CODE);
    }

    public void destory() {
        EventBus.getDefault().unregister(this);
    }

    public void showVideoImg(int mode) {
        videoImg.setVisibility(mode);
    }

    public ImageView getVideoImg() {
        return videoImg;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // Any other content leaves the bar as it is. The content must be non-null, because equals
        // is called on it.
        if(event.getContent().equals("显示加载条")){
            proSend.setVisibility(View.VISIBLE);
        }else if(event.getContent().equals("隐藏加载条")){
            proSend.setVisibility(View.GONE);
        }
    }

}
