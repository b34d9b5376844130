package sun.recover.im;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's media index for the app under Robolectric, which has none: a picture goes to the Pictures folder of
 * external storage, a video to Movies, any other file to Download (where the file picker lists them; Robolectric's
 * own public folders lie outside its external storage); and a MediaStore provider (authority "media") lists the
 * pictures and videos of those folders, as a device's media scanner would, for the gallery picker (MultiVideoSelectorActivity). Also the device's camera.
 */
public class DeviceMedia extends ContentProvider {
    private static final String[] PICTURES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private static final String[] VIDEOS = {".mp4", ".3gp", ".mkv", ".webm", ".mov"};

    /** Copies the file where a device keeps its kind and makes the media index answer; answers the copy. */
    public static File put(File source) throws IOException {
        String dir = kind(source.getName(), PICTURES) ? Environment.DIRECTORY_PICTURES
                : kind(source.getName(), VIDEOS) ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DOWNLOADS;
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File copy = new File(folder, source.getName());
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        return copy;
    }

    private static boolean kind(String name, String[] endings) {
        for (String e : endings) {
            if (name.toLowerCase().endsWith(e)) return true;
        }
        return false;
    }

    /**
     * The device's camera (use with @Config(shadows = ...) after ShadowCamera.addCameraInfo): a picture taken is a
     * real JPEG of a small grey frame (Robolectric's own camera hands over an empty array).
     */
    @Implements(android.hardware.Camera.class)
    public static class Camera extends ShadowCamera {
        @RealObject
        private android.hardware.Camera real;

        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                android.hardware.Camera.PictureCallback jpeg) {
            if (shutter != null) shutter.onShutter();
            Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPath() != null && uri.getPath().contains("/video/");
        File folder = new File(Environment.getExternalStorageDirectory(), video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        List<File> files = new ArrayList<>();
        File[] found = folder.listFiles();
        if (found != null) {
            for (File f : found) {
                if (f.isFile() && kind(f.getName(), video ? VIDEOS : PICTURES)) files.add(f);
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor c = new MatrixCursor(projection);
        for (File f : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns.DATA: row[i] = f.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.SIZE: row[i] = f.length(); break;
                    case MediaStore.MediaColumns.DATE_ADDED: row[i] = f.lastModified() / 1000; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = f.getName(); break;
                    default: row[i] = 0;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
