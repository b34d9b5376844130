/*
 * Grid of micro apps in which each cell draws its icon as an icon-font glyph, colored from a
 * shared lookup map. Clicking a cell opens the app's URL in the in-app web view when its H5 flag
 * is 1; otherwise it only shows a toast. setAdapter stores the list that the click handler reads,
 * so it has to run before any click.
 */
package sun.recover.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.chs.filepicker.filepicker.adapter.CommonAdapter;
import com.chs.filepicker.filepicker.adapter.ViewHolder;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.iconfont.IconfontUtils;
import sun.recover.im.web.ImWebBean;
import sun.recover.im.web.ImWebView;

public class OfficeCommen extends LinearLayout {
    GridView gridView;
    CommonAdapter commonGrideAdapter = null;
    /**
     * The icon font is loaded once for each widget instance and applied to every cell whose icon
     * name resolves to a glyph.
     */
    Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "font_icon2/iconfont.ttf");
    List<MicroApp> microAppList;
    public OfficeCommen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater myInflater = LayoutInflater
                .from(context);
        myInflater.inflate(R.layout.office_commen, this);
        initview();
    }

    public OfficeCommen(Context context) {
        this(context,null);
    }

    public OfficeCommen(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initview(){
        gridView =  findViewById(R.id.gridview);
        // A transparent selector removes the default highlight drawn behind a pressed cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes microAppList directly, so this list must be the same one the
                // adapter shows.
                if(microAppList.get(position).getH5()==1){
                    ImWebBean imWebBean=new ImWebBean();
                    imWebBean.setUrl(microAppList.get(position).getUrl());
                    imWebBean.setName(microAppList.get(position).getName());
                    ImWebView.startImWebView(imWebBean);

                }else {
                    ToastUtil.getInstance()._short(SunApp.sunApp,"原生应用");
                }
            }

        });
    }

    /**
     * The first call, or a call with a different list instance, creates and attaches an adapter.
     * Later calls with the same list call notifyDataSetChanged() on the existing adapter.
     */
    public void setAdapter(List<MicroApp> list){
        List<MicroApp> oldList=microAppList;
        microAppList=list;
        // The lists are compared by reference. A new list with equal contents still rebuilds the
        // adapter, while mutating the same list and calling again only refreshes it.
        if(commonGrideAdapter==null || oldList!=list) {
            commonGrideAdapter=new CommonAdapter<MicroApp>(getContext(), microAppList, R.layout.griditemx, false) {
                @Override
                public void convert(ViewHolder viewHolder, MicroApp item) {
                    TextView tvImg = (TextView) viewHolder.getView(R.id.img);
                    viewHolder.setText(R.id.name, item.getName());
                    String iconfontColors = IconfontUtils.iconFontColor.get(item.getColor());
                    if (iconfontColors != null) {
                        // The color entry is split on commas; index 0 is the text color and index
                        // 1 the background, and each is parsed by Color.parseColor.
                        String[] iconFCols = iconfontColors.split(",");
                        tvImg.setBackgroundColor(Color.parseColor(iconFCols[1]));
                        tvImg.setTextColor(Color.parseColor(iconFCols[0]));
                    }
                    String microCont;
                    // When the item has no icon name, its URL is the lookup key instead. If no
                    // glyph is found, the cell keeps the text it was inflated with.
                    if (TextUtils.isEmpty(item.getIcon())) {
                        microCont = IconfontUtils.iconFontName.get(item.getUrl());
                    } else {
                        microCont = IconfontUtils.iconFontName.get(item.getIcon());
                    }
                    if (!TextUtils.isEmpty(microCont)) {
                        tvImg.setTypeface(iconFont);
                        tvImg.setText(microCont);
                    }
                }
            };
            gridView.setAdapter(commonGrideAdapter);
        }else {
            commonGrideAdapter.notifyDataSetChanged();
        }

    }
}
