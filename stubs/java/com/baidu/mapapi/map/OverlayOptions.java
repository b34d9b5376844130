// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): the description BaiduMap.addOverlay
// turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
