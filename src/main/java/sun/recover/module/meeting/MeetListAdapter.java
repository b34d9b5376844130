/*
 * Renders the meeting list as two kinds of rows, chosen per item by its view type: a header row
 * that shows only a name, and a content row that shows a meeting's month, day, name, member count,
 * start time, status and call type icon. The caller supplies the list and the adapter reads it by
 * position without changing it. Clicks on any row are forwarded by position to the listener set
 * through setOnItemClickListener, when one is set.
 */
package sun.recover.module.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;

import java.util.List;

import sun.recover.im.R;
import sun.recover.module.meetingapt.MeetingEnum;
import sun.recover.module.meetingapt.MeetingUtil;
import sun.recover.utils.DateUtil;

/**
 * 会议列表适配器
 */
public class MeetListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MeetData> mData;
    /**
     * Receives the adapter position of a clicked row; while it is null, clicks do nothing.
     */
    public BaseRecycleAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(BaseRecycleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps a reference to the given list, so edits the caller makes to it appear once the
     * RecyclerView rebinds.
     */
    public MeetListAdapter(Context context, List<MeetData> data) {
        mContext = context;
        mData = data;
    }

    public final static int TYPE_TEXT = 0;//不需要参与  参与
    public final static int TYPE_CONTENT = 1;//一行的内容 如日历、会议信息

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than the two constants, so every item's getViewType
        // must return one of them.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TEXT:
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_text, viewGroup, false);
                holder = new TextViewHolder(view1);
                break;
            case TYPE_CONTENT:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_meet_content, viewGroup, false);
                holder = new ContentViewHolder(view2);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type straight from the item, which is how header and content rows get
        // different holders.
        return mData.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MeetData data = mData.get(position);

        // A new listener is attached on each bind and reports the position given at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        switch (data.getViewType()) {
            case TYPE_TEXT:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.mTextView.setText(data.getName());
                break;
            case TYPE_CONTENT:
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                // The month label appears only when the flag is set and shows the month number of
                // the start time followed by the month string.
                if (data.isShowMonthIcon()) {
                    contentViewHolder.itemMonth.setVisibility(View.VISIBLE);
                    contentViewHolder.itemMonth.setText(DateUtil.getMonth(data.getBegTime()) + mContext.getString(R.string.string_month));
                } else {
                    contentViewHolder.itemMonth.setVisibility(View.GONE);
                }
                // The day slot shows the today string for a meeting starting today, otherwise the
                // day of the month, e.g. 18 for a meeting on the 18th.
                if (DateUtil.isToday(data.getBegTime())) {
                    contentViewHolder.itemRili.setText(mContext.getString(R.string.string_today));
                } else {
                    contentViewHolder.itemRili.setText(DateUtil.getMonthOfDay(data.getBegTime()) + "");
                }
                contentViewHolder.itemContent.setText(data.getName());
                // Member count comes from MeetingUtil applied to the members value, followed by
                // the person suffix.
                contentViewHolder.itemNumber.setText(MeetingUtil.getInstance().getMembers(data.getMembers()) + "人");
                contentViewHolder.itemTime.setText(DateUtil.StringFormatDate(data.getBegTime(), "HH:mm"));

                // Only visibility depends on the flag; the status text below is set in either
                // case.
                if (data.isShowStatus()) {
                    contentViewHolder.itemState.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.itemState.setVisibility(View.GONE);
                }
                // READY gives the not-started text, HAPPENED gives the running string, and every
                // other parsed status falls to the finished string.
                switch (MeetingEnum.StatusEnum.parse(data.getStatus())) {
                    case READY:
                        contentViewHolder.itemState.setText("未开始");
                        break;
                    case HAPPENED:
                        contentViewHolder.itemState.setText(mContext.getString(R.string.string_running));
                        break;
                    default:
                        contentViewHolder.itemState.setText(mContext.getString(R.string.string_already_finish));
                        break;
                }
                // Only the audio meeting type gets the phone icon; every other type gets the video
                // icon.
                if (MeetingEnum.TypeEnum.parse(data.getType()) == MeetingEnum.TypeEnum.MEETING_AUDIO) {
                    contentViewHolder.itemCalltype.setBackgroundResource(R.mipmap.icon_dhuy);
                } else {
                    contentViewHolder.itemCalltype.setBackgroundResource(R.mipmap.icon_sphy5);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = mData.size();
        return count;
    }

    /**
     * text view holder
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(androidx.media.R.id.text);
        }
    }

    /**
     * content view holder
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView itemMonth;//月份
        TextView itemRili;//日历
        TextView itemContent;//会议信息
        ImageView itemCalltype;//呼叫类型
        TextView itemNumber;//会议人数
        TextView itemTime;//会议时间
        TextView itemState;//会议状态

        /**
         * Looks up all seven views once, so binding does not search the layout again.
         */
        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            itemMonth = itemView.findViewById(R.id.item_month);
            itemRili = itemView.findViewById(R.id.item_rili);
            itemContent = itemView.findViewById(R.id.item_content);
            itemCalltype = itemView.findViewById(R.id.item_calltype);
            itemNumber = itemView.findViewById(R.id.item_number);
            itemTime = itemView.findViewById(R.id.item_time);
            itemState = itemView.findViewById(R.id.item_state);
        }
    }

}
