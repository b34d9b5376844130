/*
 * Mutable bean for one nearby-place list row; select is the only list state, the other fields
 * describe the place.
 */
package sun.subaux.baidu;

import com.baidu.mapapi.model.LatLng;

/**
 * 周边地点：地址、区域、距离、坐标，select 为列表中选中的一项
 */
public class PoiItem {
    private String address;
    private String area;
    private int distance;
    /**
     * Map SDK coordinate object; stays null until set.
     */
    private LatLng location;
    /**
     * Defaults to false; nothing here clears the other rows when one is selected, so single
     * selection is up to the caller.
     */
    private boolean select;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
