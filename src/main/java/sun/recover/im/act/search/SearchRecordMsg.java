/*
 * Adapter for chat-message search results, one row per chat, reading the list that SearchAct fills
 * and refreshes in place. Single-hit rows show the message with the current search word
 * highlighted, while merged rows show a hit count. When isMore is on and there are more than three
 * records, getCount caps the rows at four and the fourth becomes a "more" entry that asks the
 * callback to switch to tab tag 4. Taps on normal rows pass their RecordMsg to serachCallBack.
 */
package sun.recover.im.act.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.chat.click.NPressColor;
import sun.subaux.glide.MyGlide;

public class SearchRecordMsg extends BaseAdapter {
    Context context;
    List<RecordMsg> list;
    SeachCallBack seachCallBack;
    String word;
    /**
     * Set by getCount and read by getView, so it relies on the list view asking for the count
     * before binding rows.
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

    public SearchRecordMsg(List<RecordMsg> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: 7 records with isMore give 4 rows, the last one being the "more" row; 2 records
        // with isMore give 2 rows and no "more" row; without isMore every record is listed.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_record_friend, parent,false);
            friendHold.nameTv = convertView.findViewById(R.id.tvName);
            friendHold.msgTv = convertView.findViewById(R.id.tvMsg);
            friendHold.imgview = convertView.findViewById(R.id.imgview);
            friendHold.topMain=convertView.findViewById(R.id.topMain);
            friendHold.moreName=convertView.findViewById(R.id.moreName);
            friendHold.layoutContent=convertView.findViewById(R.id.layoutContent);
            convertView.setTag(friendHold);
        } else {
            friendHold=(FriendHold)convertView.getTag();
        }
        // Listeners are set again on every bind because a recycled row may have served as a "more"
        // row or as another position.
        friendHold.topMain.setOnTouchListener(new NPressColor());

        // The "more" row hides the content and drops the row click, so only its own label reacts;
        // tag 4 selects the chat-record tab.
        if(isOpen&& (position==3)){
            friendHold.moreName.setVisibility(View.VISIBLE);
            friendHold.layoutContent.setVisibility(View.GONE);
            friendHold.topMain.setOnClickListener(null);
            friendHold.moreName.setOnClickListener((v)->{
                if(seachCallBack!=null){
                    seachCallBack.choosePosition(4);
                }
            });
        }else{
            friendHold.moreName.setVisibility(View.GONE);
            friendHold.layoutContent.setVisibility(View.VISIBLE);
            friendHold.nameTv.setText(list.get(position).getName());
            // A record merged from several hits shows the hit count instead of the message text.
            if(list.get(position).getCount()==1){
                friendHold.msgTv.setText(WordUtils.getColorString(list.get(position).getMsg(),word));
            }else{
                int num=list.get(position).getCount();
                friendHold.msgTv.setText(String.format("%d条相关消息",num));
            }
            friendHold.topMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(seachCallBack!=null){
                        seachCallBack.serachCallBack(list.get(position));
                    }
                }
            });
            // An empty icon skips loading and puts the default avatar back on the recycled row.
            if (!TextUtils.isEmpty(list.get(position).getIcon())) {
                MyGlide.displayImage(context, friendHold.imgview, list.get(position).getIcon());
            } else {
                Glide.with(context).clear(friendHold.imgview);
                friendHold.imgview.setImageResource(R.mipmap.icon_user_default);
            }
        }
        return convertView;
    }

    class FriendHold {
        TextView nameTv;
        TextView msgTv;
        ImageView imgview;
        TextView moreName;
        FrameLayout topMain;
        ViewGroup layoutContent;
    }

}
