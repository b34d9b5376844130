/*
 * Keeps one lazily built instance per process, rooted at the first caller's cache directory. Each
 * key maps to a file named by the key's hash code. put overwrites that whole file with the UTF-8
 * bytes, and getAsString reads it back. Both methods lock on the instance, so within this process
 * a read never overlaps a write.
 */
package sun.recover.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 简单的文件缓存：每个 key 一个文件，放在 cache/ACache 下
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            // Only the first call's Context is used to find the directory, and later calls reuse
            // that instance.
            instance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return instance;
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 没有缓存时返回 null */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            // The buffer is sized to the file's length, which caps the cached value at what fits
            // in an int-sized array.
            byte[] b = new byte[(int) f.length()];
            int off = 0;
            int n;
            // One read may return fewer bytes than asked, so the loop keeps reading. It stops
            // early at end of file, and only the bytes actually read are decoded.
            while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) {
                off += n;
            }
            return new String(b, 0, off, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
