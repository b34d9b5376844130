/*
 * Binds a received image message row: optional time, avatar and name, then the image. Tapping the
 * image opens it through ImageClick, built with the activity that is current at bind time. Long
 * press goes to LongClickChat. The avatar's click target depends on whether the message is in a
 * group.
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
import sun.recover.im.media.ImageClick;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;

public class ViewHoldRxImage extends RecyclerView.ViewHolder {
    TextView rxTime;
    ImageView rxIcon;
    ViewGroup rxLayout;
    TextView rxName;
    ImageView rxImg;
    TextView rxMsg;
    public ViewHoldRxImage(@NonNull View itemView) {
        super(itemView);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxIcon =  itemView.findViewById(R.id.rxIcon);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxName =  itemView.findViewById(R.id.rxName);
        rxImg = itemView.findViewById(R.id.rxImg);
        rxMsg = itemView.findViewById(R.id.rxMsg);
    }

    /**
     * When isShow is false the time row is set to GONE. In a group the avatar opens the sender id,
     * otherwise the receiver id.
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
        // 打开选中图片
        rxImg.setOnClickListener(new ImageClick(dataDateBean, BaseStack.newIntance().currentActivity()));
        // 图片消息
        if (dataDateBean.getMsgType()==1){
            // The local, source and thumbnail URLs are handed together to
            // GlideImageToView.loadImageView. This happens only when msgType is 1; for any other
            // type no image is loaded here.
            GlideImageToView.loadImageView( dataDateBean.getLocalUrl(), dataDateBean.getSourceUrl(), dataDateBean.getThumUrl(),rxImg);
        }

        // 长按
        rxImg.setOnLongClickListener(new LongClickChat(dataDateBean));
    }
}
