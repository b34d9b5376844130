/*
 * A grid adapter that shows each DbMsg as a square thumbnail a quarter of the screen wide. In
 * normal mode a tap opens the item, through ImageClick when msgType is 1 and through VideoPlayImf
 * otherwise. In check mode, set by setCheck and shown after notifyDataSetChanged, a select icon
 * appears and tapping it flips the item's msgStandy between 0 and 1, which the hosting screen
 * reads as the selection. The list is held by reference, so the caller's later changes show after
 * a refresh.
 */
package sun.recover.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.shinichi.library.tool.image.ImageUtil;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.media.ImageClick;
import sun.recover.im.media.VideoPlayImf;

/**
 * 各种类型适配器
 */
public class GridMedia extends BaseAdapter {
    Context context;
    List<DbMsg> list;
    /**
     * When true, cells show the select icon; callers must call notifyDataSetChanged after changing
     * it for the grid to redraw.
     */
    boolean isCheck=false;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public GridMedia(List<DbMsg> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so item data is reached through the list passed in, not
        // through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FriendHold friendHold=null;
        // Views are recycled: the holder and the height-matches-width sizing are set up only when
        // a new cell is inflated, while every binding below runs on each call so a reused cell
        // drops the state of its previous item.
        if(view==null){
            friendHold=new FriendHold();
            view = LayoutInflater.from(context).inflate(R.layout.grid_media, viewGroup, false);
            friendHold.imgIcon=view.findViewById(R.id.imgIcon);
            friendHold.imgChoose=view.findViewById(R.id.imgChoose);
            friendHold.imgTpye=view.findViewById(R.id.imgTpye);
            friendHold.mainLayout=view.findViewById(R.id.mainLayout);
            ImageUtil.setViewHeightByWidth(friendHold.imgIcon);
                    view.setTag(friendHold);
        }
       friendHold= (FriendHold) view.getTag();
        if(isCheck){
            friendHold.imgChoose.setVisibility(View.VISIBLE);
            // The overlay icon is hidden for msgType 1 and shown for any other type, in both
            // modes.
            friendHold.imgTpye.setVisibility(list.get(position).getMsgType()==1?View.GONE:View.VISIBLE);
            if(list.get(position).getMsgStandy()==0){
                friendHold.imgChoose.setSelected(false);
            }
            // msgStandy is the selection flag: 0 means unselected and any other value shows as
            // selected.
            friendHold.imgChoose.setSelected(list.get(position).getMsgStandy()!=0);
            // The listener is set anew on every bind, so a recycled cell toggles the item at its
            // current position rather than the one it showed before.
            friendHold.imgChoose.setOnClickListener(v -> {
                if(list.get(position).getMsgStandy()==0){
                    list.get(position).setMsgStandy(1);
                }else{
                    list.get(position).setMsgStandy(0);
                }
                v.setSelected(list.get(position).getMsgStandy()!=0);
            });
        }else{
            friendHold.imgChoose.setVisibility(View.GONE);
            if(list.get(position).getMsgType()==1){
                friendHold.imgTpye.setVisibility(View.GONE);
                friendHold.mainLayout.setOnClickListener(new ImageClick(list.get(position),context));
            }else{
                friendHold.imgTpye.setVisibility(View.VISIBLE);
                friendHold.mainLayout.setOnClickListener(new VideoPlayImf(context,list.get(position)));
            }

        }
        GlideImageToView.loadImageView(list.get(position).getLocalUrl(),
                list.get(position).getSourceUrl(),
                list.get(position).getThumUrl(),
                friendHold.imgIcon);

        // Each cell is forced to a square one quarter of the screen width, e.g. 1080 pixels gives
        // 270 by 270, matching the four columns set by the host.
        view.setLayoutParams(new ViewGroup.LayoutParams(SunApp.sunApp.getScreenWidth()/4,SunApp.sunApp.getScreenWidth()/4));
        return view;
    }

    class FriendHold{
      ImageView imgIcon,imgChoose,imgTpye;
      FrameLayout mainLayout;
    }
}
