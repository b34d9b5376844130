/*
 * Scrolls a single horizontal row of views. HorizontalScrollView accepts only one direct child, so
 * the constructor adds one horizontal LinearLayout. The my* methods add and remove views inside
 * that layout, not in the scroll view itself.
 */
package sun.recover.ali.conference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * @ClassName MyTextureHor
 * description 横向排列子View的滚动容器
 */

public class MyTextureHor extends HorizontalScrollView {
    LinearLayout linearLayout;

    public MyTextureHor(Context context) {
        this(context, null);
    }

    public MyTextureHor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextureHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not dp, so the visible inset changes with screen density.
        layoutParams.setMargins(10, 0, 10, 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
        addView(linearLayout);
    }

    /**
     * Children must be added here. Calling addView on this view would try to add a second direct
     * child.
     */
    public void myAddView(View child) {
        linearLayout.addView(child);
    }

    public void myremoveAllView() {
        linearLayout.removeAllViews();
    }

    public void myremoveView(View child) {
        linearLayout.removeView(child);
    }
}
