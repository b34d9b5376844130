/*
 * Binds users to org_user rows that work in two modes chosen by status. In selection mode each row
 * shows a check icon that reflects and toggles the user's checkStatus. In any other mode the check
 * icon is hidden and a delete icon is shown. Toggles are written onto the USer objects of the list
 * the adapter was given, not kept in the adapter itself. Each tap goes through an OClick bound to
 * the row's checkbox image and user, which updates checkStatus and then tells the optional
 * callback.
 */
package sun.recover.im.act.creatergroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.subaux.glide.MyGlide;

public class CreAdapterUSer extends BaseAdapter {
    List<USer> list;
    Context context;
    private boolean isCheck = true;
    int status = 0;//0 选择模式 其他 删除模式
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A new status only affects rows bound afterwards, so the adapter has to be redrawn (for
     * example via notifyDataSetChanged) before visible rows switch mode.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public CreAdapterUSer(List<USer> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Nlog.showHttp("----------getView-----"+position);
        // Views are inflated once per row object and kept in the FriendHold tag. Because rows are
        // recycled, each bind below has to overwrite what the previous user left on the row.
        if (convertView == null ){
            FriendHold friendHold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.org_user,parent,false);
            friendHold.nameTv = convertView.findViewById(R.id.nameTv);
            friendHold.imgview = convertView.findViewById(R.id.imgview);
            friendHold.mainonclick =convertView.findViewById(R.id.mainonclick);
            friendHold.checkbox =convertView.findViewById(R.id.checkbox);
            friendHold.tvOrg =convertView.findViewById(R.id.tvOrg);
            friendHold.delImg =convertView.findViewById(R.id.delImg);
            convertView.setTag(friendHold);
        }
        FriendHold friendHold = (FriendHold)convertView.getTag();

        friendHold.nameTv.setText(list.get(position).getRealName());
        if (status==0){
            friendHold.delImg.setVisibility(View.GONE);
            // checkStatus -1 marks someone already in the group. That row gets the fixed icon, and
            // its click listener is cleared here.
            if (list.get(position).getCheckStatus()==-1){
                //已经是群成员
                friendHold.checkbox.setImageResource(R.mipmap.icon_gx2);
                friendHold.mainonclick.setOnClickListener(null);
            }else {
                //群外人正常选择框
                boolean checked = list.get(position).getCheckStatus()==1;
                friendHold.checkbox.setImageResource(checked ? R.mipmap.icon_gx3 : R.mipmap.icon_wgx2);
                // The row's selected flag is set to match checkStatus because OClick toggles on
                // v.isSelected(). A recycled row would otherwise keep the flag of its previous
                // user. Example: checkStatus 1 gives icon_gx3 and selected true, so a tap turns
                // both off and stores 0.
                friendHold.mainonclick.setSelected(checked);
                friendHold.mainonclick.setOnClickListener(new OClick(friendHold.checkbox,list.get(position)));
            }
        }else {
            friendHold.delImg.setVisibility(View.VISIBLE);
            friendHold.checkbox.setEnabled(true);
            friendHold.checkbox.setVisibility(View.GONE);
        }

        // The avatar is requested on every bind, in both modes.
        MyGlide.displayImage(context,friendHold.imgview,list.get(position).getAvatar());
        return convertView;
    }
    class OClick implements View.OnClickListener{
        ImageView img;
        USer uSer;

        public OClick(ImageView imageView, USer uSer) {
            this.img =imageView;
            this.uSer = uSer;
        }

        @Override
        public void onClick(View v) {
            Nlog.show("-------------onckcssdd");
            // Toggles on the view's selected flag, which getView synced with checkStatus. The
            // stored checkStatus is always written as 0 or 1 here.
            if (v.isSelected()){
                //点击状态
                img.setImageResource(R.mipmap.icon_wgx2);
                v.setSelected(false);
                uSer.setCheckStatus(0);
            }else {
                img.setImageResource(R.mipmap.icon_gx3);
                v.setSelected(true);
                uSer.setCheckStatus(1);
            }

            // The callback is optional and receives the user after its checkStatus has already
            // been updated.
            if (CreAdapterUSer.this.nCallBack!=null){
                CreAdapterUSer.this.nCallBack.NcallBack(uSer);
            }
        }
    }
    class FriendHold{
        TextView nameTv,tvOrg;
        ImageView imgview;
        ViewGroup mainonclick;
        ImageView checkbox,delImg;

    }

    private NCallBack nCallBack;

    public void setnCallBack(NCallBack nCallBack) {
        this.nCallBack = nCallBack;
    }

    public interface NCallBack {
        void NcallBack(USer user);
    }


}
