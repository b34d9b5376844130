/*
 * Shows the online meeting members as a grid of avatar and name cells, each with an optional
 * status badge. The grid reads the inherited onlineUsers list. Member events from the meeting SDK
 * first update that inherited state through addClient, removeClient or changeClientState. Then the
 * adapter is refreshed: it is built once on first use and only notified of data changes after
 * that.
 */
package sun.recover.ali.conference.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.obravex.meeting.api.render.AMSDKEglBase;
import com.chs.filepicker.filepicker.adapter.CommonAdapter;
import com.chs.filepicker.filepicker.adapter.ViewHolder;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.db.USer;

public class VoiceRoomView extends AliViewBase{
    private GridView gridview;
    /**
     * Stays null until the first setGrideAdapter call. That call creates it over onlineUsers and
     * binds it to the grid.
     */
    public CommonAdapter commonGrideAdapter=null;
    private Context context;
    public VoiceRoomView(@NonNull Context context) {
        this(context,null);

    }

    public VoiceRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public VoiceRoomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.voice_room_view, this);          //加载布局
        gridview = findViewById(R.id.listGridView);
        // Called after inflating so that gridview exists when the adapter is attached to it.
        setGrideAdapter();
    }

    public void init(AMSDKEglBase render) {

    }

    @Override
    public void uiRender() {   //刷新UI数据
        // The work is posted through SunApp's handler, so changeToUsers and the adapter refresh
        // run together on that handler's thread, in that order.
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                changeToUsers();
                setGrideAdapter();
            }
        });

    }

    @Override
    public void onClick(View view) {
    }
    //设置适配器
    public void setGrideAdapter() {
        if (commonGrideAdapter==null) {
            commonGrideAdapter = new CommonAdapter<USer>(context, onlineUsers, R.layout.voice_user,false) {
                @Override
                public void convert(ViewHolder holder, USer o) {
                        holder.setImageByUrl(R.id.imgIcon, o.getAvatar(),R.drawable.icon);
                        holder.setText(R.id.tvName, o.getRealName());
                        RelativeLayout optionLayout = (RelativeLayout) holder.getView(R.id.optionLayout);
                        ImageView optionImg = (ImageView) holder.getView(R.id.optionImg);
                        // With audio on, the badge shows the icon_hj2 image only while the member
                        // is talking and is hidden otherwise. With audio off, the badge shows the
                        // icon_jy2 image.
                        if (o.isAudio()){
                            if (o.isTalking()){
                                optionLayout.setVisibility(VISIBLE);
                                optionImg.setImageResource(R.mipmap.icon_hj2);
                            }else { optionLayout.setVisibility(GONE); }

                        }else {
                            optionLayout.setVisibility(VISIBLE);
                            optionImg.setImageResource(R.mipmap.icon_jy2);
                        }

                }
            };
            // Later calls take the else branch, so the grid is bound to the adapter exactly once.
            gridview.setAdapter(commonGrideAdapter);
        }else {
            commonGrideAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void online(AMSDKMeetingClient client) {  //用户上下线
        if (client.isOnline()) {
            addClient(client);
        } else {
            removeClient(client);
        }
        // Called after the member list changes, so the refresh sees the added or removed client.
        uiRender();   //刷新UI
    }

    @Override
    public void mainSpeaker(AMSDKMeetingClient client) {

    }

    @Override
    public void ready(AMSDKMeetingClient client) {

    }

    @Override
    public void audio(AMSDKMeetingClient client) {
        // Unlike online, this refreshes the adapter directly instead of posting through uiRender.
        changeClientState(client);
        setGrideAdapter();  //刷新列表显示
    }

    @Override
    public void ringing(AMSDKMeetingClient client) {

    }

    @Override
    public void talking(AMSDKMeetingClient client) {
        changeClientState(client);
        setGrideAdapter();
    }
    @Override
    public void quality(AMSDKMeetingClient client) {

    }
}
