// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/** Cameras of the camera2 API; the device names are the camera ids. */
public class Camera2Enumerator extends CameraList {

  public Camera2Enumerator(Context context) {
    CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    try {
      for (String id : manager.getCameraIdList()) {
        Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
        add(id, facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT);
      }
    } catch (Exception e) {
      Logging.e("Camera2Enumerator", "Camera access exception: " + e);
    }
    addStandInsIfEmpty();
  }

  public static boolean isSupported(Context context) {
    return Build.VERSION.SDK_INT >= 21 && context.getSystemService(Context.CAMERA_SERVICE) != null;
  }
}
