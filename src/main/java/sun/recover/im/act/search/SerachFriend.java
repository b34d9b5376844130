/*
 * Adapts a list of users into search-result rows, with the current search word highlighted in each
 * name and department. When the isMore flag is set and more than three users match, the list is
 * capped at four rows. The fourth row then becomes a "more" row instead of a user. getCount works
 * out that cap and records it in isOpen, and getView reads isOpen, so the row layout depends on
 * getCount running before binding, as ListView does. Row taps go to an optional SeachCallBack: a
 * user row passes the tapped user, and the more row passes 2 to choosePosition.
 */
package sun.recover.im.act.search;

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
import sun.subaux.glide.MyGlide;

public class SerachFriend extends BaseAdapter {

    Context context;
    List<USer> list;
    /**
     * Search term that WordUtils colors in each row's name and department. When it is null the
     * text is shown without highlighting.
     */
    String word;
    /**
     * Written only by getCount. It is true while the four-row cap with a trailing more row is in
     * force.
     */
    boolean isOpen=false;
    /**
     * When true, results are capped at three users plus a more row. When false, every user in the
     * list is shown.
     */
    boolean isMore=false;
    SeachCallBack seachCallBack;

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    /**
     * Has the same effect as setMore.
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

    /**
     * The list is stored by reference, so callers change rows by editing it and then notifying the
     * adapter.
     */
    public SerachFriend(List<USer> list, Context context){
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        // Example: with isMore true and 5 users, the count is 4 and isOpen becomes true. With
        // isMore true and 3 users, the count is 3 and isOpen stays false, so no more row appears.
        if(!isMore){
            isOpen=false;
            return list.size();
        }else{
            if(isMore && list.size()>3){
                isOpen=true;
                return 4;
            }
            else{
                isOpen=false;
                return list.size();
            }
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lets the user-row listener read this adapter's list at tap time.
        SerachFriend friend =this;
        // A row view is inflated only when none is recycled. The holder stored as the tag saves
        // the findViewById lookups on later binds.
        if(convertView==null){
            FriendHold friendHold=new FriendHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.adp_friend2,parent,false);
            friendHold.nameTv=convertView.findViewById(R.id.nameTv);
            friendHold.tagTv=convertView.findViewById(R.id.tagTv);
            friendHold.imgview=convertView.findViewById(R.id.imgview);
            friendHold.mainonclick=convertView.findViewById(R.id.mainonclick);
            friendHold.moreName=convertView.findViewById(R.id.moreName);
            convertView.setTag(friendHold);
        }
        FriendHold friendHold =(FriendHold) convertView.getTag();
        // Index 3 is the fourth row. It is the more row only while the cap is active, and no user
        // data is shown in it.
        if(isOpen && position==3){
            friendHold.moreName.setVisibility(View.VISIBLE);
            friendHold.nameTv.setVisibility(View.GONE);
            friendHold.tagTv.setVisibility(View.GONE);
            friendHold.imgview.setVisibility(View.GONE);
            // Listeners are set on every bind, because a recycled view still carries the listener
            // of the row it showed before.
            friendHold.mainonclick.setOnClickListener((v)->{
                if(seachCallBack!=null){
                    seachCallBack.choosePosition(2);
                }
            });
        }else{
            // Visibility is reset here because a recycled view that last served as the more row
            // would otherwise keep the user fields hidden.
            friendHold.moreName.setVisibility(View.GONE);
            friendHold.nameTv.setVisibility(View.VISIBLE);
            friendHold.tagTv.setVisibility(View.VISIBLE);
            friendHold.imgview.setVisibility(View.VISIBLE);
            friendHold.nameTv.setText(WordUtils.getColorString(list.get(position).getRealName(),word));
            friendHold.tagTv.setText(WordUtils.getColorString(list.get(position).getDepartMenaname(),word));
            friendHold.mainonclick.setOnClickListener((v)->{
                if(seachCallBack!=null){
                    seachCallBack.serachCallBack(friend.list.get(position));
                }
            });
            MyGlide.displayImage(context,friendHold.imgview,list.get(position).getAvatar());
        }
        return convertView;
    }


    class FriendHold {
        TextView nameTv;
        TextView tagTv;
        ImageView imgview;
        ViewGroup mainonclick;
        TextView moreName;
    }
}
