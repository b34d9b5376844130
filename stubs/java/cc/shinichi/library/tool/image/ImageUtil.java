// Stand-in for BigImageViewPager (cc.shinichi.library, a modified fork, not served): makes a
// view square, its height following its laid-out width.
package cc.shinichi.library.tool.image;

import android.view.View;
import android.view.ViewGroup;

public class ImageUtil {

    public static void setViewHeightByWidth(final View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                int width = r - l;
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (width > 0 && lp != null && lp.height != width) {
                    lp.height = width;
                    v.post(() -> v.setLayoutParams(lp));
                }
            }
        });
    }
}
