/*
 * Lists users, each with a check mark, for multiple selection. Each user's checkStatus field holds
 * the selection, so the state lives in the user objects rather than in the views and survives view
 * recycling. Tapping a row flips that status, updates the mark and reports the user to the
 * optional NCallBack. setList swaps the backing list, and the adapter must then be notified for
 * the rows to change.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.db.USer;
import sun.subaux.glide.MyGlide;

public class AdapterRoomVoice extends BaseAdapter {

    Context context;
    List<USer> list;
    private NCallBack nCallBack;

    public List<USer> getList() {
        return list;
    }

    public void setList(List<USer> list) {
        this.list = list;
    }

    public AdapterRoomVoice(List<USer> list, Context context){
        this.list=list;
        this.context=context;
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
    public View getView(final int i, View convertView, ViewGroup parent) {
        // The user is read first, so the index must be within the current list.
        final USer user=list.get(i);
        // Views are inflated only when none is recycled. The holder in the tag caches the child
        // views.
        if(convertView==null){
            FriendHold friendHold=new FriendHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.invation_friend,parent,false);
            friendHold.nameTv=convertView.findViewById(R.id.nameTv);
            friendHold.imgview=convertView.findViewById(R.id.imgview);
            friendHold.checkimg=convertView.findViewById(R.id.checkimg);
            friendHold.mainonclick=convertView.findViewById(R.id.mainonclick);
            friendHold.tagTv=convertView.findViewById(R.id.tagTv);
            convertView.setTag(friendHold);
        }
        FriendHold friendHold =(FriendHold) convertView.getTag();
        friendHold.nameTv.setText(user.getRealName());
        MyGlide.displayImage(context,friendHold.imgview,user.getAvatar());
        // Status 0 means unchecked and any other value means checked. Because of this, a rebound
        // row always shows the stored state rather than what the recycled view last showed.
        if(user.getCheckStatus()==0){
            friendHold.checkimg.setSelected(false);
        }else{
            friendHold.checkimg.setSelected(true);
        }
        // A new listener is created on each bind to carry this row's position. A recycled view
        // would otherwise toggle the user it showed earlier.
        friendHold.mainonclick.setOnClickListener(new ImgfriendHold(friendHold.checkimg,i));
        return convertView;
    }

    public int getUserCount(){
        return 0;
    }

    class FriendHold {
        TextView nameTv;
        TextView tagTv;
        ImageView imgview;
        ImageView checkimg;
        FrameLayout mainonclick;
    }

    class ImgfriendHold implements View.OnClickListener{
        ImageView img;
        int position;
        public ImgfriendHold(ImageView img, int position) {
            this.img = img;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // Example: status 0 becomes 1 and the mark is selected. Status 1, or any other nonzero
            // value, becomes 0 and the mark is cleared.
            if(list.get(position).getCheckStatus()==0){
                list.get(position).setCheckStatus(1);
                img.setSelected(true);
            }else{
                list.get(position).setCheckStatus(0);
                img.setSelected(false);
            }
            // The callback runs after the toggle, so the user it receives already carries the new
            // status.
            if(nCallBack!=null){
                nCallBack.NcallBack(list.get(position));
            }
        }
    }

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
