/*
 * Shows groups as rows with a name and an avatar. Tapping a row removes GroupListAct from the
 * BaseStack activity stack. It then opens USerChatAct from the activity on top of that stack,
 * passing a MsgChat built from the tapped group by MsgChat.getBeanGroupMsgChat. An NCallBack
 * holder with accessors is also kept for callers.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.GroupListAct;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.glide.MyGlide;

public class AdapterGroup extends BaseAdapter {

    Context context;
    List<BeanGroup> list;
    private NCallBack nCallBack;

    /**
     * The list is kept by reference, so callers update rows by changing it and notifying the
     * adapter.
     */
    public AdapterGroup(List<BeanGroup> list, Context context){
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view. The holder in the tag keeps the
        // child view lookups from being repeated.
        if(convertView==null){
            FriendHold friendHold=new FriendHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.org_group,parent,false);
            friendHold.nameTv=convertView.findViewById(R.id.nameTv);
            friendHold.imgview=convertView.findViewById(R.id.imgview);
            friendHold.mainonclick=convertView.findViewById(R.id.mainonclick);
            friendHold.tvOrg=convertView.findViewById(R.id.tvOrg);
            convertView.setTag(friendHold);
        }
        FriendHold friendHold =(FriendHold) convertView.getTag();
        friendHold.nameTv.setText(list.get(position).getName());
        // The listener is set again on each bind, so a recycled view opens the group at its
        // current position. That position is looked up in the list when the row is tapped.
        friendHold.mainonclick.setOnClickListener((v)->{
            // currentActivity is read after this removal, so the chat starts from whichever
            // activity is on top once GroupListAct is removed.
            BaseStack.newIntance().removeActivity(GroupListAct.class);
            ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerChatAct.class, MsgChat.getBeanGroupMsgChat(list.get(position)));

        });
        // The image view's own context is used for loading, not the adapter's context.
        MyGlide.displayImage(friendHold.imgview.getContext(),friendHold.imgview,list.get(position).getAvatar());
        return convertView;
    }

    class FriendHold {
        TextView nameTv;
        TextView tvOrg;
        ImageView imgview;
        ViewGroup mainonclick;
    }

    /**
     * Callback type that receives a user. It is stored through setnCallBack.
     */
    public interface NCallBack{
        void NcallBack(USer user);
    }

    public NCallBack getnCallBack() {
        return nCallBack;
    }

    public void setnCallBack(NCallBack nCallBack) {
        this.nCallBack = nCallBack;
    }
}
