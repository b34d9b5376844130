/*
 * Lists users by real name, each row with a delete icon, and hands the user at a row's position to
 * a registered callback when that icon is tapped. Rows come from the list field, which starts
 * empty and is replaced through setList. The list passed to the constructor is stored separately
 * and is not read by the shown code. setnCallBack has to be called before a delete icon can be
 * tapped.
 */
package sun.recover.im.act.creatergroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.im.db.USer;

public class AdaDelUser extends BaseAdapter {

    /**
     * Backs getCount and getView. The row count is its size, so nothing shows until setList
     * supplies users.
     */
    List<USer> list = new ArrayList<>();
    Context context;

    public List<USer> getList() {
        return list;
    }

    public void setList(List<USer> list) {
        this.list = list;
    }

    List<USer> myUsers;

    public AdaDelUser(List<USer> myUsers, Context context) {
        this.myUsers = myUsers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers reach the users through getList instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A new row inflates del_user and caches its views in a FriendHold tag. Recycled rows
        // reuse that tag without another lookup.
        if (convertView == null){
            FriendHold friendHold =new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.del_user,parent,false);
            friendHold.nameTv = convertView.findViewById(R.id.nameTv);
            friendHold.imgview = convertView.findViewById(R.id.imgview);
            friendHold.imgdel = convertView.findViewById(R.id.imgdel);
            friendHold.tagTv=convertView.findViewById(R.id.tagTv);
            convertView.setTag(friendHold);

        }
        FriendHold friendHold = (FriendHold)convertView.getTag();
        friendHold.nameTv.setText(list.get(position).getRealName());
        AdaDelUser user = this;
        // The listener reads user.list at click time, not at bind time, so after setList it picks
        // the entry at that position in the new list.
        friendHold.imgdel.setOnClickListener((v)->{
            USer uSer = user.list.get(position);
            nCallBack.NcallBack(uSer);
        });
        return convertView;
    }
    class FriendHold{
        TextView nameTv,tagTv;
        ImageView imgview;
        ImageView imgdel;

    }

    private NCallBack nCallBack;
    public interface NCallBack {
        void NcallBack(USer user);
    }

    public NCallBack getnCallBack() {
        return nCallBack;
    }

    public void setnCallBack(NCallBack nCallBack) {
        this.nCallBack = nCallBack;
    }
}
