/*
 * Backs a list of nearby places, with one row per item showing its address, its distance in whole
 * meters from a fixed own position, its area, and a check icon if selected. getView reuses
 * recycled rows through a holder kept in the view tag, and measures each distance with the
 * instance getDistance. The static GetDistance is a separate haversine helper in kilometers that
 * getView does not call.
 */
package sun.subaux.baidu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

import sun.recover.im.R;

public class MapAdapter extends BaseAdapter {

    /**
     * 地球半径(km)
     */
    public static double EarthRadiusKm = 6378.137;
    /**
     * Shared with the caller, not copied; selection flags are read from these items on every
     * redraw.
     */
    List<PoiItem> beanMapLocations;
    LatLng selfLocation;

    public MapAdapter(List<PoiItem> beanMapLocations, LatLng latLng) {
        this.beanMapLocations = beanMapLocations;
        selfLocation = latLng;
        if (beanMapLocations != null && beanMapLocations.size() > 0) {
            // Only the first item is marked; flags already set on other items are left as they
            // are.
            beanMapLocations.get(0).setSelect(true);
        }
    }

    @Override
    public int getCount() {
        return beanMapLocations.size();
    }

    @Override
    public Object getItem(int position) {
        return beanMapLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapHold mapHold;
        // A new row is inflated only when no recycled view is offered; its holder goes into the
        // tag so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_adapter, parent, false);
            mapHold = new MapHold();
            mapHold.tvTag = convertView.findViewById(R.id.tvTag);
            mapHold.tvTitel = convertView.findViewById(R.id.tvTitel);
            mapHold.ivSelect = convertView.findViewById(R.id.select_iv);
            convertView.setTag(mapHold);
        }
        mapHold = (MapHold) convertView.getTag();
        mapHold.tvTitel.setText(beanMapLocations.get(position).getAddress());
        // intValue truncates, so 1234.57 m shows as 1234.
        int ints = getDistance(beanMapLocations.get(position).getLocation().latitude,
                beanMapLocations.get(position).getLocation().longitude
                , selfLocation.latitude
                , selfLocation.longitude).intValue();
        mapHold.tvTag.setText(ints + "米|" + beanMapLocations.get(position).getArea());
        // GONE rather than INVISIBLE, so unselected rows give up the icon's space.
        mapHold.ivSelect.setVisibility(beanMapLocations.get(position).isSelect() ? View.VISIBLE : View.GONE);
        return convertView;
    }



    /**
     * 通过经纬度获取距离(单位：千米)
     *
     * @param lat1 纬度
     * @param lng1 经度
     * @param lat2 纬度
     * @param lng2 经度
     * @return 距离
     */
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = lat1 * (Math.PI / 180);
        double radLng1 = lng1 * (Math.PI / 180);
        double radLat2 = lat2 * (Math.PI / 180);
        double radLng2 = lng2 * (Math.PI / 180);
        double b = radLng2 - radLng1;
        double a = Math.pow(Math.sin((radLat2 - radLat1) / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2);
        // Haversine: two points on the equator one degree of longitude apart give a = sin²(0.5°),
        // c ≈ 0.017453 rad, result ≈ 111.32 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double result = EarthRadiusKm * c;
        return result;
    }

    /**
     * 通过经纬度获取距离(单位：米)，超过1千米时保留两位小数
     */
    public Double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = lat1 * (Math.PI / 180);
        double radLat2 = lat2 * (Math.PI / 180);
        double radLng1 = lng1 * (Math.PI / 180);
        double radLng2 = lng2 * (Math.PI / 180);

        double earthRadius = 6378.137;//地球半径(千米)
        //球面余弦公式计算两点距离(千米)
        double s = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLng2 - radLng1)) * earthRadius;
        double s1 = 1;
        // s is in kilometers. Below 1 km the meter value is returned unrounded, e.g. 0.5 km gives
        // 500.0. From 1 km on, 2.345678 km becomes 2345.678 m, formats as "2345.68" and parses
        // back to 2345.68.
        if (s < s1) {
            return s * 1000;
        }

        String formatStr = "%.2f";
        // Locale.US keeps a dot as decimal separator so Double.valueOf can parse the formatted
        // text.
        double result = Double.valueOf(String.format(Locale.US, formatStr, s * 1000));

        return result;
    }

    class MapHold {
        TextView tvTitel;
        TextView tvTag;
        ImageView ivSelect;
    }
}
