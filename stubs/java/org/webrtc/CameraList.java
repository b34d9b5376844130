// Stand-in for native WebRTC (org.webrtc, not runnable on a JVM): only the members this app calls.
package org.webrtc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Camera names with their facing, shared by both enumerators. When the system reports no camera
 * (as on a JVM), a front and a back stand-in camera are listed.
 */
class CameraList implements CameraEnumerator {
  private final Map<String, Boolean> frontFacingByName = new LinkedHashMap<>();

  void add(String name, boolean frontFacing) {
    frontFacingByName.put(name, frontFacing);
  }

  void addStandInsIfEmpty() {
    if (frontFacingByName.isEmpty()) {
      add("Camera 0, Facing front, Orientation 270", true);
      add("Camera 1, Facing back, Orientation 90", false);
    }
  }

  @Override
  public String[] getDeviceNames() {
    return frontFacingByName.keySet().toArray(new String[0]);
  }

  @Override
  public boolean isFrontFacing(String deviceName) {
    return Boolean.TRUE.equals(frontFacingByName.get(deviceName));
  }

  @Override
  public boolean isBackFacing(String deviceName) {
    return Boolean.FALSE.equals(frontFacingByName.get(deviceName));
  }

  @Override
  public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    if (!frontFacingByName.containsKey(deviceName)) {
      return null;
    }
    return new CameraCapturer(deviceName, eventsHandler, this);
  }
}
