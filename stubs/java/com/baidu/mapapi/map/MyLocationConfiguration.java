// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): how the "my location" point is
// shown; this plain map always draws it as a dot.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
