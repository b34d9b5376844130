/*
 * Binds an outgoing video message: send-status indicators, optional timestamp, duration label, own
 * avatar, and a 400 by 400 thumbnail. loadVideoData rebuilds the retry, play (VideoPlayImf) and
 * long-press handlers for the current message. It then picks the thumbnail source: a local file
 * when the message has a local path, otherwise the source URL.
 */
package sun.recover.im.chat.send;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import sun.recover.im.R;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.media.VideoPlayImf;
import sun.recover.utils.UtilsTime;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxVideo extends RecyclerView.ViewHolder {

    TextView tvTime;
    ImageView imgIcon;
    ProgressBar proSend;
    ImageView imgWarn;
    ViewGroup videoLayout;
    TextView tvTimeb;
    ImageView imgVideo;

    /**
     * Status 0 shows the progress bar, 1 hides both indicators, and any other value shows the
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

    public ViewHoldTxVideo( @NonNull View itemView) {
        super(itemView);

        tvTime = itemView.findViewById(R.id.tvTime);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        proSend = itemView.findViewById(R.id.proSend);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        videoLayout = itemView.findViewById(R.id.videoLayout);
        tvTimeb = itemView.findViewById(R.id.tvTimeb);
        imgVideo = itemView.findViewById(R.id.imgVideo);
    }

    public void loadVideoData(DbMsg data, boolean isShow, String icon) {
        if (isShow) {
            tvTime.setText(UtilsTime.getStringTime(data.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        sendStatus(data.getMsgSendStatus());
        // A media time of zero or below, such as 0, hides the duration label. A positive value is
        // formatted by UtilsTime.getVideoTime and shown.
        if (data.getMediaTime() <= 0) {
            tvTimeb.setVisibility(View.GONE);
        } else {
            tvTimeb.setVisibility(View.VISIBLE);
            tvTimeb.setText(UtilsTime.getVideoTime(data.getMediaTime()));
        }

        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        //加载头像
        GlideImageToView.loadImgMe(imgIcon);
        imgWarn.setOnClickListener(new RetryMsg(data));
        // Both handlers sit on videoLayout, so taps and long-presses anywhere in that layout reach
        // them, not only those on imgVideo.
        videoLayout.setOnClickListener(new VideoPlayImf(videoLayout.getContext(),data));
        videoLayout.setOnLongClickListener(new LongClickChat(data));

        // A non-null localUrl always wins and is wrapped in a File. Only a null path falls back to
        // MyGlide.loadVideoImage with sourceUrl. Both calls request 400 by 400.
        if(data.getLocalUrl()!=null){
            MyGlide.loadLocalImage(videoLayout.getContext(),imgVideo,new File(data.getLocalUrl()),400,400);
        }else {
            MyGlide.loadVideoImage(videoLayout.getContext(),imgVideo,data.getSourceUrl(),400,400);
        }
    }
}
