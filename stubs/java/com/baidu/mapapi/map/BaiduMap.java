// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): the map model behind a MapView:
// status (centre and zoom), markers, the "my location" point and the listeners. Status changes
// are reported on the main thread after they are applied.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<>();
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    void redraw() {
        view.postInvalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        redraw();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the new status at once, with no animation, unlike the SDK, which animates the
        // map toward the new status.
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus s = update.status;
        status = new MapStatus(s.target != null ? s.target : status.target, Float.isNaN(s.zoom) ? status.zoom : s.zoom);
        redraw();
        final MapStatus now = statusForReport();
        main.post(() -> {
            if (statusListener == null) return;
            statusListener.onMapStatusChangeStart(now, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            statusListener.onMapStatusChange(now);
            statusListener.onMapStatusChangeFinish(now);
        });
    }

    /** The current status, with the screen point of its centre filled in. */
    MapStatus statusForReport() {
        MapStatus s = new MapStatus(status.target, status.zoom);
        s.screenX = view.getWidth() / 2;
        s.screenY = view.getHeight() / 2;
        return s;
    }

    void reportGesture(int phase) {
        if (statusListener == null) return;
        MapStatus now = statusForReport();
        if (phase == 0) statusListener.onMapStatusChangeStart(now, OnMapStatusChangeListener.REASON_GESTURE);
        else if (phase == 1) statusListener.onMapStatusChange(now);
        else statusListener.onMapStatusChangeFinish(now);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }
}
