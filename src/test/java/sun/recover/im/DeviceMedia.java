package sun.recover.im;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's media store for the launcher's "--media PATH" step (Robolectric's Android has none): the file is
 * copied where a device keeps it (pictures and videos in DCIM, other files in Download, both in external storage)
 * and listed in the "media" provider that the app's gallery picker queries for images and videos. The device's gallery
 * and camera app answer what the app asks of them (answer).
 */
public class DeviceMedia extends ContentProvider {
    private static DeviceMedia provider;
    private static final List<File> files = new ArrayList<>();

    /** Puts a copy of the file on the device; false when there is no such file. */
    public static boolean put(File source) {
        if (!source.isFile()) return false;
        String kind = kind(source);
        // in external storage, where the file picker looks (Robolectric's public folders lie outside it)
        File dir = new File(Environment.getExternalStorageDirectory(), kind == null ? Environment.DIRECTORY_DOWNLOADS : Environment.DIRECTORY_DCIM);
        File copy = new File(dir, source.getName());
        try {
            dir.mkdirs();
            Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        provider = Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY); // each test starts without
        files.add(copy);
        System.out.println("(on the device: " + copy + ")");
        return true;
    }

    /**
     * What the device's gallery and camera app hand back for a request the app starts for a result (RESULT_OK), or null
     * where the device has none for it: a pick of an image answers the newest image put; a crop writes the picture,
     * cut to the aspect and scaled to the size asked, where asked; an image capture writes a small photo where asked.
     */
    public static Intent answer(Intent asked) {
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            switch (String.valueOf(asked.getAction())) {
                case Intent.ACTION_PICK:
                    for (int k = files.size() - 1; k >= 0 && String.valueOf(asked.getType()).startsWith("image/"); k--) {
                        if ("images".equals(kind(files.get(k)))) return new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, k));
                    }
                    return null;
                case "com.android.camera.action.CROP":
                    Bitmap b = BitmapFactory.decodeFile(files.get((int) ContentUris.parseId(asked.getData())).getPath()); // one it handed out
                    int ax = asked.getIntExtra("aspectX", b.getWidth()), ay = asked.getIntExtra("aspectY", b.getHeight());
                    int w = Math.min(b.getWidth(), b.getHeight() * ax / ay), h = w * ay / ax;
                    b = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h);
                    b = Bitmap.createScaledBitmap(b, asked.getIntExtra("outputX", w), asked.getIntExtra("outputY", h), true);
                    write(output, DeviceCamera.jpeg(b));
                    return new Intent().setData(output);
                case MediaStore.ACTION_IMAGE_CAPTURE:
                    write(output, DeviceCamera.jpeg(DeviceCamera.frame(64, 48)));
                    return new Intent();
                default:
                    return null;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes where a Uri points: a file straight, a content Uri through its descriptor. */
    private static void write(Uri to, byte[] content) throws IOException {
        try (OutputStream out = "file".equals(to.getScheme()) ? new FileOutputStream(to.getPath())
                : new FileOutputStream(RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(to, "wt").getFileDescriptor())) {
            out.write(content);
        }
    }

    private static String kind(File f) {
        String n = f.getName().toLowerCase();
        if (n.matches(".*\\.(jpe?g|png|gif|webp|bmp)")) return "images";
        if (n.matches(".*\\.(mp4|3gp|mkv|webm|mov)")) return "video";
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        for (int k = files.size() - 1; k >= 0; k--) {
            File f = files.get(k);
            if (!f.isFile() || !uri.getPathSegments().contains(kind(f))) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns.DATA: row[i] = f.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.SIZE: row[i] = f.length(); break;
                    case MediaStore.MediaColumns.DATE_ADDED: row[i] = f.lastModified() / 1000; break;
                    default: row[i] = 0;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
