// Stand-in for the Baidu Location SDK (com.baidu.location, not served; native): one position fix.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final float direction, radius;
    private final Address address;

    BDLocation(double latitude, double longitude, float direction, float radius, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
        this.radius = radius;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Degrees clockwise from north. */
    public float getDirection() {
        return direction;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public Address getAddress() {
        return address;
    }
}
