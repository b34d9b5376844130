// Stand-in for the cjt2325 CameraView library (cjt.library.wheel:camera, not served): a
// JCameraView callback.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
