/*
 * Adapter for group search results, showing each group's avatar and its name with the search word
 * highlighted. It uses the same four-row cap as the message adapter: with isMore on and more than
 * three groups, the fourth row becomes a "more" entry that calls choosePosition(3) to switch to
 * the group tab. Normal rows hand their BeanGroup to serachCallBack, which opens that group's
 * chat.
 */
package sun.recover.im.act.search;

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
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.db.BeanGroup;
import sun.subaux.glide.MyGlide;

public class SearchRoomInfo extends BaseAdapter {
    Context context;
    List<BeanGroup> list;
    SeachCallBack seachCallBack;
    String word;
    /**
     * Set by getCount and read by getView, so rows bound before a count request use the previous
     * value.
     */
    boolean isOpen=false;
    boolean isMore = false;

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    /**
     * Sets the same flag as setMore.
     */
    public void setStatus(boolean isMore){
        this.isMore=isMore;
    }
    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public SeachCallBack getSeachCallBack() {
        return seachCallBack;
    }

    public void setSeachCallBack(SeachCallBack seachCallBack) {
        this.seachCallBack = seachCallBack;
    }

    public SearchRoomInfo(List<BeanGroup> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: 5 groups with isMore give 4 rows, three groups and a "more" row; 3 groups give
        // 3 rows; without isMore every group is listed.
        if(!isMore){
            isOpen=false;
            return list.size();
        }else if(isMore&&(list.size()>3)){
            isOpen=true;
            return 4;
        }
        isOpen=false;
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
        FriendHold friendHold;
        if (convertView == null) {
            friendHold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_room_adt, parent,false);
            friendHold.imgview=convertView.findViewById(R.id.imgview);
            friendHold.nameTv=convertView.findViewById(R.id.nameTv);
            friendHold.orgPart=convertView.findViewById(R.id.orgPart);
            friendHold.layoutContent=convertView.findViewById(R.id.layoutContent);
            friendHold.moreName=convertView.findViewById(R.id.moreName);
            friendHold.topMain=convertView.findViewById(R.id.topMain);
            convertView.setTag(friendHold);
        } else {
            friendHold=(FriendHold)convertView.getTag();
        }
        // The touch listener is set on every bind so recycled rows always carry it.
        friendHold.topMain.setOnTouchListener(new NPressColor());
        // The avatar is hidden on the "more" row and shown again on normal rows, since rows are
        // recycled between both kinds.
        if(isOpen&& (position==3)){
            friendHold.moreName.setVisibility(View.VISIBLE);
            friendHold.layoutContent.setVisibility(View.GONE);
            friendHold.topMain.setOnClickListener(null);
            friendHold.moreName.setOnClickListener((v)->{
                if(seachCallBack!=null){
                    seachCallBack.choosePosition(3);
                }
            });
            friendHold.imgview.setVisibility(View.GONE);
        }else {
            friendHold.imgview.setVisibility(View.VISIBLE);
            friendHold.nameTv.setText(WordUtils.getColorString(list.get(position).getName(), word));
            friendHold.moreName.setVisibility(View.GONE);
            friendHold.layoutContent.setVisibility(View.VISIBLE);
            friendHold.topMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seachCallBack != null) {
                        seachCallBack.serachCallBack(list.get(position));
                    }
                }
            });
            // The avatar is loaded on every bind, so a recycled row takes the current group's
            // image.
            MyGlide.displayImage(context, friendHold.imgview, list.get(position).getAvatar());
        }
        return convertView;
    }

    class FriendHold {
        ImageView imgview;
        TextView nameTv;
        TextView orgPart;
        TextView moreName;
        ViewGroup layoutContent;
        FrameLayout topMain;
    }

}
