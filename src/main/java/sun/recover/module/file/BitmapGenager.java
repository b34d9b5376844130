/*
 * Drawing helpers: two ways to measure a Paint's line height, and a 400x400 badge bitmap with a
 * string centred in bold white on a rounded rectangle. CircleView uses getFontHeight to centre its
 * percentage label. A private routine registers a file in the media store's video table and asks
 * the media scanner to scan it.
 */
package sun.recover.module.file;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class BitmapGenager {
    /**
     * Ascent is negative, so this is the positive line height without leading; ascent -28 and
     * descent 7 give 35.
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float getFontHeight2(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Top and bottom bound the tallest glyphs the font can draw, so this is at least as large
        // as getFontHeight.
        return fm.bottom - fm.top;
    }

    public static Bitmap GetRoundedCornerBitmap(String value) {
        Bitmap output;
        Canvas canvas;
        Bitmap bitmap;

        // output and bitmap are the same object; RGB_565 has no alpha, so the corners outside the
        // rounded rectangle stay black.
        bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565);
        output = bitmap;

        canvas = new Canvas(output);

        final Paint paint = new Paint();
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final float roundPx = 14;

        paint.setAntiAlias(true);
        canvas.drawRGB(0, 0, 0);
        paint.setColor(Color.parseColor("#ff2abef8"));
        // A third of the width, with integer division: 400 / 3 gives 133.
        paint.setTextSize(bitmap.getWidth() / 3);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        // center the text vertically and horizontally
        float y = (bitmap.getWidth() - (paint.descent() - paint.ascent())) / 2 - paint.ascent();
        // The measured text width is split evenly on both sides; a 100 px wide string starts at x
        // 150.
        float x = (bitmap.getWidth() - paint.measureText(value)) / 2;
        canvas.drawText(value, x, y, paint);
        return output;
    }

    private static void insertMedia(Context context, File picFile, String picMimeType) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, picFile.getAbsolutePath());
            values.put(MediaStore.Video.Media.MIME_TYPE, picMimeType);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // Any exception during the insert or the broadcast is caught and ignored.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picFile)));
        } catch (Exception e) {
        }
    }

}
