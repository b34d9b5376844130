/*
 * Shared base for the app's fragments: it stretches a layout's top bar by the system status bar
 * height, looks that height up from the platform dimension resource, gives an empty click handler
 * for subclasses, and shows a tip panel when a load fails.
 */
package sun.recover.im.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sun.recover.im.R;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * 解决全屏沉浸式问题
     * @param v 根布局
     */
    public void addTopHead(View v) {
        ViewGroup viewgroup = v.findViewById(R.id.viewTop);
        ViewGroup.LayoutParams params = viewgroup.getLayoutParams();
        // Adds to the bar's current height, so each call grows it again; call it once per inflated
        // view.
        params.height+=getStatusBarHeight();
        viewgroup.setLayoutParams(params);
    }

    /**
     * 获取状态栏高度
     * @return resultHeight 状态栏高度
     */
    protected int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int resultHeight = getResources().getDimensionPixelSize(resourceId);
        return resultHeight;
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * 失败界面
     */
    public void showFailurView(View view, String tips,int textColor){
        view.findViewById(R.id.null_l).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.null_tips)).setText(tips);
        ((TextView)view.findViewById(R.id.null_tips)).setTextColor(textColor);
    }

}
