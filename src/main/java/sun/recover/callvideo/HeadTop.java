/*
 * A compound header view that inflates `head_top` into itself and keeps references to its two
 * icons and two text views. Callers set the title from a call type, set the time text, and toggle
 * visibility of the time and the title.
 */
package sun.recover.callvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import sun.recover.im.R;

public class HeadTop extends LinearLayout {
    private ImageView leftIcon;
    /**
     * Kept so `setCenterTitle` can resolve string resources.
     */
    private Context context;
    private TextView tvHead;
    private TextView tvTime;
    private ImageView rightIcon;

    public HeadTop(Context context) {
        this(context, null);
    }

    public HeadTop(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is inflated and the views looked up
     * once, whichever constructor the inflater uses.
     */
    public HeadTop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.head_top, this);
        leftIcon = findViewById(R.id.leftIcon);
        rightIcon = findViewById(R.id.rightIcon);
        tvHead = findViewById(R.id.tvHead);
        tvTime = findViewById(R.id.tvTime);
    }

    public void setCenterTitle(int callType) {
        // Even types such as 2 show the voice string and odd ones such as 1 the video string. Java
        // gives -1 % 2 as -1, so negative odd values also fall to video.
        if (callType % 2 == 0) {
            tvHead.setText(context.getString(R.string.string_voice));
        } else {
            tvHead.setText(context.getString(R.string.string_video));
        }
    }

    public void visibilityTime(int visibility) {
        tvTime.setVisibility(visibility);
    }

    public void setTime(String time) {
        tvTime.setText(time);
    }

    public void visibleTitle(int visible) {
        tvHead.setVisibility(visible);
    }

    /**
     * Fetching the icon also makes it visible, so a caller that wants it hidden must change
     * visibility after this call.
     */
    public ImageView getRightIcon() {
        rightIcon.setVisibility(View.VISIBLE);
        return rightIcon;
    }
}
