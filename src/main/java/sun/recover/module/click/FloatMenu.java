/*
 * Builds a popup of text rows once per items call and shows it at a screen point. items must run
 * before show, since show does nothing when the column is empty. Each row's click closes the popup
 * first and then passes its position to the listener, which may be set at any time before the tap.
 */
package sun.recover.module.click;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Long-press menu: the given items in a column, shown at the touch point. A tap on an item closes
 * the menu and reports the item's position.
 */
public class FloatMenu {
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    private final Activity activity;
    private final LinearLayout menuLayout;
    private final PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;

    public FloatMenu(Activity activity) {
        this.activity = activity;
        menuLayout = new LinearLayout(activity);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundColor(Color.WHITE);
        // Focusable, so the back key and outside touches reach the popup and close it.
        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Replaces the items; null leaves the menu empty. */
    public void items(String... items) {
        menuLayout.removeAllViews();
        if (items == null) {
            return;
        }
        // 12 dp in pixels, e.g. 24 px at density 2; rows get twice that padding on the left and
        // right.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            // Each row's listener captures its own copy of the index.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(items[i]);
            item.setTextColor(Color.BLACK);
            item.setTextSize(15);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs, so a listener that opens another
                    // dialog does not sit under this menu.
                    popupWindow.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, position);
                    }
                }
            });
            menuLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows the menu with its top-left corner at the screen point; nothing when already shown. */
    public void show(Point rawXY) {
        // No show when already open, when the activity is finishing, or when items left the menu
        // empty.
        if (popupWindow.isShowing() || activity.isFinishing() || menuLayout.getChildCount() == 0) {
            return;
        }
        // A null point places the menu at the top-left corner of the window.
        int x = rawXY == null ? 0 : rawXY.x;
        int y = rawXY == null ? 0 : rawXY.y;
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
    }
}
