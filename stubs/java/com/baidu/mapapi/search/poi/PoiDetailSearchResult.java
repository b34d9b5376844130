// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served; native): a result type of the POI
// search listener; this stand-in never produces one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
