package com.alibaba.alimeeting.uisdk.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Center crop to a square before rounding.
 */
public class RoundBitmapPreProcessor implements BitmapProcessor {


    /**
     * maskSize is one below the short edge, so both edges exceed it and a new bitmap is produced;
     * 300x200 becomes 199x199. A 1-pixel edge gives maskSize 0 and a null result.
     */
    @Override
    public Bitmap process(Bitmap bitmap) {
        int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // shrink 1 px to avoid displaying Gif image abnormally.
        Bitmap maskedBitmap = BitmapUtil.centerSquareScaleBitmap(bitmap, length - 1);
        bitmap.recycle(); // make sure release bitmap's reference strictly
        return maskedBitmap;
    }

}
