package sun.recover.im;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's camera (Robolectric's own hands over an empty array for a picture): a picture taken is a real JPEG of
 * a grey frame of the camera's picture size. A recorder filming from it (Robolectric's writes nothing) leaves at stop
 * a file in the place asked, with the first frame and the time recorded for the media retriever; there is no encoder
 * here, so the file is an MP4 of the time recorded whose media data is that frame as a JPEG; a voice note's recorder
 * leaves silence. Used as shadows (the launcher's config, tests' own);
 * ShadowCamera.addCameraInfo gives the device the camera.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    @RealObject
    private Camera real;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = real.getParameters().getPictureSize();
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(jpeg(frame(size.width, size.height)), real);
    }

    /** A grey frame (there is no lens here). */
    public static Bitmap frame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        return frame;
    }

    public static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** An MP4 of the length (ms) whose media data is the frame: ftyp, moov with its movie header (mvhd), mdat. */
    public static byte[] mp4(byte[] frame, long length) {
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + 108 + 8 + frame.length);
        b.putInt(16).put("ftypisom".getBytes()).putInt(0x200);
        b.putInt(8 + 108).put("moov".getBytes());
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) length); // ms
        b.putInt(0x10000).putShort((short) 0x100).position(b.position() + 10 + 36 + 24); // rate, volume; matrix left 0
        b.putInt(2); // next track id
        b.putInt(8 + frame.length).put("mdat".getBytes()).put(frame);
        return b.array();
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            if (getCamera() == null) { // a voice note: silence (no microphone here), AMR's header and a no-data frame each 20 ms
                java.io.File note = new java.io.File(getOutputPath());
                byte[] amr = new byte[6 + (int) (SystemClock.uptimeMillis() - started) / 20];
                System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
                java.util.Arrays.fill(amr, 6, amr.length, (byte) 0x7C);
                try {
                    if (!note.exists()) Files.write(note.toPath(), amr);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
            Bitmap first = frame(320, 240);
            try {
                Files.write(Paths.get(getOutputPath()), mp4(jpeg(first), SystemClock.uptimeMillis() - started));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(SystemClock.uptimeMillis() - started));
            ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 0, first);
        }
    }
}
