/*
 * Binds a list of CommenApp entries to grid cells. Each cell shows an icon-font glyph with colors
 * from IconfontUtils, a name, and a clickable tile. Tapping a tile opens the entry's external URL
 * in ImWebView when one is set; otherwise it starts ActOffice from the activity BaseStack reports
 * as current. After each bind, setSqure waits for the first layout pass, resizes the tile into a
 * square of its measured width, and reports that width through CallBack for the first cell. A
 * TvImg holder stored in each view's tag lets recycled views skip the view lookups.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.bean.CommenApp;
import sun.recover.im.iconfont.IconfontUtils;
import sun.recover.im.rightfloat.ActOffice;
import sun.recover.im.web.ImWebBean;
import sun.recover.im.web.ImWebView;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

public class OfficeGridCommenAdapter extends BaseAdapter {
    /**
     * Backing list that getCount, getItem and getView index directly, so it must not be null;
     * setIds only swaps the reference, and the grid shows the new list after notifyDataSetChanged.
     */
    List<CommenApp> ids;
    Context context;
    public String roomid;
    int row;
    /**
     * Optional listener for the first cell's square width; setSqure checks it for null before
     * calling.
     */
    CallBack callBack;

    public List<CommenApp> getIds() {
        return ids;
    }

    public void setIds(List<CommenApp> ids) {
        this.ids = ids;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public OfficeGridCommenAdapter(List<CommenApp> ids, Context context) {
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
        // The id is the position itself, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated and its children looked up only when there is no recycled view to
        // reuse.
        if (convertView == null) {
            TvImg tvImg = new TvImg();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.griditem2, null, false);
            tvImg.name = convertView.findViewById(R.id.name);
            tvImg.toNext = convertView.findViewById(R.id.toNext);
            tvImg.tvIcon = convertView.findViewById(R.id.tvIcon);
            convertView.setTag(tvImg);
        }
        // Every view this adapter creates gets a TvImg tag, so the cast holds for recycled views
        // too.
        TvImg tvImg = (TvImg) convertView.getTag();
        //设置字体
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "font_icon2/iconfont.ttf");
        ((TextView) tvImg.tvIcon).setTypeface(iconFont);
        // The looked-up value is split on commas: part 0 becomes the text color and part 1 the
        // background. For "A,B", the glyph is drawn in A on B. With no entry, a recycled cell
        // keeps its previous colors.
        String colors = IconfontUtils.iconFontColor.get(ids.get(position).getColor());
        if (colors != null) {
            String[] split = colors.split(",");
            ((TextView) tvImg.tvIcon).setBackgroundColor(Color.parseColor(split[1]));
            ((TextView) tvImg.tvIcon).setTextColor(Color.parseColor(split[0]));
        }
        String fontValue = IconfontUtils.iconFontName.get(ids.get(position).getIcon());
        // With no glyph for the icon key, a recycled cell keeps the glyph from its previous
        // binding.
        if (fontValue != null) {
            ((TextView) tvImg.tvIcon).setText(fontValue);
        }
        tvImg.name.setText(ids.get(position).getName());
        // The listener is replaced on every bind so a recycled tile acts on its current entry; the
        // entry is read from ids at tap time.
        tvImg.toNext.setOnClickListener(v -> {
            // TextUtils.isEmpty treats both null and "" as empty, so either value falls through to
            // ActOffice.
            if (!TextUtils.isEmpty(ids.get(position).getExtUrl())){
                ImWebBean imWebView=new ImWebBean();
                imWebView.setName(ids.get(position).getName());
                imWebView.setUrl(ids.get(position).getExtUrl());
                ImWebView.startImWebView(imWebView);
            }else {
                // The grid position, not the entry, is what gets handed to ActJumpUtils for
                // ActOffice.
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), ActOffice.class, position);
            }
        });
        setSqure(tvImg.toNext, position);
        return convertView;
    }

    class TvImg {
        TextView name;
        ViewGroup toNext;
        TextView tvIcon;
    }

    /**
     * Registers a one-shot global layout listener. On the next layout it sets both layout width
     * and height to the measured width, so a tile measured at 240 px becomes 240 x 240. Each bind
     * adds its own listener, so a rebind of position 0 can report the width again.
     */
    public void setSqure(final ViewGroup viewGroup, int position) {
        ViewTreeObserver vto = viewGroup.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first matters: setLayoutParams below requests another
                // layout, and a listener left in place would fire on every pass.
                viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = viewGroup.getMeasuredWidth();
                ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                Log.i("当前宽高", params.width + " " + params.height);
                params.height = width;
                params.width = width;
                Log.i("当前宽高", params.width + " " + params.height);
                viewGroup.setLayoutParams(params);
                // Only the first cell reports its width.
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

    /**
     * Receives a measured tile width in pixels.
     */
    public interface CallBack {
        void callBack(int width);
    }
}
