// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.util.Arrays;
import java.util.List;

/**
 * A camera that sends black frames of the requested size at the requested rate to its video
 * source, and reports opening, the first frame and closing to its events handler.
 */
class CameraCapturer implements CameraVideoCapturer {
  /**
   * Unlike the library's capturer, no camera or session is opened and the frames come from a
   * daemon thread, one about every 1000/framerate ms (framerate 0 counts as 1, so 1000 ms);
   * switching only swaps the stored name, keeping the started size and the same black frames.
   */
  private final CameraEventsHandler eventsHandler;
  private final CameraEnumerator enumerator;
  private volatile String cameraName;
  private VideoSource source;
  private Thread captureThread;
  private volatile boolean disposed;

  CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
    this.cameraName = cameraName;
    this.eventsHandler = eventsHandler;
    this.enumerator = enumerator;
  }

  /** Called by PeerConnectionFactory.createVideoSource. */
  synchronized void setSource(VideoSource source) {
    this.source = source;
  }

  @Override
  public synchronized void startCapture(final int width, final int height, final int framerate) {
    if (disposed || captureThread != null) return;
    if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
    final long intervalMs = 1000L / Math.max(1, framerate);
    captureThread = new Thread(new Runnable() {
      @Override
      public void run() {
        boolean first = true;
        while (!Thread.currentThread().isInterrupted()) {
          VideoSource target;
          synchronized (CameraCapturer.this) {
            target = source;
          }
          if (target != null) {
            target.onFrame(new VideoFrame(new I420BufferImpl(width, height), 0, System.nanoTime()));
          }
          if (first && eventsHandler != null) {
            eventsHandler.onFirstFrameAvailable();
          }
          first = false;
          try {
            Thread.sleep(intervalMs);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    }, "CameraCapturer");
    captureThread.setDaemon(true);
    captureThread.start();
  }

  @Override
  public void stopCapture() throws InterruptedException {
    Thread thread;
    synchronized (this) {
      thread = captureThread;
      captureThread = null;
    }
    if (thread != null) {
      thread.interrupt();
      thread.join();
      if (eventsHandler != null) eventsHandler.onCameraClosed();
    }
  }

  @Override
  public void dispose() {
    try {
      stopCapture();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    disposed = true;
  }

  @Override
  public void switchCamera(CameraSwitchHandler switchEventsHandler) {
    List<String> names = Arrays.asList(enumerator.getDeviceNames());
    if (names.size() < 2) {
      if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchError("No camera to switch to.");
      return;
    }
    switchCamera(names.get((names.indexOf(cameraName) + 1) % names.size()), switchEventsHandler);
  }

  @Override
  public void switchCamera(String name, CameraSwitchHandler switchEventsHandler) {
    if (disposed || !Arrays.asList(enumerator.getDeviceNames()).contains(name)) {
      if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchError("Camera " + name + " not found.");
      return;
    }
    cameraName = name;
    if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(name), name);
  }

  @Override
  public String getCameraName() {
    return cameraName;
  }
}
