// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): a point of interest tapped on
// the map (this plain map has none to tap).
package com.baidu.mapapi.map;

public final class MapPoi {
}
