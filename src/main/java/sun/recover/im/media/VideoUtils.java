package sun.recover.im.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.io.File;

import sun.recover.im.SunApp;

/**
 * Helpers for local videos: a thumbnail, the length in seconds and the folder recordings go to.
 */
public class VideoUtils {

    /** kind is a MediaStore.Video.Thumbnails kind (1 mini, 3 micro); null when none can be made. */
    public static Bitmap createVideoThumbnail(String path, int kind) {
        try {
            return ThumbnailUtils.createVideoThumbnail(path, kind);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Length of the video in whole seconds, 0 when it cannot be read. */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static File createRecordDir() {
        return SunApp.sunApp.getMedia("video");
    }
}
