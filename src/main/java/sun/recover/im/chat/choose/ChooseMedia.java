/*
 * A compound view that inflates choose_media into itself and fills its grid with the chat
 * attachment options, each an icon with a localized label. The labels must match the strings
 * ChooseAdapter compares against, because that comparison is how a tap is routed.
 */
package sun.recover.im.chat.choose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import sun.recover.im.R;

public class ChooseMedia extends RelativeLayout {
    private Context mContext;
    protected View view;
	public ChooseMedia(Context context, boolean isTeam) {
		// No constructor takes only a Context and an AttributeSet, so this view is built in code
		// rather than inflated from XML; isTeam is passed through to the adapter.
		this(context,null, isTeam);
	}

	public ChooseMedia(Context context, AttributeSet attrs, boolean isTeam) {
		super(context, attrs);
        this.mContext = context;
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.choose_media, this);
        init(isTeam);
	}
	protected void init(boolean isTeam) {
		GridView gv_apps = view.findViewById(R.id.gv_apps);
		ArrayList<BeanChoose> mAppBeanList = new ArrayList<>();
		// The order here is the grid order: left to right, then row by row.
		mAppBeanList.add(new BeanChoose(R.mipmap.icon_zp,getResources().getString(R.string.string_photo)));
		mAppBeanList.add(new BeanChoose(R.mipmap.icon_pz,getResources().getString(R.string.string_camera)));
		mAppBeanList.add(new BeanChoose(R.mipmap.icon_yith,getResources().getString(R.string.string_voice)));
		mAppBeanList.add(new BeanChoose(R.mipmap.icon_hb,getResources().getString(R.string.string_red_package)));
		mAppBeanList.add(new BeanChoose(R.mipmap.icon_wj,getResources().getString(R.string.string_file)));
		mAppBeanList.add(new BeanChoose(R.mipmap.icon_mp,getResources().getString(R.string.string_card)));
		mAppBeanList.add(new BeanChoose(R.mipmap.icon_weizi,getResources().getString(R.string.string_location)));
		ChooseAdapter adapter = new ChooseAdapter(mContext, mAppBeanList, isTeam);
		gv_apps.setAdapter(adapter);
	}

}
