// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): the map's centre and zoom.
// toString() prints the SDK's multi-line form, which sun.subaux.baidu.BaiduMapView parses.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    final LatLng target;
    final float zoom;
    int screenX, screenY;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target lat: " + target.latitude + "\n"
                + "target lng: " + target.longitude + "\n"
                + "target screen x: " + screenX + "\n"
                + "target screen y: " + screenY + "\n"
                + "zoom: " + zoom + "\n"
                + "rotate: 0.0\n"
                + "overlook: 0.0\n";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** Parts left unset keep the map's current value when the status is applied. */
        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
