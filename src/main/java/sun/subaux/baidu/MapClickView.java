/*
 * Full-screen activity that shows one shared location. onCreate reads a BeanMap from the intent,
 * initMapView moves the map's own-location layer and camera to it, and addMarker pins it. The map
 * controller is kept in a field so onDestroy can clear overlays before the MapView itself is
 * destroyed.
 */
package sun.subaux.baidu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.BeanMap;
import sun.recover.log.Nlog;

public class MapClickView extends BaseActivity {
    MapView mapView;

    BaiduMap baiduMap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapclickview);
        setHeadleftTitle("位置信息");
        hideRightActive();
        mapView = findViewById(R.id.mapview);
        // The extra key is this class's simple name; if the sender used another key, beanFriend is
        // null.
        BeanMap beanFriend = getIntent().getParcelableExtra(MapClickView.class.getSimpleName());
        initMapView(mapView, beanFriend);
    }

    @Override
    protected void onDestroy() {
        if (baiduMap != null) baiduMap.clear();
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }


    public void initMapView(MapView mapView, BeanMap beanFriend) {
        baiduMap = mapView.getMap();
        // Coordinates, accuracy and direction arrive as strings and are parsed here, so each must
        // hold a number.
        LatLng latLng = new LatLng(Double.valueOf(beanFriend.getLatitude())
                , Double.valueOf(beanFriend.getLongitude()));

        MyLocationData locData = new MyLocationData.Builder().accuracy(Float.valueOf(beanFriend.getAccuracy()))
                .direction(Float.valueOf(beanFriend.getDirection())).latitude(latLng.latitude)
                .longitude(latLng.longitude).build();

        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationData(locData);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(20.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        addMarker(latLng);
    }


    public void addMarker( LatLng latLng) {
            // A coordinate of exactly 0 on either axis is treated as no location, so no marker is
            // placed.
            if (latLng.latitude == 0 || latLng.longitude == 0) return;
            Nlog.show("addMarker" + latLng.longitude + "----" + latLng.latitude);
            //构建Marker图标
            BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromResource(R.mipmap.map);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions markerOptionsA = new MarkerOptions().position(latLng).yOffset(30).icon(bitmapA).draggable(true);
            //在地图上添加Marker，并显示
            Marker mMarker = (Marker) baiduMap.addOverlay(markerOptionsA);
            // The marker is not kept in a field, so each call adds another one on top of earlier
            // ones.
            if (mMarker != null) mMarker.setPosition(latLng);
    }
}
