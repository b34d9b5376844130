/*
 * Grid of system micro apps read from shared preferences. refreshData loads the list and rebuilds
 * the adapter on the UI thread. Each cell shows an icon-font glyph colored from a shared map. A
 * click opens an app with H5 flag 1 in the in-app web view; otherwise it starts the office screen
 * from the current stacked activity and passes the clicked position.
 */
package sun.recover.im.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chs.filepicker.filepicker.adapter.CommonAdapter;
import com.chs.filepicker.filepicker.adapter.ViewHolder;

import java.util.List;

import sun.recover.im.R;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.iconfont.IconfontUtils;
import sun.recover.im.rightfloat.ActOffice;
import sun.recover.im.web.ImWebBean;
import sun.recover.im.web.ImWebView;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.SPFUtil;

public class OfficeOther extends LinearLayout {
    GridView gridView;


    CommonAdapter commonAdapter = null;
    Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "font_icon2/iconfont.ttf");

    public OfficeOther(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater myInflater = LayoutInflater
                .from(context);
        myInflater.inflate(R.layout.office_other, this);
        initview();
    }

    public OfficeOther(Context context) {
        this(context,null);
    }

    public OfficeOther(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initview(){
        gridView =  findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks index sysetmApps, so its order must match the list the current adapter
                // was built from.
                if(sysetmApps.get(position).getH5()==1){
                    ImWebBean imWebBean=new ImWebBean();
                    imWebBean.setUrl(sysetmApps.get(position).getUrl());
                    imWebBean.setName(sysetmApps.get(position).getName());
                    ImWebView.startImWebView(imWebBean);
                }else {
                    // The grid position is passed to ActOffice as the jump argument, which ties
                    // that screen to the order of the stored system app list.
                    ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), ActOffice.class, position);
                }


            }

        });

        }
    List<MicroApp> sysetmApps;

    public void refreshData(){
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sysetmApps = SPFUtil.getInstance().getSystemAppList();
                setAdapter();
            }
        });
    }
    public void setAdapter(){
        // Each call creates a new adapter instead of refreshing the old one, so the grid rebinds
        // from the current sysetmApps.
        commonAdapter=new CommonAdapter<MicroApp>(getContext(),sysetmApps, R.layout.griditem2, false) {
            @Override
            public void convert(ViewHolder viewHolder, MicroApp item) {
                TextView tvImg = (TextView) viewHolder.getView(R.id.tvIcon);
                viewHolder.setText(R.id.name, item.getName());
                String iconfontColors = IconfontUtils.iconFontColor.get(item.getColor());
                if (iconfontColors != null) {
                    String[] iconFCols = iconfontColors.split(",");
                    tvImg.setBackgroundColor(Color.parseColor(iconFCols[1]));
                    tvImg.setTextColor(Color.parseColor(iconFCols[0]));
                }
                // Only the icon name is looked up, with no URL fallback, and a null result leaves
                // the cell text unset.
                String microCont = IconfontUtils.iconFontName.get(item.getIcon());
                if (microCont!= null) {
                    tvImg.setTypeface(iconFont);
                    tvImg.setText(microCont);
                }
            }
        };
        gridView.setAdapter(commonAdapter);
    }
}
