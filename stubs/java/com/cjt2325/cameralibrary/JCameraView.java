// Stand-in for the cjt2325 CameraView library (cjt.library.wheel:camera, not served): a plain
// camera view over android.hardware.Camera. A tap on the shutter takes a photo, holding it
// records a video with MediaRecorder; a camera that cannot be opened is reported as an error.
package com.cjt2325.cameralibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;

public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    // features: 257 capture only, 258 record only, 259 both
    private int features = 259;
    private int mediaQuality = 1600000;
    private String saveVideoPath;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    private final SurfaceView surfaceView;
    private final TextView tipView;
    private Camera camera;
    private boolean surfaceReady;
    private MediaRecorder recorder;
    private String videoFile;
    private boolean pressed;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        bottom.addView(tipView);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        Button left = new Button(context);
        left.setText("返回");
        left.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        Button shutter = new Button(context);
        shutter.setText("拍摄");
        shutter.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressed = true;
                if (features != 257) postDelayed(startRecord, 500);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                pressed = false;
                removeCallbacks(startRecord);
                if (recorder != null) finishRecord();
                else if (features != 258 && event.getAction() == MotionEvent.ACTION_UP) capture();
            }
            return true;
        });
        Button right = new Button(context);
        right.setText("选项");
        right.setOnClickListener(v -> {
            if (rightClickListener != null) rightClickListener.onClick();
        });
        bar.addView(left);
        bar.addView(shutter);
        bar.addView(right);
        bottom.addView(bar);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int state) {
        features = state;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setMediaQuality(int bitRate) {
        mediaQuality = bitRate;
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        rightClickListener = listener;
    }

    public void onResume() {
        if (camera != null) return;
        try {
            if (Camera.getNumberOfCameras() == 0) throw new RuntimeException("no camera");
            // Always opens camera 0, with the preview turned a fixed 90 degrees; the cjt2325 view
            // can also switch between the back and front cameras.
            camera = Camera.open(0);
            camera.setDisplayOrientation(90);
            if (surfaceReady) startPreview();
        } catch (RuntimeException e) {
            camera = null;
            if (errorListener != null) errorListener.onError();
        }
    }

    public void onPause() {
        stopVideo();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Stops a running recording and throws its file away. */
    public void stopVideo() {
        removeCallbacks(startRecord);
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        new File(videoFile).delete();
        if (camera != null) camera.lock();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError();
        }
    }

    private void capture() {
        if (camera == null || cameraListener == null) return;
        camera.takePicture(null, null, (data, cam) -> {
            // The photo goes to the listener at once, decoded as taken; the cjt2325 view first
            // shows it with confirm and cancel buttons.
            cameraListener.captureSuccess(BitmapFactory.decodeByteArray(data, 0, data.length));
        });
    }

    private final Runnable startRecord = new Runnable() {
        @Override
        public void run() {
            if (!pressed || camera == null) return;
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (errorListener != null) errorListener.AudioPermissionError();
                return;
            }
            File dir = new File(saveVideoPath == null ? getContext().getCacheDir().getPath() : saveVideoPath);
            dir.mkdirs();
            videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
            try {
                camera.unlock();
                recorder = new MediaRecorder();
                recorder.setCamera(camera);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setVideoEncodingBitRate(mediaQuality);
                recorder.setOrientationHint(90);
                recorder.setOutputFile(videoFile);
                recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
                recorder.prepare();
                // Recording runs until the shutter is released or cancelled, with no length limit,
                // unlike the cjt2325 view, which stops by itself at a set maximum duration.
                recorder.start();
                tipView.setText("录制中");
            } catch (Exception e) {
                stopVideo();
                if (errorListener != null) errorListener.onError();
            }
        }
    };

    private void finishRecord() {
        String url = videoFile;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            url = null;
        }
        recorder.release();
        recorder = null;
        camera.lock();
        android.graphics.Bitmap firstFrame = null;
        if (url != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(url);
                firstFrame = retriever.getFrameAtTime(0);
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // Called straight away, with url null when stopping failed; the cjt2325 view waits for the
        // user to confirm the clip first.
        if (cameraListener != null) cameraListener.recordSuccess(url, firstFrame);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
