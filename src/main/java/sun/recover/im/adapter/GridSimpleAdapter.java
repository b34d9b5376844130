/*
 * Lays out group members as a grid of avatar tiles with names. Entries whose real name is "[add]"
 * or "[del]" are action tiles. They show an icon and open CreaterImOrg or DelRoomUser with roomId,
 * so setRoomId should be called before those tiles are tapped. Member tiles load the avatar with
 * Glide as a rounded, center-cropped square and open the member through SeeUserClick. setIds swaps
 * the backing list, and the adapter must then be notified.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.graphics.Bitmap;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.DelRoomUser;
import sun.recover.im.act.GroupListAct;
import sun.recover.im.act.creatergroup.CreaterImOrg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.db.USer;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

public class GridSimpleAdapter extends BaseAdapter {

    Context context;
    List<USer> ids;
    /**
     * Room id passed to the add and delete screens. It stays null until setRoomId is called.
     */
    String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String listToString() {
        StringBuilder stringBuilder=new StringBuilder();
        return stringBuilder.toString();

    }

    public GridSimpleAdapter(List<USer> ids, Context context){
        this.ids=ids;
        this.context=context;
    }

    public List<USer> getIds() {
        return ids;
    }

    public void setIds(List<USer> ids) {
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int i) {
        return ids.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        TvImg tvImg;
        // A tile is inflated only when none is recycled. The holder in the tag caches the name and
        // image views.
        if(convertView==null){
            tvImg=new TvImg();
            convertView= LayoutInflater.from(context).inflate(R.layout.ngrides,parent,false);
            tvImg.textView=convertView.findViewById(R.id.name);
            tvImg.img=convertView.findViewById(R.id.img);
            convertView.setTag(tvImg);
        }
        tvImg =(TvImg) convertView.getTag();
        // When the list is null or empty, the view is returned without binding.
        if(ids!=null && ids.size()>0){
            // Every entry's real name must be non-null, because equals is called on it directly.
            if(ids.get(i).getRealName().equals("[add]")){
                // Clearing Glide's request on this view keeps an avatar load left over from a
                // recycled member tile from later drawing over the icon.
                Glide.with(context).clear(tvImg.img);
                tvImg.img.setImageDrawable(null);
                tvImg.textView.setText("");
                tvImg.img.setBackgroundResource(R.mipmap.icon_yqpy);
                tvImg.img.setOnClickListener((view)->{
                    // GroupListAct is removed from the stack before CreaterImOrg opens with the
                    // room id. The delete tile below opens DelRoomUser without removing anything.
                    BaseStack.newIntance().removeActivity(GroupListAct.class);
                    ActJumpUtils.nextAct(context, CreaterImOrg.class,roomId);
                });
            }else if(ids.get(i).getRealName().equals("[del]")){
                Glide.with(context).clear(tvImg.img);
                tvImg.img.setImageDrawable(null);
                tvImg.textView.setText("");
                tvImg.img.setBackgroundResource(R.mipmap.icon_sccy);
                tvImg.img.setOnClickListener((view)->{
                    ActJumpUtils.nextAct(context, DelRoomUser.class,roomId);
                });
            } else{
                // The listener is replaced on each bind, so a tile recycled from an action tile no
                // longer opens the add or delete screen.
                tvImg.img.setOnClickListener(new SeeUserClick(ids.get(i)));
                // The square tile size, in pixels, read from the ten50 dimension resource.
                int w = (int)SunApp.sunApp.getDimenWidth(R.dimen.ten50);
                // override(w,w) makes Glide size the image to the tile. The crop runs first, then
                // RoundedCorners rounds the corners with a 5-pixel radius. RESOURCE caches the
                // transformed image on disk, and test1 is shown while loading and on failure.
                RequestOptions requestOptions=new RequestOptions()
                        .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(5)))
                        .placeholder(R.drawable.test1)
                        .error(R.drawable.test1)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(w,w);
                Glide.with(context).load(ids.get(i).getAvatar()).apply(requestOptions).into(tvImg.img);
                // Member tiles set the name text. The action tiles clear the text view.
                tvImg.textView.setText(ids.get(i).getRealName());
            }
        }

        return convertView;
    }
    class TvImg {
        TextView textView;
        ImageView img;
    }


}
