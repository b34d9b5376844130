/*
 * Binds a received video message row: optional time, avatar, name, a duration label and a preview
 * image. MyGlide.loadVideoImage loads the preview from the source URL. Tapping the layout runs
 * VideoPlayImf, and a long press goes to LongClickChat.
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
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.media.VideoPlayImf;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;
import sun.subaux.glide.MyGlide;

public class ViewHoldRxVideo extends RecyclerView.ViewHolder {
    TextView rxTime;
    ImageView rxIcon;
    TextView rxName;
    ViewGroup rxLayout;
    ImageView rxImgVideo;
    TextView rxVideoTime;


    public ViewHoldRxVideo(@NonNull View itemView) {
        super(itemView);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxIcon = itemView.findViewById(R.id.rxIcon);
        rxName = itemView.findViewById(R.id.rxName);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxImgVideo = itemView.findViewById(R.id.rxImgVideo);
        rxVideoTime = itemView.findViewById(R.id.rxVideoTime);
    }

    public void loadVideoData(DbMsg dbMsgRoom,boolean isShow) {
        if (isShow) {
            rxTime.setText(UtilsTime.getStringTime(dbMsgRoom.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        } else {
            rxTime.setVisibility(View.GONE);
        }
        GlideImageToView.loadImgIcon(rxIcon, dbMsgRoom);
        GlideImageToView.loadName(dbMsgRoom, rxName);
        rxLayout.setOnLongClickListener(new LongClickChat(dbMsgRoom));
        // This listener uses the current activity. It is replaced a few lines below by one built
        // with the layout's own context, so only that later one runs on tap.
        rxLayout.setOnClickListener(new VideoPlayImf( BaseStack.newIntance().currentActivity(),dbMsgRoom));

        // A media time of zero or less hides the duration label. Any positive value is shown as
        // formatted by UtilsTime.getVideoTime.
        if (dbMsgRoom.getMediaTime() <= 0) {
            rxVideoTime.setVisibility(View.GONE);
        } else {
            rxVideoTime.setVisibility(View.VISIBLE);
            rxVideoTime.setText(UtilsTime.getVideoTime(dbMsgRoom.getMediaTime()));
        }
        // A view keeps only its last click listener, so this VideoPlayImf, built with rxLayout's
        // context, is the one a tap runs.
        rxLayout.setOnClickListener(new VideoPlayImf(rxLayout.getContext(),dbMsgRoom));
        // 400 and 400 are passed as the size arguments of loadVideoImage.
        MyGlide.loadVideoImage(rxLayout.getContext(),rxImgVideo,dbMsgRoom.getSourceUrl(),400,400);
        // In a group the avatar opens the sender id, otherwise the receiver id.
        if (dbMsgRoom.isGroup()) {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsgRoom.getSendId()));
        } else {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsgRoom.getReceiId()));
        }
    }
}
