// Stand-in for BigImageViewPager (cc.shinichi.library, a modified fork, not served): the
// preview request. The fork is started without a context, so start() opens the preview from
// the application.
package cc.shinichi.library;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();

    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    private String folderName;
    private int minScale = 1, mediumScale = 3, maxScale = 5;
    private int zoomTransitionDuration = 200;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /**
     * In this stub the scale levels and the zoom duration are only stored and never read, while in
     * the library they set the preview's zoom steps and its zoom animation.
     */
    public ImagePreview setScaleLevel(int min, int medium, int max) {
        minScale = min;
        mediumScale = medium;
        maxScale = max;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int millis) {
        zoomTransitionDuration = millis;
        return this;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public int getIndex() {
        return index;
    }

    public void start() {
        if (imageInfoList == null || imageInfoList.isEmpty()) return;
        Context context = ActivityThread.currentApplication();
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
