/*
 * Full-screen portrait capture screen that takes a photo or records a video with a JCameraView,
 * then hands the result back through setResult and finishes. onCreate configures the camera view
 * and registers its listeners. A captured photo is written to a JPEG by saveBitmap; a recording
 * returns its video path plus a saved first frame. Result code 101 carries only a picture, 102 a
 * video, and 103 reports a camera error, while the lifecycle callbacks are forwarded to the camera
 * view.
 */
package sun.recover.im.media;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.module.BaseStack;
import sun.recover.utils.T;

public class CameraActivity extends BaseActivity {

    private JCameraView jCameraView;

    private static final int REQUEST_CODE_PERMISSIONS = 101;
    private static final int REQUEST_CODE_SETTING = 300;


    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA

    };

    private String TAG = "CameraActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_camera);
        jCameraView = findViewById(R.id.jcameraview);

        // Passes the audio and camera permissions to the base activity's checkPermission before
        // the camera view is configured.
        addPermission();
        File file = VideoUtils.createRecordDir();
        // Recordings are written into the directory returned by VideoUtils.createRecordDir.
        jCameraView.setSaveVideoPath(file.getAbsolutePath());

        jCameraView.setFeatures(259);
        jCameraView.setTip(getString(R.string.clicktakepiction));
        jCameraView.setMediaQuality(1600000);

        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                Intent intent = new Intent();
                // Code 103 with an empty intent tells the caller the camera failed; no path extras
                // are set.
                CameraActivity.this.setResult(103, intent);
                CameraActivity.this.finish();
            }

            @Override
            public void AudioPermissionError() {
                T.showShortToCenter(CameraActivity.this, "没有摄像/录音权限");
            }
        });

        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String url = saveBitmap(bitmap);
                Intent intent = new Intent();
                intent.putExtra("pic_path", url);
                CameraActivity.this.setResult(101, intent);
                CameraActivity.this.finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                // The first frame is saved through the camera library's FileUtil with an empty
                // folder argument, and its returned path goes under pic_path alongside video_path.
                String first = FileUtil.saveBitmap("", firstFrame);
                Intent intent = new Intent();
                intent.putExtra("pic_path", first);
                intent.putExtra("video_path", url);
                if (url != null) {
                    // A recording whose getLocalVideoDuration value is below 1 is returned with
                    // 101, the photo code, so the caller gets the first frame as a picture;
                    // anything longer returns 102.
                    if (VideoUtils.getLocalVideoDuration(url) < 1) {
                        CameraActivity.this.setResult(101, intent);
                    } else {
                        //视频
                        CameraActivity.this.setResult(102, intent);
                    }
                    CameraActivity.this.finish();
                } else {
                    T.show("发生错误");
                    // With no video path, no result is set, and the activity is removed through
                    // the app's activity stack instead of finish.
                    BaseStack.newIntance().popActivity();
                }
            }
        });


        //左边按钮监听
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // Finishing without setResult leaves the activity's default canceled result for
                // the caller.
                CameraActivity.this.finish();
            }
        });

        //右边按钮监听
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                Toast.makeText(CameraActivity.this, "Right", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current time to the millisecond (17
     * digits plus ".jpg") in a fixed images folder on external storage. Returns that path, or ""
     * on IOException.
     */
    public String saveBitmap(Bitmap b) {
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String filename = df.format(new Date()) + ".jpg";
        File vFile = new File(Environment.getExternalStorageDirectory() + "/com.property.palmtop/chat/images/ss", filename);
        // Missing parent folders are created; a file that already has this name is deleted so the
        // new image replaces it.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else if (vFile.exists()) {
            vFile.delete();
        }

        String jpegName = vFile.getPath();//拍照添加时间戳
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(jpegName);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // Closing the buffered stream also closes fout; the second close in finally does no
            // harm.
            bos.close();
            return jpegName;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From API 19, immersive sticky mode hides both the status and navigation bars, and they
        // reappear only briefly on a swipe; older versions get only the plain fullscreen flag.
        if (Build.VERSION.SDK_INT >= 19) {
            //      for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // 隐藏导航栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 隐藏导航栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);

        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jCameraView != null) {
            // The camera view is resumed and paused together with the activity.
            jCameraView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jCameraView != null) {
            jCameraView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jCameraView != null) {
            // Calls the camera view's stopVideo when the activity is destroyed.
            jCameraView.stopVideo();
        }

    }

    public void addPermission() {
        checkPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

}
