// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

/** A camera capturer; the fork names the camera in switch results and switches by name. */
public interface CameraVideoCapturer extends VideoCapturer {
  interface CameraEventsHandler {
    void onCameraError(String errorDescription);

    void onCameraDisconnected();

    void onCameraFreezed(String errorDescription);

    void onCameraOpening(String cameraName);

    void onFirstFrameAvailable();

    void onCameraClosed();
  }

  interface CameraSwitchHandler {
    void onCameraSwitchDone(boolean isFrontCamera, String cameraName);

    void onCameraSwitchError(String errorDescription);
  }

  /** Switches to the next camera. */
  void switchCamera(CameraSwitchHandler switchEventsHandler);

  void switchCamera(String cameraName, CameraSwitchHandler switchEventsHandler);

  String getCameraName();
}
