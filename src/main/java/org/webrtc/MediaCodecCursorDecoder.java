/*
 * Native code calls OnIncomingCursorData with cursor geometry and pixel bytes; the Java body is
 * empty.
 */
package org.webrtc;

public class MediaCodecCursorDecoder {
  @CalledByNativeUnchecked
  public void OnIncomingCursorData(int x, int y, int w, int h,
                            int screen_width, int screen_height, int spot_x,
                            int spot_y, boolean cursor_changed, byte[] buf) {
  }
}
