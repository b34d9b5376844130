// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import android.hardware.Camera;

/** Cameras of the legacy camera API. */
public class Camera1Enumerator extends CameraList {
  private final boolean captureToTexture;

  public Camera1Enumerator(boolean captureToTexture) {
    this.captureToTexture = captureToTexture;
    int count;
    try {
      count = Camera.getNumberOfCameras();
    } catch (RuntimeException e) {
      count = 0;
    }
    for (int i = 0; i < count; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
      add("Camera " + i + ", Facing " + (front ? "front" : "back") + ", Orientation " + info.orientation, front);
    }
    addStandInsIfEmpty();
  }
}
