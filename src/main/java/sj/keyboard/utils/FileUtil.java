/*
 * Decodes a bitmap from a file in the app's assets.
 */
package sj.keyboard.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 读取 assets 里的图片，读不到时返回 null
     */
    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
        InputStream is = null;
        try {
            is = resources.getAssets().open(fileName);
            // decodeStream can also return null for data that is not an image.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream on every path, including after a return; a failed close is
            // ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
