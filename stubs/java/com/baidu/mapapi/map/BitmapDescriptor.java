// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): a marker image, read from its
// drawable resource when the map first draws it.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    Bitmap getBitmap(Resources res) {
        if (bitmap == null) bitmap = BitmapFactory.decodeResource(res, resId);
        return bitmap;
    }
}
