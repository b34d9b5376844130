package com.alibaba.alimeeting.uisdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapUtil {

    /**
     * load rounded avatar bitmap to imageview by each url.
     *
     * @param avatarUrl
     * @param avatarImageView
     * @param mContext
     */
    public static void loadRoundAvatar(@Nullable String avatarUrl,
                                       @Nullable ImageView avatarImageView, @NonNull Context mContext) {
        // Without a view there is nothing to display into. A null URL is still passed on, and
        // AVATAR_OPTIONS shows the default avatar for it.
        if (avatarImageView == null) {
            return;
        }
        ImageLoaderAgent.getImageLoader(mContext).displayImage(avatarUrl, avatarImageView, ImageLoaderAgent.AVATAR_OPTIONS);
    }


    /**
     * @param os       target queryBitmap
     * @param maskSize long edge size of scale queryBitmap(default is short edge), which was centerCropped in the middle.
     * @return the center-cropped square bitmap, or null for invalid input
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap os, int maskSize) {
        if (os == null || maskSize <= 0) {
            return null;
        }

        Bitmap nBitmap = os;
        int widthOrg = os.getWidth();
        int heightOrg = os.getHeight();
        // Scales so the short edge equals maskSize, then crops the centered square. Example:
        // 400x200 with maskSize 100 gives s = 200, scales to 200x100 and crops at x=50, y=0 to
        // 100x100. If either edge is at most maskSize, the input itself is returned, possibly
        // non-square.
        if (widthOrg > maskSize && heightOrg > maskSize) {

            // Integer division truncates, so s may be one pixel short of the exact ratio.
            int s = Math.max(widthOrg, heightOrg) * maskSize / Math.min(widthOrg, heightOrg); // target long edge to scale.

            int width = widthOrg > heightOrg ? s : maskSize; // target width
            int height = widthOrg > heightOrg ? maskSize : s; // target height

            Bitmap bmp = Bitmap.createScaledBitmap(os, width, height, true);
            int retX = (width - maskSize) / 2; // x by bitmap coordinate system
            int retY = (height - maskSize) / 2; // y by bitmap coordinate system

            nBitmap = Bitmap.createBitmap(bmp, retX, retY, maskSize, maskSize);

            if (bmp != nBitmap) {
                bmp.recycle();
            }
        }
        return nBitmap;
    }
}
