// Stand-in for the cjt2325 CameraView library (cjt.library.wheel:camera, not served): a
// JCameraView callback.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
