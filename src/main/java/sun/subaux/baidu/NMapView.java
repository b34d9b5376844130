/*
 * Compound view that inflates a map card into itself and fills it from a BeanMap. setValue binds
 * the title, street and map, initMapView centres the map and own-location layer on the point, and
 * addMarker pins it. The map controller and the current marker are held in fields, so repeated
 * calls move a single marker and detaching clears overlays.
 */
package sun.subaux.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import sun.recover.im.chat.BeanMap;
import sun.recover.log.Nlog;

public class NMapView extends LinearLayout {
    BaiduMap baiduMap;
    /**
     * Built once per view and reused for every marker this view adds.
     */
    BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromResource(R.mipmap.map);

    public NMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two shorter constructors chain here with defStyleAttr 0, so the layout is inflated
        // exactly once whichever constructor is used.
        LayoutInflater.from(context).inflate(R.layout.map_view, this);
    }

    public NMapView(@NonNull Context context) {
        this(context, null);
    }

    public NMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (baiduMap != null) baiduMap.clear();
        super.onDetachedFromWindow();
    }

    /**
     * The map is set up before the texts. Each call replaces the marker; overlays are cleared
     * when the view is detached.
     */
    public void setValue(BeanMap beanMap){
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvTag = findViewById(R.id.tvTag);
        MapView mapView = findViewById(R.id.xmap);
        initMapView(mapView, beanMap);
        tvTitle.setText(beanMap.getAddress());
        tvTag.setText(beanMap.getStreet());
    }

    public void setOnclick(OnClickListener onclick){
        // Attached to the bgLayout child from the inflated layout, not to this view itself.
        findViewById(R.id.bgLayout).setOnClickListener(onclick);
    }

    public void initMapView(MapView mapView, BeanMap beanFriend) {
        baiduMap = mapView.getMap();
        // Latitude, longitude, accuracy and direction are parsed from strings, so each must hold a
        // number.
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


    /**
     * Last marker added; null until the first non-zero coordinate arrives.
     */
    private Marker mMarker;
    public void addMarker( LatLng latLng) {
            // Zero on either axis counts as no location, and the earlier marker, if any, stays
            // where it was.
            if (latLng.latitude == 0 || latLng.longitude == 0) return;
            Nlog.show("addMarker" + latLng.longitude + "----" + latLng.latitude);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions markerOptionsA = new MarkerOptions().position(latLng).yOffset(30).icon(bitmapA).draggable(true);
            //在地图上添加Marker，并显示
            if (mMarker != null) mMarker.remove();
            mMarker = (Marker) baiduMap.addOverlay(markerOptionsA);
            if (mMarker != null) mMarker.setPosition(latLng);
    }
}
