/*
 * Binds an outgoing voice message: send-status indicators, optional timestamp, a duration label,
 * own avatar, and a tap handler that plays or pauses audio. Playback state lives in the
 * AdPlayVoice singleton rather than in the holder, so every voice row shares one player.
 * loadimageData rebuilds the retry, avatar, long-press and tap listeners on every bind.
 */
package sun.recover.im.chat.send;

import android.view.View;
import android.view.ViewGroup;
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
import sun.recover.im.media.AdPlayVoice;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxVoice extends RecyclerView.ViewHolder {

    TextView tvTime;
    ImageView imgWarn;
    ProgressBar proSend;
    ViewGroup imgVoice;
    ImageView imgIcon;
    TextView tvTimeb;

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

    public ViewHoldTxVoice( @NonNull View itemView) {
        super(itemView);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        proSend = itemView.findViewById(R.id.proSend);
        imgVoice = itemView.findViewById(R.id.imgVoice);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        tvTimeb = itemView.findViewById(R.id.tvTimeb);
    }

    public void loadimageData(DbMsg dbMsgRoom, boolean isShow) {
        if (isShow) {
            tvTime.setText(UtilsTime.getStringTime(dbMsgRoom.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);

        }
        imgWarn.setOnClickListener(new RetryMsg(dbMsgRoom));
        sendStatus(dbMsgRoom.getMsgSendStatus());

        // The media time is cast to int and followed by a double-quote mark, so a value of 12
        // shows as 12".
        tvTimeb.setText(String.format("%d\"", (int) dbMsgRoom.getMediaTime()));
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        imgVoice.setOnLongClickListener(new LongClickChat(dbMsgRoom));
        // The lambda reads dbMsgRoom at tap time. Because the listener is replaced on every bind,
        // it refers to the message most recently bound to this holder.
        imgVoice.setOnClickListener(v -> {
            // While any playback is running, a tap pauses it instead of starting this message,
            // even if that audio belongs to another row. Otherwise a non-null localUrl goes to
            // playMusic, and only a null one falls back to playVoice with sourceUrl.
            if (!AdPlayVoice.getInstance().isRun()) {
                if (dbMsgRoom.getLocalUrl() != null) {
                    AdPlayVoice.getInstance().playMusic(dbMsgRoom.getLocalUrl(), v, 1,dbMsgRoom.getMsgId());
                } else {
                    AdPlayVoice.getInstance().playVoice(imgVoice.getContext(), v, dbMsgRoom.getSourceUrl(), 1,dbMsgRoom.getMsgId());
                }
            } else {
                AdPlayVoice.getInstance().pause();
            }
        });
        GlideImageToView.loadImgMe(imgIcon);
    }
}
