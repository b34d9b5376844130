/*
 * Binds an outgoing image message: send-status indicators, optional timestamp, own avatar, and the
 * picture with tap and long-press handlers. loadData applies the status first, then resets the
 * listeners for the current message. It then loads the picture through GlideImageToView from the
 * local, source and thumbnail URLs.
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
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.media.ImageClick;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxImage extends RecyclerView.ViewHolder {

    TextView tvMsg;
    TextView tvTime;
    ImageView sendImg;
    ImageView imgWarn;
    ProgressBar proSend;
    ImageView imgIcon;

    public ViewHoldTxImage( @NonNull View itemView) {
        super(itemView);
        tvTime = itemView.findViewById(R.id.tvTime);
        sendImg = itemView.findViewById(R.id.sendImg);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        proSend = itemView.findViewById(R.id.proSend);
        imgIcon = itemView.findViewById(R.id.imgIcon);
    }

    /**
     * Status 0 shows the progress bar, 1 hides both indicators, and any other value shows the
     * warning icon instead.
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
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        imgWarn.setOnClickListener(new RetryMsg(data));
        GlideImageToView.loadImgMe(imgIcon);
        // ImageClick receives the image view's own context rather than one stored in the holder.
        sendImg.setOnClickListener(new ImageClick(data, sendImg.getContext()));
        // The picture is reloaded only when msgType is 1. For any other value sendImg keeps
        // whatever it showed before, while its click and long-press listeners are still replaced.
        if (data.getMsgType() == 1) {
            GlideImageToView.loadImageView(data.getLocalUrl(), data.getSourceUrl(), data.getThumUrl(), sendImg);
        }
        sendImg.setOnLongClickListener(new LongClickChat(data));
    }


}
