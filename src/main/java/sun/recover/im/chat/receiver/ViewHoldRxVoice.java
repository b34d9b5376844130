/*
 * Binds a received voice message row and handles its playback. The row shows the duration and an
 * unread dot while voiceRead is 0. A tap marks the message read in storage and hides the dot on
 * the main thread. It then starts or pauses playback through the shared AdPlayVoice instance.
 * Local files play with playMusic; without a local path the source URL goes to playVoice.
 */
package sun.recover.im.chat.receiver;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sun.recover.im.R;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.media.AdPlayVoice;
import sun.recover.utils.UtilsTime;
import sun.subaux.sqlite.SQLiteUtils;

public class ViewHoldRxVoice extends RecyclerView.ViewHolder {
    TextView rxTime;
    ImageView rxIcon;
    TextView rxName;
    ViewGroup rxLayout;
    TextView rxVoiceTime;
    ImageView rxIsRead;


    public ViewHoldRxVoice(@NonNull View itemView) {
        super(itemView);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxIcon = itemView.findViewById(R.id.rxIcon);
        rxName = itemView.findViewById(R.id.rxName);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxVoiceTime = itemView.findViewById(R.id.rxVoiceTime);
        rxIsRead = itemView.findViewById(R.id.rxIsRead);
    }

    public void loadAudioData(DbMsg dbMsgRoom, boolean isShow) {
        if (isShow) {
            rxTime.setText(UtilsTime.getStringTime(dbMsgRoom.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        } else {
            rxTime.setVisibility(View.GONE);
        }

        // In a group the avatar opens the sender id, otherwise the receiver id.
        rxLayout.setOnLongClickListener(new LongClickChat(dbMsgRoom));
        if (dbMsgRoom.isGroup()) {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsgRoom.getSendId()));
        } else {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsgRoom.getReceiId()));
        }
        // The media time is cast to int before formatting, so any fraction is dropped. For
        // example, 12.7 shows as 12 followed by a double quote.
        rxVoiceTime.setText(String.format("%d\"", (int) dbMsgRoom.getMediaTime()));
        GlideImageToView.loadImgIcon(rxIcon, dbMsgRoom);
        GlideImageToView.loadName(dbMsgRoom, rxName);
        // A value of 0 means unheard and shows the dot; any other value hides it.
        if (dbMsgRoom.getVoiceRead() == 0) {
            rxIsRead.setVisibility(View.VISIBLE);
        } else {
            rxIsRead.setVisibility(View.GONE);
        }

        rxLayout.setOnClickListener(v -> {
            // 点击则表示已读

            if (dbMsgRoom.getVoiceRead() == 0) {
                dbMsgRoom.setVoiceRead(1);
                DbMsg.upDbMsg(dbMsgRoom);
                // Posting to the main looper keeps the dot change on the UI thread. Because the
                // click already runs there, the change applies on the next pass of the loop.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        rxIsRead.setVisibility(View.GONE);
                    }
                });
                SQLiteUtils.updateItem(dbMsgRoom, "msgid", dbMsgRoom.getMsgId());

            }
            // 是否正在播放中
            if (!AdPlayVoice.getInstance().isRun()) {
                if (dbMsgRoom.getLocalUrl() != null) {
                    AdPlayVoice.getInstance().playMusic(dbMsgRoom.getLocalUrl(), v, 1, dbMsgRoom.getMsgId());
                } else {
                    AdPlayVoice.getInstance().playVoice(rxLayout.getContext(), v, dbMsgRoom.getSourceUrl(), 1, dbMsgRoom.getMsgId());
                }
            } else {
                AdPlayVoice.getInstance().pause();
            }

        });

    }

}
