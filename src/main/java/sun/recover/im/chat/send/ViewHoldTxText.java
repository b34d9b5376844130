/*
 * Binds an outgoing text message: send-status indicators, optional timestamp, own avatar, and the
 * message body rendered with expression spans. On every bind, loadData sets the status, time,
 * listeners and text in that order. This replaces any listeners left by the message the holder
 * showed before.
 */
package sun.recover.im.chat.send;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxText extends RecyclerView.ViewHolder {
    TextView tvMsg;
    TextView tvTime;
    ImageView imgWarn;
    ViewGroup bodyLayout;
    ProgressBar proSend;
    ImageView imgIcon;

    public ViewHoldTxText( @NonNull View itemView) {
        super(itemView);
        tvMsg = itemView.findViewById(R.id.sendMsg);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        bodyLayout = itemView.findViewById(R.id.bodyLayout);
        proSend = itemView.findViewById(R.id.proSend);
        imgIcon = itemView.findViewById(R.id.imgIcon);

    }

    /**
     * Status 0 shows the progress bar, 1 hides both indicators, and any other value shows the
     * warning icon; only these two views change.
     */
    public void sendStatus(int info){
        if (info == 0) {
            proSend.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.GONE);

        } else if(info==1){
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.GONE);
        }else {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.VISIBLE);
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
        //加载头像
        GlideImageToView.loadImgMe(imgIcon);
        // RetryMsg and LongClickChat each capture this message object, which is why they are
        // rebuilt on every bind rather than once in the constructor.
        imgWarn.setOnClickListener(new RetryMsg(data));
        tvMsg.setOnLongClickListener(new LongClickChat(data));
        // ExpressionUtil turns the raw text into a SpannableString. It uses the application
        // context from SunApp rather than the item view's context, and 14 is passed straight
        // through to it.
        SpannableString spannableString = ExpressionUtil.getExpressionString(SunApp.sunApp,data.getMsg(),14);
        tvMsg.setText(spannableString);
    }
}
