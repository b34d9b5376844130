/*
 * Shows users as rows with a name and an avatar. Tapping a row opens USerInfoAct from the
 * BaseStack current activity and passes it the tapped user. The isCheck flag and an NCallBack
 * holder are kept with accessors for callers. The list is kept by reference, so row changes come
 * from editing it and notifying the adapter.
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
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.glide.MyGlide;

public class AdapterUSer extends BaseAdapter {

    Context context;
    List<USer> list;
    private NCallBack nCallBack;
    private boolean isCheck=false;

    public AdapterUSer(List<USer> list, Context context){
        this.list=list;
        this.context=context;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no view is recycled. The holder in the tag caches the name,
        // image, clickable container and organization views.
        if(convertView==null){
            FriendHold friendHold=new FriendHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.org_user_1,parent,false);
            friendHold.nameTv=convertView.findViewById(R.id.nameTv);
            friendHold.imgview=convertView.findViewById(R.id.imgview);
            friendHold.mainonclick=convertView.findViewById(R.id.mainonclick);
            friendHold.tvOrg=convertView.findViewById(R.id.tvOrg);
            convertView.setTag(friendHold);
        }
        FriendHold friendHold =(FriendHold) convertView.getTag();
        friendHold.nameTv.setText(list.get(position).getRealName());
        // The listener is replaced on each bind so that a recycled row opens the user at its
        // current position. That user is looked up in the list when the row is tapped, not when it
        // is bound.
        friendHold.mainonclick.setOnClickListener((v)->{
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerInfoAct.class,list.get(position));
        });

        // The avatar is loaded through MyGlide with the adapter's context after the listener is
        // attached.
        MyGlide.displayImage(context,friendHold.imgview,list.get(position).getAvatar());
        return convertView;
    }

    class FriendHold {
        TextView nameTv;
        TextView tvOrg;
        ImageView imgview;
        ViewGroup mainonclick;
    }

    /**
     * Callback type that takes a user. It is stored and read through setnCallBack and
     * getnCallBack.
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
