/*
 * Backs an expandable list of groups with a two-state check box on every group and member row.
 * Group rows and member rows share the Hold view holder, which is kept as the row's tag so
 * recycled rows skip repeated findViewById calls. Tapping a group's box changes the shared
 * checkStatus values in the list the adapter was given. The screen that owns that list sees the
 * change straight away, through the onNotifyData callback.
 */
package sun.recover.module.memberselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.db.BeanGroupXpd;
import sun.recover.im.db.USer;
import sun.subaux.glide.MyGlide;

/**
 * Groups with their members for MemberExpSelectActivity. checkStatus 0 is unchecked and 1 checked;
 * ticking a group's box ticks or unticks all its members, then onNotifyData lets the screen
 * recount the selection.
 */
public class MyExpAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<BeanGroupXpd> list;
    private ExpandableListView listView;
    private OnAdapterClick onAdapterClick;

    public MyExpAdapter(Context context, List<BeanGroupXpd> list, ExpandableListView listView, OnAdapterClick onAdapterClick) {
        this.context = context;
        this.list = list;
        this.listView = listView;
        this.onAdapterClick = onAdapterClick;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    /**
     * A group whose user list is null counts as having no members, so it expands to nothing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<USer> users = list.get(groupPosition).getUserList();
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getUserList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when the list changes, so they are not reported as
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Hold hold;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exp_group_item, parent, false);
            hold = new Hold(convertView);
            // The holder is stored on the new row and fetched back from the tag on every call, so
            // a fresh row and a recycled one follow the same path.
            convertView.setTag(hold);
        }
        hold = (Hold) convertView.getTag();
        final BeanGroupXpd group = list.get(groupPosition);
        if (group.getGroupInfo() != null) {
            hold.tvName.setText(group.getGroupInfo().getName());
            MyGlide.displayImage(context, hold.imgIcon, group.getGroupInfo().getAvatar());
        }
        hold.checkimg.setBackgroundResource(group.getCheckStatus() == 1 ? R.mipmap.icon_gx3 : R.mipmap.icon_gx2);
        // A new listener is set on each bind and captures the group now shown. A recycled row
        // therefore toggles the group it currently displays, not the one it was first made for.
        hold.checkimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全选或全不选该组成员
                int status = group.getCheckStatus() == 1 ? 0 : 1;
                group.setCheckStatus(status);
                if (group.getUserList() != null) {
                    for (USer user : group.getUserList()) {
                        user.setCheckStatus(status);
                    }
                }
                // Redraws the visible rows so the member icons match the new states. The callback
                // runs after this, so the screen recounts from data that is already updated.
                notifyDataSetChanged();
                if (onAdapterClick != null) {
                    onAdapterClick.onNotifyData();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Hold hold;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exp_child_item, parent, false);
            hold = new Hold(convertView);
            convertView.setTag(hold);
        }
        hold = (Hold) convertView.getTag();
        // There is no null check on the user list here. The list view asks only for child
        // positions below getChildrenCount, which is 0 when the list is null.
        USer user = list.get(groupPosition).getUserList().get(childPosition);
        hold.tvName.setText(user.getRealName());
        MyGlide.displayImage(context, hold.imgIcon, user.getAvatar());
        hold.checkimg.setBackgroundResource(user.getCheckStatus() == 1 ? R.mipmap.icon_gx3 : R.mipmap.icon_gx2);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        //子项可点击(OnChildClickListener)
        return true;
    }

    /**
     * Holds the three views that group and member rows both contain. Both layouts must keep these
     * ids, or findViewById returns null and binding fails.
     */
    class Hold {
        ImageView imgIcon;
        TextView tvName;
        ImageView checkimg;

        Hold(View view) {
            imgIcon = view.findViewById(R.id.imgIcon);
            tvName = view.findViewById(R.id.tvName);
            checkimg = view.findViewById(R.id.checkimg);
        }
    }

    public interface OnAdapterClick {
        void onNotifyData();
    }
}
