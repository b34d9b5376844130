/*
 * Lets the user pick a location on a map and returns it to the calling screen as a BeanMap.
 * Location fixes arrive in MyLocationListener: the first fix records selfLocation, recenters the
 * map and starts a nearby POI search. Every search result goes to onGetPoiResult, which fills
 * allPoi and the list. Tapping a row selects one of those places, and the end of any map status
 * change starts a new search around the map centre. updataLocation turns the chosen place into
 * beanMap, but only once selfLocation is set. The confirm button returns beanMap with result code
 * MAPRSP, and onDestroy stops location updates and the search and tears down the map.
 */
package sun.subaux.baidu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.BeanMap;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;

public class BaiduMapView extends BaseActivity implements OnGetPoiSearchResultListener {
    RelativeLayout mapLayout;
    MapView mapView;
    ListView listView;
    ImageView ivCenter;
    MapAdapter mapAdapter;
    LocationClient mLocationClient;
    BaiduMap baiduMap;
    /**
     * MAPRSP is the result code passed to setResult when the user confirms a location.
     */
    public static int MAPREQ=2321,MAPRSP=2322;
    /**
     * Taken once, from the first fix, and never updated; updataLocation does nothing until it is
     * set, and its radius and direction go into every BeanMap built after that.
     */
    private BDLocation selfLocation;
    public boolean isFirstLoc = true; // 是否首次定位
    private BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromResource(R.mipmap.map);
    /**
     * Current nearby results; each successful search replaces the list, and the list row index is
     * used to pick entries from it.
     */
    List<PoiItem> allPoi;
    /**
     * The location returned on confirm; it stays null until the first fix has set selfLocation.
     */
    BeanMap beanMap;
    double latitude;
    double longitude;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each missing permission is requested on its own; the requests are asynchronous, so the
        // setup below runs before the user answers.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        setContentView(R.layout.testbaidu);
        mapLayout=findViewById(R.id.map_layout);
        mapView=findViewById(R.id.mapview);
        listView=findViewById(R.id.listview);
        ivCenter = this.findViewById(R.id.iv_center);
        // Cancel closes the screen through BaseStack without setting any result.
        findViewById(R.id.btnCancel).setOnClickListener((view)->{
            BaseStack.newIntance().removeActivityClass(BaiduMapView.class.getName());
        });
        BaiduMapView activity=this;
        findViewById(R.id.btnSure).setOnClickListener((view)->{
            // beanMap exists only after updataLocation has run with selfLocation set; before that,
            // confirm just logs and the screen stays open.
            if(activity.beanMap!=null){
                Intent  intent=new Intent();
                // The extra is keyed by this class's simple name, so the receiver must read it
                // with the same key.
                intent.putExtra(BaiduMapView.class.getSimpleName(),beanMap);
                activity.setResult(MAPRSP,intent);
                BaseStack.newIntance().removeActivityClass(BaiduMapView.class.getName());
            }else {
                Nlog.show("还未获取到位置信息");
            }
        });
        // baiduMap must be fetched before initLocation, which turns on the my-location layer of
        // this map and starts fixes.
        baiduMap=mapView.getMap();
        initLocation();
        baiduMap.setOnMapClickListener(listener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemSelected(position);
            }
        });
        mapStatus();
    }
    public void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        this.baiduMap.setMyLocationEnabled(true);
        // The POI search is created before start(), so it exists when the first fix triggers a
        // nearby search.
        initSearch();
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps

        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms span makes the client keep sending fixes; the listener recenters the map only
        // on the first one.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume and pause forwarded to it.
        mapView.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
            // Location updates stop first, then the search is destroyed, and the map is cleared
            // before its view is destroyed.
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            mPoiSearch.destroy();
            if(allPoi!=null){
                allPoi.clear();
            }
            if (baiduMap != null) {
                baiduMap.setMyLocationEnabled(false);
                baiduMap.clear();
            }
            if (mapView != null) {
                mapView.onDestroy();
                // With mapView null, fixes that arrive late return early in the listener.
                mapView = null;
            }

    }
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        Nlog.show("onGetPoiResult:"+(poiResult == null ? null : poiResult.error));
        // A null result or "not found" shows a toast and leaves allPoi, the list and beanMap as
        // they were.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // A new list replaces the old one, so rows from an earlier search are dropped.
            allPoi=new ArrayList<PoiItem>();
            for (PoiInfo poiInfo:poiResult.getAllPoi()){
                PoiItem poiItem= new PoiItem();
                poiItem.setAddress(poiInfo.getAddress());
                poiItem.setArea(poiInfo.getArea());
                poiItem.setDistance(poiInfo.getDistance());
                poiItem.setLocation(poiInfo.getLocation());
                allPoi.add(poiItem);
            }
            // The first result is preselected into beanMap, so after a map drag the returned place
            // becomes the first POI near the new centre.
            if(allPoi.size()>0){
                updataLocation(""+allPoi.get(0).getLocation().latitude
                        ,""+allPoi.get(0).getLocation().longitude
                        ,allPoi.get(0).getAddress()
                        ,allPoi.get(0).getArea());
            }

            // A search can finish before the first fix, for example one started by a map status
            // change; then no adapter is set and updataLocation does nothing.
            if (selfLocation!=null)
            {
                mapAdapter = new MapAdapter(allPoi, new LatLng(selfLocation.getLatitude(), selfLocation.getLongitude()));
                listView.setAdapter(mapAdapter);
            }
        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 关键字有歧义时不做处理
        }
    }
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    private PoiSearch mPoiSearch=null;

    private void initSearch(){
        // Results of every search come back to this activity's onGetPoiResult.
        mPoiSearch=PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }
    private void addsearchNearby(LatLng latLng){
        // Searches for the fixed keyword within 1000 m of latLng, first page only, with
        // radiusLimit keeping results inside that radius.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
                .keyword("写字楼")
                .location(latLng)
                .radius(1000)
                .pageNum(0)
                .radiusLimit(true)
                .scope(1);
        mPoiSearch.searchNearby(nearbySearchOption);
    }
    // 标记位置 可移动
    private Marker mMarker;
    public void addMarker(LatLng point) {
        // A point with either coordinate exactly 0 is skipped, e.g. (0, 116.4) adds no marker.
        if (point.latitude!=0&&point.longitude!=0){
            Nlog.show("addMarker"+point.longitude+"----"+point.latitude);
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .position(point)
                        .yOffset(30)
                        .icon(bitmapA).draggable(true);
                // The previous marker is removed first, so at most one marker stays on the map.
                if (mMarker != null) {
                    mMarker.remove();
                }
                mMarker=(Marker) baiduMap.addOverlay(option);
            if(mMarker!=null){
                 mMarker.setPosition(point);
            }

        }

    }
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;
            // Every fix updates these fields and the my-location dot, but only the first fix below
            // changes the selection.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Nlog.show(location.getAddress().street+"--location-"+location.getDirection()+"--la---"+latitude+"---"+longitude);

            // Accuracy is fixed at 30 instead of the fix's own radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(30)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(latitude)
                    .longitude(longitude).build();


            baiduMap.setMyLocationData(locData);
            // 当前状态
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, null);
            baiduMap.setMyLocationConfiguration(config);
            // 首次定位
            if (isFirstLoc) {
                // selfLocation must be set before updataLocation, which returns early without it.
                selfLocation =location;
                updataLocation(""+location.getLatitude(),""+location.getLongitude(),location.getAddress().address,location.getAddress().street);
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(19.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                // The first nearby search is centred on the first fix.
                addsearchNearby(ll);
            }
        }
    }

    // 点击完位置后刷新地图位置
    BaiduMap.OnMapClickListener listener=new BaiduMap.OnMapClickListener() {
        /**
         * 地图单击事件回调函数
         * @param point 点击的地理坐标
         */
        public void onMapClick(LatLng point) {
            // Recenters on the tapped point at zoom 19 without animation; the marker and beanMap
            // stay as they were.
            MapStatus  mMapStatus = new MapStatus.Builder().target(point)
                    .zoom(19f).build();
            // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            // 改变地图状态
            baiduMap.setMapStatus(mMapStatusUpdate);
        }
        /**
         * 地图内 Poi 单击事件回调函数
         * @param mapPoi 点击的 poi 信息
         */
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };

    // 点击listview刷新位置
    public void itemSelected(int position){
        // Every flag is cleared first so only the tapped row stays selected; position indexes
        // allPoi because the adapter was built over that same list.
        for (PoiItem p : allPoi) {
            p.setSelect(false);
        }
        allPoi.get(position).setSelect(true);
        LatLng ll =allPoi.get(position).getLocation();
        updataLocation(""+allPoi.get(position).getLocation().latitude,""+allPoi.get(position).getLocation().longitude,allPoi.get(position).getAddress(),allPoi.get(position).getArea());
        addMarker(ll);

        // The adapter is told to redraw so the new selection shows in the list.
        mapAdapter.notifyDataSetChanged();
    }

    // 拖动完位置后刷新地图位置
    public void mapStatus(){
        // Only the end of a status change is handled; the start and in-progress callbacks do
        // nothing.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // 从状态文本中解析中心点经纬度
                String statusStr = mapStatus.toString();
                // Each pattern captures the text between a label and the next line's label, e.g.
                // "target lat: 39.9" followed by a newline and "target lng" gives "39.9".
                String  regex="target lat: (.*)\ntarget lng";
                String  regex2="target lng: (.*)\ntarget screen x";
                String as=latlng(regex,statusStr);
                String obs=latlng(regex2,statusStr);
                // Double.parseDouble needs each extracted string to be a plain number.
                LatLng ll = new LatLng(Double.parseDouble(as),Double.parseDouble(obs));
                // A new search around the centre follows, and its first result replaces beanMap
                // through onGetPoiResult.
                BaiduMapView.this.addsearchNearby(ll);
            }
        });
    }
    /**
     * Builds a new BeanMap for each call from the given coordinates and texts plus selfLocation's
     * radius and direction as strings, e.g. a radius of 25.0 is stored as "25.0".
     */
    public void updataLocation(String latitude,String longitude,String address, String street){
        if (selfLocation != null) {
            beanMap=new BeanMap();
            beanMap.setAddress(address);
            beanMap.setAccuracy(selfLocation.getRadius()+"");
            beanMap.setDirection(selfLocation.getDirection()+"");
            beanMap.setLatitude(latitude);
            beanMap.setLongitude(longitude);
            beanMap.setStreet(street);
        }
    }
    /**
     * Returns group 1 of the last match in the text; if nothing matches, the input string comes
     * back unchanged.
     */
    private String latlng(String regexStr,String str){
        Pattern regex= Pattern.compile(regexStr);
        Matcher matcher=regex.matcher(str);
        while (matcher.find()){
            // str is reassigned, but the matcher keeps scanning the original text, so later
            // matches still come from it.
            str=matcher.group(1);
        }
        return str;
    }
}
