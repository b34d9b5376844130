// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): nearby search through the
// platform Geocoder (keyword inside the radius box, else the address of the centre); with no
// geocoder answer the centre itself is the one place found. Results arrive on the main thread.
package com.baidu.mapapi.search.poi;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;
    private OnGetPoiSearchResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option.location == null) return false;
        new Thread(() -> {
            final PoiResult result = new PoiResult(search(option));
            main.post(() -> {
                if (listener != null) listener.onGetPoiResult(result);
            });
        }, "PoiSearch").start();
        return true;
    }

    private List<PoiInfo> search(PoiNearbySearchOption o) {
        List<PoiInfo> found = new ArrayList<>();
        LatLng c = o.location;
        try {
            Geocoder geocoder = new Geocoder(ActivityThread.currentApplication(), Locale.getDefault());
            List<Address> list = null;
            if (o.keyword != null) {
                // Baidu's nearby search covers a circle of this radius, but here it becomes a
                // latitude/longitude box: 1000 m gives dLat = 1000 / 111000 ≈ 0.009°, and dLng is
                // widened by 1 / cos(latitude), so the corners lie about 1.41 times the radius
                // away.
                double dLat = o.radius / 111000.0, dLng = dLat / Math.max(0.01, Math.cos(Math.toRadians(c.latitude)));
                list = geocoder.getFromLocationName(o.keyword, PAGE_SIZE, c.latitude - dLat, c.longitude - dLng,
                        c.latitude + dLat, c.longitude + dLng);
            }
            if (list == null || list.isEmpty()) list = geocoder.getFromLocation(c.latitude, c.longitude, 1);
            if (list != null) {
                for (Address a : list) {
                    LatLng p = a.hasLatitude() && a.hasLongitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : c;
                    found.add(new PoiInfo(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName(),
                            a.getSubLocality() != null ? a.getSubLocality() : a.getLocality(), distance(c, p), p));
                }
            }
        } catch (Exception e) {
            // no geocoder service
        }
        // With this fallback the list is never empty, so PoiResult here never reports
        // RESULT_NOT_FOUND, while Baidu's search gives that error when nothing matches.
        if (found.isEmpty()) {
            found.add(new PoiInfo(String.format(Locale.ROOT, "%.6f, %.6f", c.latitude, c.longitude), "", 0, c));
        }
        return found;
    }

    private static int distance(LatLng a, LatLng b) {
        float[] r = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, r);
        return Math.round(r[0]);
    }

    public void destroy() {
        listener = null;
    }
}
