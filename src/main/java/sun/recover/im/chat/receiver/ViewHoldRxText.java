/*
 * Binds a received text message row: optional time, avatar, sender name and the message text. The
 * text is turned into a SpannableString by ExpressionUtil.getExpressionString before display.
 * Long-pressing the text goes to LongClickChat.
 */
package sun.recover.im.chat.receiver;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.utils.UtilsTime;

public class ViewHoldRxText extends RecyclerView.ViewHolder {
    TextView rxTime;
    ImageView rxIcon;
    ViewGroup rxLayout;
    TextView rxName;
    TextView rxMsg;


    public ViewHoldRxText(@NonNull View itemView) {
        super(itemView);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxIcon = itemView.findViewById(R.id.rxIcon);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxName = itemView.findViewById(R.id.rxName);
        rxMsg = itemView.findViewById(R.id.rxMsg);
    }

    /**
     * Listeners are reassigned on each bind because the holder is reused across messages. Group
     * messages open the sender on avatar click, private ones the receiver id.
     */
    public void loadData(DbMsg dbMsgRoom, boolean isShow) {
        if (isShow) {
            rxTime.setText(UtilsTime.getStringTime(dbMsgRoom.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        } else {
            rxTime.setVisibility(View.GONE);
        }
        GlideImageToView.loadImgIcon(rxIcon, dbMsgRoom);
        GlideImageToView.loadName(dbMsgRoom, rxName);
        if (dbMsgRoom.isGroup()) {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsgRoom.getSendId()));
        } else {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsgRoom.getReceiId()));
        }
        rxMsg.setOnLongClickListener(new LongClickChat(dbMsgRoom));

        // The application context is used here instead of the row's context, and 14 is passed as
        // the size argument.
        SpannableString spannableString = ExpressionUtil.getExpressionString(SunApp.sunApp, dbMsgRoom.getMsg(), 14);
        rxMsg.setText(spannableString);
    }


}
