// Stand-in for the Baidu Location SDK (com.baidu.location, not served; native): start() reports one fix to
// the listeners on the main thread: the newest position the platform LocationManager knows,
// with its address from the platform Geocoder. When the device knows no position it reports
// the SDK's default map centre (Beijing).
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Thread(() -> {
            final BDLocation fix = locate();
            main.post(() -> {
                if (!started) return;
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
            });
        }, "LocationClient").start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm == null ? new ArrayList<String>() : lm.getProviders(true)) {
                if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) continue;
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            // no location permission
        }
        // These are the platform's raw coordinates, and the coordinate type set on the option is
        // ignored, whereas the SDK converts each fix to the requested type, such as bd09ll.
        double lat = best != null ? best.getLatitude() : 39.915;
        double lng = best != null ? best.getLongitude() : 116.404;
        String street = "", line = String.format(Locale.ROOT, "%.6f, %.6f", lat, lng);
        try {
            List<android.location.Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (found != null && !found.isEmpty()) {
                android.location.Address a = found.get(0);
                if (a.getThoroughfare() != null) street = a.getThoroughfare();
                if (a.getMaxAddressLineIndex() >= 0) line = a.getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder service
        }
        return new BDLocation(lat, lng, best != null ? best.getBearing() : 0f,
                best != null ? best.getAccuracy() : 0f, new Address(street, line));
    }
}
