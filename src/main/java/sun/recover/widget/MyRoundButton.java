/*
 * Builds a compound button by inflating a layout into this RelativeLayout and keeping its
 * background container, icon and label. The set methods restyle those three views, either with
 * resources the caller supplies or with one of two fixed normal and checked styles.
 */
package sun.recover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sun.recover.im.R;

public class MyRoundButton extends RelativeLayout {
    LinearLayout root;
    ImageView icon;
    TextView title;

    public MyRoundButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below search that layout.
        LayoutInflater.from(context).inflate(R.layout.view_round_bt, this);

        root = findViewById(R.id.root);
        icon = findViewById(androidx.media.R.id.icon);
        title = findViewById(androidx.media.R.id.title);
    }

    public void setView(int idBg, int idIcon, int color, String text) {
        root.setBackgroundResource(idBg);
        icon.setImageResource(idIcon);
        title.setTextColor(color);
        title.setText(text);
    }

    public void setNormal(int idIcon, String text) {
        root.setBackgroundResource(R.drawable.round_null_normal);
        icon.setImageResource(idIcon);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText(text);
    }

    /**
     * Same as setNormal, but with the checked background and a black label.
     */
    public void setChecked(int idIcon, String text) {
        root.setBackgroundResource(R.drawable.round_null_checked);
        icon.setImageResource(idIcon);
        title.setTextColor(getResources().getColor(R.color.black));
        title.setText(text);
    }
}
