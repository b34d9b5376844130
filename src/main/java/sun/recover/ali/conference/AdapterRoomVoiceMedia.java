/*
 * Binds a list of users to rows of a selectable list, each row showing name, avatar and a check
 * icon chosen from the user's check status. A tap on a row toggles that user between status -1 and
 * 1 in place, updates the icon directly and passes the changed user to the optional NCallBack.
 * Status 0 rows keep their icon and ignore taps. getUserCount counts rows with status 0 or 1, and
 * the list handed in is held by reference, so setList or outside edits show on the next bind or
 * tap.
 */
package sun.recover.ali.conference;

import android.app.Activity;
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
import sun.recover.module.BaseStack;
import sun.recover.utils.T;
import sun.subaux.glide.MyGlide;

public class AdapterRoomVoiceMedia extends BaseAdapter {
    Context context;
    List<USer> list;

    public AdapterRoomVoiceMedia(List<USer> list, Context context) {
        this.list = list;
        this.context = context;
    }


    public List<USer> getList() {
        return list;
    }

    public void setList(List<USer> list){
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row inflates the layout and caches its views in a FriendHold
        // set as the view's tag, and every bind reads the holder back from that tag.
        FriendHold hold;
        final USer uSer = list.get(position);
        if (convertView == null) {
            hold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.invation_friend_media, parent, false);
            hold.nameTv = convertView.findViewById(R.id.nameTv);
            hold.imgview = convertView.findViewById(R.id.imgview);
            hold.checkimg = convertView.findViewById(R.id.checkimg);
            hold.mainonclick = convertView.findViewById(R.id.mainonclick);
            hold.tagTv = convertView.findViewById(R.id.tagTv);

            convertView.setTag(hold);
        }
        hold = (FriendHold) convertView.getTag();
        hold.nameTv.setText(uSer.getRealName());
        MyGlide.displayImage(context, hold.imgview, uSer.getAvatar());
        // Statuses other than 0, -1 and 1 leave the icon unchanged, so a recycled row keeps
        // whatever background it last showed.
        if (uSer.getCheckStatus() == 0) {
            hold.checkimg.setBackgroundResource(R.mipmap.icon_gx2);
        } else if (uSer.getCheckStatus() == -1) {
            hold.checkimg.setBackgroundResource(R.mipmap.icon_wgx2);
        } else if (uSer.getCheckStatus() == 1) {
            hold.checkimg.setBackgroundResource(R.mipmap.icon_gx3);
        }
        // The listener is replaced on each bind because a recycled row may now stand for a
        // different position.
        hold.mainonclick.setOnClickListener(new ImgfriendHold(hold.checkimg, position));
        return convertView;
    }

    class FriendHold {
        ImageView imgview;
        TextView nameTv, tagTv;
        ImageView checkimg;
        FrameLayout mainonclick;

    }


    /**
     * Holds the row's check icon and position; the user is looked up in the list when the tap
     * happens, not at bind time.
     */
    class ImgfriendHold implements View.OnClickListener {
        ImageView img;
        int po;

        public ImgfriendHold(ImageView img, int po) {
            this.img = img;
            this.po = po;
        }

        @Override
        public void onClick(View v) {
            if (list.get(po).getCheckStatus() == 0) {
                return;
            } else {
                if (list.get(po).getCheckStatus() == -1) {
                    Activity activity = BaseStack.newIntance().currentActivity();
                    if (activity instanceof RoomCallVideo) {
                        RoomCallVideo acRoomVideo = (RoomCallVideo) activity;
                        // The limit counts the call screen's users: a count of 15 still allows one
                        // more check, while 16 or more blocks it and shows a message that the
                        // count cannot exceed 16.
                        if (acRoomVideo.getUserCount() > 15) {
                            T.show("人数不能超过16人");
                            return;
                        }
                    }
                    list.get(po).setCheckStatus(1);
                    img.setBackgroundResource(R.mipmap.icon_gx3);
                } else {
                    list.get(po).setCheckStatus(-1);
                    img.setBackgroundResource(R.mipmap.icon_wgx2);

                }
                if(nCallBack!=null){
                    nCallBack.NcallBack(list.get(po));
                }


            }
        }
    }

    //获取选中的用户数量
    public int getUserCount() {
        // Status 0 rows are counted along with checked ones; for statuses -1, 1, 0, 1 the result
        // is 3.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCheckStatus() == 0 || list.get(i).getCheckStatus() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Optional listener, told after each toggle; it is never told about a tap on a status 0 row or
     * a blocked check.
     */
    private NCallBack nCallBack;

    public interface NCallBack {
        void NcallBack(USer uSer);
    }

    public NCallBack getnCallBack() {
        return nCallBack;
    }
    public void setnCallBack(NCallBack nCallBack) {
        this.nCallBack = nCallBack;
    }

}
