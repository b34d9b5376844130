// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    private final String address;
    private final String area;
    private final int distance;
    private final LatLng location;

    public PoiInfo(String address, String area, int distance, LatLng location) {
        this.address = address;
        this.area = area;
        this.distance = distance;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    /** Metres from the search centre. */
    public int getDistance() {
        return distance;
    }

    public LatLng getLocation() {
        return location;
    }
}
