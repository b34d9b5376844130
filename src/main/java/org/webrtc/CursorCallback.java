/*
 * Receives one decoded cursor image: position, size, row and pixel strides, hot-spot offsets,
 * alpha flag and bytes.
 */
package org.webrtc;

public interface CursorCallback {
  void onCursorDecoded(int ix, int iy, int widthPixels, int heightPixels,
                       int bytesPerRow, int bytesPerPixel, int hotLeftInPixels,
                       int hotTopInPixels, boolean useAlpha, byte[] imageData);
}
