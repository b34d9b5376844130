// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): a plain drawn map (no tiles): a
// grid around the centre, the markers and the "my location" dot. Dragging moves the centre,
// a tap reports the tapped point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(0xFFEDEAE2);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing here, unlike the SDK, where onPause pauses the map's rendering until onResume.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Screen pixels per degree at the current zoom (256-pixel world at zoom 0). */
    private double pixelsPerDegree() {
        // Projects linearly in degrees, without the Mercator stretch of the SDK's map, so points
        // far from the equator sit closer together vertically than on the real map.
        return 256 * Math.pow(2, map.status.zoom) / 360.0;
    }

    private float screenX(double lng) {
        return (float) (getWidth() / 2f + (lng - map.status.target.longitude) * pixelsPerDegree());
    }

    private float screenY(double lat) {
        return (float) (getHeight() / 2f - (lat - map.status.target.latitude) * pixelsPerDegree());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xFFD5D0C4);
        paint.setStrokeWidth(2);
        int step = Math.max(1, Math.min(getWidth(), getHeight()) / 6);
        for (int x = getWidth() / 2 % step; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (int y = getHeight() / 2 % step; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        for (Overlay o : map.overlays) {
            if (!(o instanceof Marker) || ((Marker) o).position == null) continue;
            Marker m = (Marker) o;
            float x = screenX(m.position.longitude), y = screenY(m.position.latitude) - m.yOffset;
            Bitmap b = m.icon == null ? null : m.icon.getBitmap(getResources());
            if (b != null) {
                canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight(), null);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(x, y - 16, 16, paint);
            }
        }
        MyLocationData d = map.myLocationData;
        if (map.myLocationEnabled && d != null) {
            float x = screenX(d.longitude), y = screenY(d.latitude);
            paint.setColor(0x332196F3);
            canvas.drawCircle(x, y, Math.max(12f, (float) (d.accuracy / 111000.0 * pixelsPerDegree())), paint);
            paint.setColor(0xFF2196F3);
            canvas.drawCircle(x, y, 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only single-pointer events are handled, so there is no pinch zoom, rotation or overlook
        // gesture, all of which the SDK's map view supports.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    map.reportGesture(0);
                }
                if (dragging) {
                    double ppd = pixelsPerDegree();
                    LatLng t = map.status.target;
                    map.status = new MapStatus(new LatLng(t.latitude + (e.getY() - lastY) / ppd,
                            t.longitude - (e.getX() - lastX) / ppd), map.status.zoom);
                    invalidate();
                    map.reportGesture(1);
                }
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.reportGesture(2);
                } else if (map.clickListener != null) {
                    double ppd = pixelsPerDegree();
                    LatLng t = map.status.target;
                    map.clickListener.onMapClick(new LatLng(t.latitude - (e.getY() - getHeight() / 2f) / ppd,
                            t.longitude + (e.getX() - getWidth() / 2f) / ppd));
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }
}
