// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): a marker drawn at a position,
// its image's bottom centre on the point, raised by yOffset pixels.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    final int yOffset;
    final BitmapDescriptor icon;

    Marker(LatLng position, int yOffset, BitmapDescriptor icon) {
        this.position = position;
        this.yOffset = yOffset;
        this.icon = icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) map.redraw();
    }
}
