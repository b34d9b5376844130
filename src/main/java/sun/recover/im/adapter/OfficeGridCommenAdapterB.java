/*
 * Binds BeanLeftMean entries to grid cells that show a name and an icon-font glyph in a fixed
 * green. The glyph is looked up by the entry's icon URL key. setSqure then turns each tile into a
 * square once it has been laid out, and it passes the first cell's width to an optional CallBack.
 * Unlike the CommenApp grid, tile taps lead nowhere, and the font is loaded from the application's
 * assets.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.iconfont.IconfontUtils;
import sun.recover.im.rightfloat.BeanLeftMean;

public class OfficeGridCommenAdapterB extends BaseAdapter {
    /**
     * Must not be null, because getCount and getView index it directly; setIds only replaces the
     * reference.
     */
    List<BeanLeftMean> ids;
    Context context;
    public String roomid;
    int row;
    CallBack callBack;

    public List<BeanLeftMean> getIds() {
        return ids;
    }

    public void setIds(List<BeanLeftMean> ids) {
        this.ids = ids;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public OfficeGridCommenAdapterB(List<BeanLeftMean> ids, Context context) {
        this.ids = ids;
        this.context = context;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {

        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when no recycled view is given, and its TvImg holder is
        // stored as the tag.
        if (convertView == null) {
            TvImg tvImg = new TvImg();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.griditemx, null, false);
            tvImg.name = convertView.findViewById(R.id.name);
            tvImg.toNext = convertView.findViewById(R.id.toNext);
            tvImg.img = convertView.findViewById(R.id.img);
            convertView.setTag(tvImg);
        }
        TvImg tvImg = (TvImg) convertView.getTag();
        tvImg.name.setText(ids.get(position).getName());
        tvImg.toNext.setOnClickListener(v -> {
        });
        // The font comes from the SunApp instance's assets rather than the adapter's context, so
        // the static sunApp field must already be set before binding.
        Typeface iconFont = Typeface.createFromAsset(SunApp.sunApp.getAssets(), "font_icon2/iconfont.ttf");
        tvImg.img.setTypeface(iconFont);
        // With no mapping for the key, fontValue is null, and TextView.setText(null) shows empty
        // text, so a recycled cell is cleared rather than keeping its old glyph.
        String fontValue = IconfontUtils.iconFontName.get(ids.get(position).getIconUrl());
        tvImg.img.setText(fontValue);
        // Every glyph gets the same color, regardless of the entry.
        tvImg.img.setTextColor(Color.parseColor("#00FF00"));//颜色变色
        setSqure(tvImg.toNext, position);
        return convertView;
    }

    class TvImg {
        TextView name;
        TextView img;
        ViewGroup toNext;
    }

    /**
     * Works like the CommenApp grid's version: a one-shot layout listener sets the tile to
     * measured width by measured width, and only position 0 reports the width.
     */
    public void setSqure(final ViewGroup viewGroup, int position) {
        ViewTreeObserver vto = viewGroup.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is detached before setLayoutParams triggers a new layout, so it
                // runs once per bind.
                viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = viewGroup.getMeasuredWidth();
                ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                Log.i("当前宽高", params.width + " " + params.height);
                params.height = width;
                params.width = width;
                Log.i("当前宽高", params.width + " " + params.height);
                viewGroup.setLayoutParams(params);
                if (position == 0) {
                    if (callBack != null) {
                        callBack.callBack(width);
                    }
                }
            }
        });
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void callBack(int width);
    }
}
