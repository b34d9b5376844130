// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map == null) return;
        map.overlays.remove(this);
        map.redraw();
        map = null;
    }
}
