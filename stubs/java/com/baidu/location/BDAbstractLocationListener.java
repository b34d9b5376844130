// Stand-in for the Baidu Location SDK (com.baidu.location, not served; native): receives position fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
