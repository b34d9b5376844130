/*
 * Finds the device's cameras and sorts them into front and back facing. It uses the Camera2
 * CameraManager on API 21 and later, and the legacy Camera API otherwise. The static helpers
 * answer one question per call and touch no instance state. updateAllDeviceName fills this
 * instance's device list with one entry per camera, labelled front or back. The change listener
 * passed to the constructor is only stored.
 */
package com.obravex.mediasdk.device;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.util.AndroidException;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.Camera2Enumerator;
import org.webrtc.Logging;

public class AMRTCMediaDeviceManager {

    /**
     * Filled only by updateAllDeviceName, which appends without clearing, so each call adds every
     * camera again.
     */
    private List<AMRTCMediaDevice> mMediaDevics = new ArrayList<AMRTCMediaDevice>();
    private AMRTCMediaDeviceChangeEventListener mDeviceChangeListener;

    public AMRTCMediaDeviceManager(AMRTCMediaDeviceChangeEventListener deviceChangeEventListener) {
        this.mDeviceChangeListener = deviceChangeEventListener;

    }

    public List<AMRTCMediaDevice> getDeviceByType(int type){


        return  null;
    }

    public AMRTCMediaDevice getDeviceById(String id,int type){


        return null;
    }


    /**
     * 判断摄像头是否为后置
     */
    public static boolean isBackCamera(Context context, int id) {
        // Uses the legacy Camera API below API 21 or when WebRTC reports Camera2 unsupported. Here
        // id is the legacy camera index.
        if (Build.VERSION.SDK_INT < 21 || !org.webrtc.Camera2Enumerator.isSupported(context)) {
            android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                return true;
            }
        } else {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // On the Camera2 path the integer id is turned into a string and looked up as a
                // Camera2 camera id.
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(id));
                Integer deviceOrientation = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (deviceOrientation != null && deviceOrientation.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                    return true;
                }
            } catch (Exception e) {
                // Any lookup failure, such as an unknown id, reports not-back instead of throwing.
                return false;
            }
        }
        return false;
    }

    /**
     * 获取 默认前置和后置摄像头id
     */
    public static int[] getDefaultCameraIndex(Context context) {
        // -1 means no camera with that facing was found. It stays -1 if the device has none or the
        // Camera2 lookup throws.
        int frontCameraId = -1;
        int backCameraId = -1;
        if (Build.VERSION.SDK_INT < 21 || !org.webrtc.Camera2Enumerator.isSupported(context)) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            int n = android.hardware.Camera.getNumberOfCameras();
            for (int i = 0; i < n; ++i) {

                android.hardware.Camera.getCameraInfo(i, info);
                if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // Only the first camera with each facing is kept, so on a device with two back
                    // cameras the lower index wins.
                    if (backCameraId < 0)
                        backCameraId = i;
                } else if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (frontCameraId < 0)
                        frontCameraId = i;
                }
            }
        } else {
            CameraManager cameramanager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String[] cameraIds = cameramanager.getCameraIdList();
                int n = cameraIds.length;
                for (int i = 0; i < n; i++) {
                    String cameraId = cameraIds[i];
                    CameraCharacteristics cameraCharacteristics = cameramanager.getCameraCharacteristics(cameraId);
                    Integer deviceOrientation = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if (deviceOrientation != null) {
                        if (deviceOrientation == CameraMetadata.LENS_FACING_FRONT) {
                            if (frontCameraId < 0) {
                                // Stores the position in getCameraIdList, not the id string. For
                                // ids "0","1","2" facing back, front, back, the result is {1, 0}.
                                frontCameraId = i;
                            }
                        } else if (deviceOrientation == CameraMetadata.LENS_FACING_BACK) {
                            if (backCameraId < 0) {
                                backCameraId = i;
                            }
                        }
                    }
                }
            } catch (AndroidException ex) {
                // The failure is logged, and any indices found before the exception are still
                // returned.
                Logging.e("Camera2Enumerator", "Camera access exception: " + ex);
            }
        }
        // The order is fixed: element 0 holds the front camera and element 1 the back camera.
        return new int[]{frontCameraId, backCameraId};
    }


    /**
     * Chooses its branch by API level alone, without the Camera2 support check that both static
     * helpers use.
     */
    public void updateAllDeviceName(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            CameraManager cameramanager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String[] cameraIds = cameramanager.getCameraIdList();
                int n = cameraIds.length;
                for (int i = 0; i < n; i++) {
                    String cameraId = cameraIds[i];
                    CameraCharacteristics cameraCharacteristics = cameramanager.getCameraCharacteristics(cameraId);
                    boolean isFront = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT;
                    // Any facing other than front, including external, is labelled back.
                    String deviceName = isFront ? "front":"back";
                    AMRTCMediaDevice mediaDevice = new AMRTCMediaDevice(cameraId, deviceName, 1);
                    mMediaDevics.add(mediaDevice);

                }
            } catch (AndroidException ex) {
                Logging.e("Camera2Enumerator", "Camera access exception: " + ex);
            }

        } else {
            int n = android.hardware.Camera.getNumberOfCameras();
            for (int i = 0; i < n; i++) {
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(i, info);

                String deviceName = info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT ? "front":"back";
                // The legacy path uses the camera index as the device id string.
                AMRTCMediaDevice mediaDevice = new AMRTCMediaDevice(String.valueOf(i), deviceName, 1);
                mMediaDevics.add(mediaDevice);

            }


        }


    }


    public static interface AMRTCMediaDeviceChangeEventListener {
        void mediaDeviceChangeForAdd(boolean isAdd, AMRTCMediaDevice changeDevice);
    }


}
