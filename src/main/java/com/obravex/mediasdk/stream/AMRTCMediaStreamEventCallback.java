/*
 * Listener for a stream's creation result and for camera events, which AMRTCMediaStream relays
 * one-to-one from the WebRTC camera handler.
 */
package com.obravex.mediasdk.stream;

public interface AMRTCMediaStreamEventCallback {
  void onMediaStreamChange(AMRTCMediaStream mediaStream, AMRTCMediaStreamState amrtcMediaStreamState);
  void onCameraEvent(CameraEvent event);

  enum CameraEvent {
    CameraError,
    CameraDisconnected,
    CameraFreezed,
    CameraOpening,
    FirstFrameAvailable,
    CameraClosed
  }
}
