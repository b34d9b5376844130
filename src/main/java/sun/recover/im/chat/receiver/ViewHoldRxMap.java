/*
 * Binds a received location message row: optional time, an avatar with a profile click target, the
 * sender name, and a map. GlideImageToView.loadMap draws the map into the NMapView inside
 * rxLayout. Unlike the other received holders shown, it sets no long-press handler.
 */
package sun.recover.im.chat.receiver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sun.recover.im.R;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.utils.UtilsTime;
import sun.subaux.baidu.NMapView;

public class ViewHoldRxMap extends RecyclerView.ViewHolder {

    TextView rxTime;
    ImageView rxIcon;
    ViewGroup rxLayout;
    TextView rxName;
    NMapView mapView;
    TextView rxMsg;


    public ViewHoldRxMap(@NonNull View itemView) {
        super(itemView);
        rxTime = itemView.findViewById(R.id.rxTime);

        rxIcon =  itemView.findViewById(R.id.rxIcon);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxName =  itemView.findViewById(R.id.rxName);
        mapView= itemView.findViewById(R.id.rxmapview);
        rxMsg = itemView.findViewById(R.id.rxMsg);


    }

    /**
     * When isShow is true the formatted message time is shown; when false the row is set to GONE.
     * Group messages open the sender on avatar click, others the receiver id.
     */
    public void loadData(DbMsg dataDateBean, boolean isShow) {
        if (isShow) {
            rxTime.setText(UtilsTime.getStringTime(dataDateBean.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        } else {
            rxTime.setVisibility(View.GONE);
        }
        if (dataDateBean.isGroup()) {
            rxIcon.setOnClickListener(new SeeUserClick(dataDateBean.getSendId()));
        } else {
            rxIcon.setOnClickListener(new SeeUserClick(dataDateBean.getReceiId()));
        }
        GlideImageToView.loadImgIcon(rxIcon, dataDateBean);
        GlideImageToView.loadName(dataDateBean, rxName);
        // loadMap receives both the map view and its enclosing layout, with the data drawn from
        // dataDateBean.
        GlideImageToView.loadMap(dataDateBean,mapView,rxLayout);
    }
}
