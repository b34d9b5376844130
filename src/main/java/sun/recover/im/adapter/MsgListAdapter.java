package sun.recover.im.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;
import sun.subaux.backstage.group.HttpGroupUtils;
import sun.subaux.glide.MyGlide;

/**
 * 消息列表-adapter
 */
public class MsgListAdapter extends RecyclerView.Adapter<MsgListAdapter.ViewHolder> {

    /**
     * Shared with the caller, not copied. Changes to it show only after the adapter is notified.
     */
    private List<MsgChat> msgList;
    private Context context;

    public MsgListAdapter(List<MsgChat> msgList) {
        this.msgList = msgList;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The Context comes from the first parent that inflates a row and is reused for every
        // later row and image load.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.msg_frg_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rows are recycled, so every bind must set each view's visibility and content again.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        MsgChat msgChat = msgList.get(position);
        // Reset on each bind, since a recycled row may still show the mention hint from an earlier
        // chat.
        viewHolder.aMe.setVisibility(View.GONE);//默认隐藏@我的提示
        viewHolder.tvTime.setText(UtilsTime.getTStringTime(msgChat.getTime()));
        //未读数量
        if (msgChat.getMsgCount() > 0) {
            viewHolder.tvCount.setVisibility(View.VISIBLE);
            viewHolder.tvCount.setText(String.valueOf(msgChat.getMsgCount()));
        } else {
            viewHolder.tvCount.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so each one captures this row's MsgChat.
        viewHolder.jumpItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BaseStack.newIntance().showFloatMenu(msgChat);
                // Consumes the long press, so the row's click does not open the chat too.
                return true;
            }
        });
        viewHolder.jumpItem.setOnTouchListener(new NPressColor());

        /**置顶状态**/
        isStick(msgList.get(position).isStick(), viewHolder.jumpItem);
        isNodistup(msgList.get(position).isNoDisturb(), viewHolder.disturb);
        /**跳到聊天**/
        jump(viewHolder.jumpItem, msgChat);
        // Single chat: name and avatar come from the local user record, keyed by the chat id as a
        // string.
        if (!msgChat.isRroup()) {
            /**单聊**/
            USer uSer = USer.getUSer(msgChat.getId() + "");
            if (uSer != null) {
                SpannableString spannableString = ExpressionUtil.getExpressionString(SunApp.sunApp, msgChat.getMsg(), 14);
                viewHolder.tvMsg.setText(spannableString);
                viewHolder.tvName.setText(TextUtils.isEmpty(uSer.getRealName()) ? "" : uSer.getRealName());
                MyGlide.displayImageRound(context, viewHolder.imgHead, uSer.getAvatar(), 5);
            } else {
                SpannableString spannableString = ExpressionUtil.getExpressionString(SunApp.sunApp, msgChat.getMsg(), 14);
                viewHolder.tvMsg.setText(spannableString);
            }

        } else {
            /**
             * 群聊：未读@并且不是我发的，显示@我的提示
             */
            if (msgChat.getType() == 7 && !msgChat.isMsgIsMe()) {
                viewHolder.aMe.setVisibility(View.VISIBLE);

            }
            BeanGroup beanGroup = BeanGroup.getDbBeanGroup(msgChat.getId() + "");
            // Messages from others are shown as "tagName:msg". Own messages and messages with no
            // tagName show the text alone.
            if (msgChat.getTagName() != null && !msgChat.isMsgIsMe()) {
                SpannableString spannableString = ExpressionUtil.getExpressionString(SunApp.sunApp, msgChat.getTagName() + ":" + msgChat.getMsg(), 14);
                viewHolder.tvMsg.setText(spannableString);
            } else {
                SpannableString spannableString = ExpressionUtil.getExpressionString(SunApp.sunApp, msgChat.getMsg(), 14);
                viewHolder.tvMsg.setText(spannableString);
            }
            // If the group is not stored locally, the name and avatar views are passed on so the
            // request can fill them in later.
            if (beanGroup != null) {
                viewHolder.tvName.setText(beanGroup.getName());
                MyGlide.displayImageRound(context, viewHolder.imgHead, beanGroup.getAvatar(), 5);
            } else {
                HttpGroupUtils.getGroupInfo(msgChat.getId(), viewHolder.tvName, viewHolder.imgHead);
            }

        }

    }

    /**
     * 是否置顶
     **/
    public void isStick(boolean is, View view) {
        if (is) {
            view.setBackgroundResource(R.color.f0f5f8);
        } else {
            view.setBackgroundResource(R.color.white);
        }
    }

    /**
     * 是否免打扰
     **/
    public void isNodistup(boolean is, View view) {
        if (is) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    private void jump(ViewGroup viewGroup, MsgChat msgChat) {
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                USerChatAct.startUserChat(msgChat);//跳消息界面
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView aMe;
        TextView tvMsg;
        TextView tvCount;
        ViewGroup jumpItem;
        ImageView disturb;
        ImageView imgHead;
        //线
        View view1;
        View view2;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvTime);
            aMe = itemView.findViewById(R.id.aMe);
            tvMsg = itemView.findViewById(R.id.tvMsg);
            tvCount = itemView.findViewById(R.id.tvCount);
            jumpItem = itemView.findViewById(R.id.jumpItem);
            disturb = itemView.findViewById(R.id.disturb);
            imgHead = itemView.findViewById(R.id.imgHead);
            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);
        }
    }
}
