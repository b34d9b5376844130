/*
 * Shows local photos and videos as square grid tiles, each with a checkbox, and tracks which ones
 * are chosen. The choice lives in each Material's check flag, so it survives view recycling, and
 * getCheckSize counts it by scanning the list. Tapping a tile opens its file in ImageViewScale.
 * Tapping its checkbox toggles the flag within a count limit and a size limit, then reports type 1
 * and the new count to the listener when one is set.
 */
package sun.recover.im.chat.choose;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.shinichi.library.ImageViewScale;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.glide.MyGlide;

public class MultiVideoAdapter extends BaseAdapter {
    /**
     * 100 MiB in bytes (104857600); files larger than this cannot be toggled.
     */
    private final int FSIZE = 100 * 1024 * 1024;

    public interface onClick {
        void myClick(int type, int selectSize);
    }

    onClick onClick;

    /**
     * The listener is optional; without one, checkbox taps still change the selection but report
     * nothing.
     */
    public void setMyOnClick(sun.recover.im.chat.choose.MultiVideoAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    /**
     * The list is held by reference, so setList also changes the caller's list.
     */
    private List<Material> list;
    private Context context;
    private List<Material> mSelectedImages = new ArrayList<>();

    public MultiVideoAdapter(final List<Material> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        sun.recover.im.chat.choose.MultiVideoAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.muti_video, parent, false);
            viewHolder = new sun.recover.im.chat.choose.MultiVideoAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (sun.recover.im.chat.choose.MultiVideoAdapter.ViewHolder) convertView.getTag();
        }
        // Three tiles fit across the screen after 60 pixels of spacing: a 1080-pixel-wide display
        // gives (1080 - 60) / 3 = 340 pixels, used for both width and height. The cast requires
        // the root's parent to be a RelativeLayout.
        int width = (context.getResources().getDisplayMetrics().widthPixels - 60) / 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rlRoot.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        viewHolder.rlRoot.setLayoutParams(layoutParams);
        viewHolder.rlRoot.setOnClickListener(v -> ActJumpUtils.nextAct(v.getContext(), ImageViewScale.class, list.get(position).getFilePath()));

        final Material material = list.get(position);
        if (material != null) {
            // Flag 0 shows the checkbox and hides the video duration bar; any other flag shows the
            // bar with the material's time.
            if (material.getFlag() == 0) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.llVideoRoot.setVisibility(View.GONE);
            } else {
                viewHolder.llVideoRoot.setVisibility(View.VISIBLE);
                viewHolder.tvVideoTime.setText(material.getVideoTime());
            }
            String path = list.get(position).getFilePath();
            if (!TextUtils.isEmpty(path)) {
                // Thumbnails are decoded at 400 by 400 from the file path; an empty path skips
                // loading.
                MyGlide.loadLocalImage(context, viewHolder.ivCover, new File(path), 400, 400);
            }
            // The selected state mirrors the flag on every bind, so a recycled checkbox shows the
            // current item's state.
            if (material.isCheck()) {
                viewHolder.checkBox.setSelected(true);
            } else {
                viewHolder.checkBox.setSelected(false);
            }
        }
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking a further item is ignored once more than eight items are checked, so at
                // most nine get checked this way.
                if (!list.get(position).isCheck() && getCheckSize() > 8) return;//判断最多选中几项
                 // This size check also applies to unchecking.
                 if (list.get(position).getFileSize() > FSIZE) return;
                if (list.get(position).isCheck()) {
                    v.setSelected(false);
                    list.get(position).setCheck(false);
                } else {
                    v.setSelected(true);
                    list.get(position).setCheck(true);
                }
                // Type 1 is the only value this adapter sends, and the count is taken after the
                // toggle.
                if (onClick != null) onClick.myClick(1, getCheckSize());
            }
        });
        return convertView;
    }

    /**
     * Makes a full pass over the list on every checkbox tap.
     */
    private int getCheckSize() {
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) size++;
        }
        return size;
    }

    /**
     * Toggles membership in mSelectedImages, using equals for contains and remove, then redraws
     * the grid.
     */
    public void select(Material image) {
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        } else {
            mSelectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    public void setList(List<Material> materialList) {
        // Empties and refills the same list object; notifyDataSetChanged is not called here, so
        // the grid redraws only when the caller triggers it.
        list.clear();
        list.addAll(materialList);
    }

    class ViewHolder {
        RelativeLayout rlRoot;
        LinearLayout llVideoRoot;
        TextView tvVideoTime;
        ImageView ivCover;
        ImageView checkBox;

        public ViewHolder(View view) {
            ivCover = view.findViewById(R.id.item_multi_ivCover);
            rlRoot = view.findViewById(R.id.item_multi_rlRoot);
            llVideoRoot = view.findViewById(R.id.item_multi_llVideoRoot);
            tvVideoTime = view.findViewById(R.id.item_multi_tvVideoTime);
            checkBox = view.findViewById(R.id.item_multi_ivCheck);
        }
    }
}
