/*
 * Backs a list of shared files: each row shows a FileBean's file name, its name text, a readable
 * size, a type icon picked from the file name and a remote image loaded by MyGlide. Tapping a
 * row's download area opens the DownFile screen for that entry. Rows are recycled, and a
 * FriendHold stored in each row's tag caches its child views so findViewById only runs when a row
 * is first inflated.
 */
package sun.recover.module.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chs.filepicker.filepicker.util.FileUtils;

import java.util.List;

import sun.recover.im.R;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.glide.MyGlide;

public class AdapterFile extends BaseAdapter {
    /**
     * Kept by reference, not copied; getCount and getView read it live on every call.
     */
    List<FileBean> list;
    Context context;

    public AdapterFile(List<FileBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendHold friendHold = null;
        if (convertView == null) {
            friendHold = new FriendHold();
            // attachToRoot is false because the list view attaches the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_tip_adt, parent, false);
            friendHold.fileName = convertView.findViewById(R.id.fileName);
            friendHold.fileSize = convertView.findViewById(R.id.fileSize);
            friendHold.onclikDownFile = convertView.findViewById(R.id.onclikDownFile);
            friendHold.imgIcon = convertView.findViewById(R.id.imgIcon);
            friendHold.fileIcon = convertView.findViewById(R.id.fileIcon);
            friendHold.tvName = convertView.findViewById(R.id.tvName);
            convertView.setTag(friendHold);
        }
        // Read back on both paths, so a recycled row reuses the holder made when it was first
        // inflated.
        friendHold = (FriendHold) convertView.getTag();
        // Replaced on every bind so a recycled row opens the entry at its current position, not
        // the one it was first built for.
        friendHold.onclikDownFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), DownFile.class, list.get(position));
            }
        });
        friendHold.fileName.setText(list.get(position).getFileName());
        friendHold.tvName.setText(list.get(position).getName());
        friendHold.fileSize.setText(FileUtils.getReadableFileSize(list.get(position).getSize()));
        // The type icon comes from the file name alone.
        FileUtils.setImageView(friendHold.fileIcon, list.get(position).getFileName());
        MyGlide.displayImage(context, friendHold.imgIcon, list.get(position).getIcon());

        return convertView;
    }

    /**
     * Child views of one row, kept in that row's tag.
     */
    class FriendHold {
        TextView fileName;
        TextView fileSize;
        ImageView imgIcon;
        ImageView fileIcon;
        TextView tvName;
        LinearLayout onclikDownFile;
    }
}
