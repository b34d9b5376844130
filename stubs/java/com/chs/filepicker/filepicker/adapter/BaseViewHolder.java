// Stand-in for the chs FilePicker library (com.chs.filepicker, a modified fork, not served): the
// RecyclerView holder of BaseRecycleAdapter, with view helpers.
package com.chs.filepicker.filepicker.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /** Loads url with rounded corners of radius dp. */
    public BaseViewHolder setImageByUrlRound(int viewId, String url, int radius) {
        int px = Math.max(1, (int) (radius * itemView.getResources().getDisplayMetrics().density));
        Glide.with(itemView.getContext()).load(url).transform(new CenterCrop(), new RoundedCorners(px))
                .into((ImageView) getView(viewId));
        return this;
    }
}
