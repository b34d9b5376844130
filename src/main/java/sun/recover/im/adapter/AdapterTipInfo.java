/*
 * Shows users as rows with an avatar, a name and a department. Tapping a row hands that user to
 * BaseStack through addValueUSerChat. It then removes the ChooseTipMen activity from the stack.
 * The list is kept by reference, so row changes come from editing it and notifying the adapter.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.act.ChooseTipMen;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.subaux.glide.MyGlide;

public class AdapterTipInfo extends BaseAdapter {

    Context context;
    List<USer> list;
    public AdapterTipInfo(List<USer> list, Context context){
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no view is recycled. The holder stored as the tag keeps the
        // four child views, so later binds skip the lookups.
        if(convertView==null){
            FriendHold friendHold=new FriendHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.adp_tip2_adt,parent,false);
            friendHold.imgview=convertView.findViewById(R.id.imgview);
            friendHold.nameTv=convertView.findViewById(R.id.nameTv);
            friendHold.topMain=convertView.findViewById(R.id.topMain);
            friendHold.orgPart=convertView.findViewById(R.id.orgPart);
            convertView.setTag(friendHold);
        }
        FriendHold friendHold =(FriendHold) convertView.getTag();
        // The listener is built again on each bind around the final position. A recycled row
        // therefore always reports the user it currently shows, and that user is looked up in the
        // list when the row is tapped.
        friendHold.topMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is passed to BaseStack before ChooseTipMen is removed. Both happen on
                // the same tap, with nothing in between.
                BaseStack.newIntance().addValueUSerChat(list.get(position));
                BaseStack.newIntance().removeActivity(ChooseTipMen.class);
            }
        });
        // A null name or department is not passed to setText. The text view is cleared
        // instead.
        if(list.get(position).getRealName()!=null)
            friendHold.nameTv.setText(list.get(position).getRealName());
        else
            friendHold.nameTv.setText("");
        if(list.get(position).getDepartMenaname()!=null)
            friendHold.orgPart.setText(list.get(position).getDepartMenaname());
        else
            friendHold.orgPart.setText("");
        // The avatar is loaded through MyGlide with the adapter's context after the text is set.
        MyGlide.displayImage(context,friendHold.imgview,list.get(position).getAvatar());

        return convertView;
    }

    class FriendHold {
        TextView nameTv;
        TextView orgPart;
        ImageView imgview;
        LinearLayout topMain;
    }
}
