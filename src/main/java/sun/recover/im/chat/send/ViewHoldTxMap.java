/*
 * Binds an outgoing location message: send-status indicators, optional timestamp, own avatar, and
 * an NMapView filled from the message by GlideImageToView.loadMap. loadData applies the status,
 * then the time row, then the avatar listener and the two loads.
 */
package sun.recover.im.chat.send;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sun.recover.im.R;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.utils.UtilsTime;
import sun.subaux.baidu.NMapView;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxMap extends RecyclerView.ViewHolder {

    TextView tvMsg;
    TextView tvTime;
    NMapView nmapView;
    ImageView imgWarn;
    ProgressBar proSend;
    ImageView imgIcon;

    public ViewHoldTxMap( @NonNull View itemView) {
        super(itemView);
        tvTime = itemView.findViewById(R.id.tvTime);
        nmapView = itemView.findViewById(R.id.txMapView);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        proSend = itemView.findViewById(R.id.proSend);
        imgIcon = itemView.findViewById(R.id.imgIcon);
    }

    /**
     * Status 0 shows the progress bar, 1 hides both indicators, and every other value shows the
     * warning icon.
     */
    public void sendStatus(int info) {
        if (info == 0) {
            proSend.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.GONE);

        } else if (info == 1) {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.GONE);
        } else {
            imgWarn.setVisibility(View.VISIBLE);
            proSend.setVisibility(View.GONE);
        }
    }

    public void loadData(DbMsg data, boolean time) {
        sendStatus(data.getMsgSendStatus());
        if (time) {
            tvTime.setText(UtilsTime.getStringTime(data.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // Only the avatar gets a listener here. imgWarn has its visibility set by sendStatus but
        // no click handler, and the map view gets no long-press.
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));

        GlideImageToView.loadImgMe(imgIcon);
        GlideImageToView.loadMap(data, nmapView, nmapView);
    }


}
