/*
 * A FrameLayout that tints its background while a finger is down and turns white again when the
 * touch ends or is cancelled, then passes the event on to normal handling.
 */
package sun.recover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sun.recover.im.R;

public class NFragment extends FrameLayout {

    public NFragment(@NonNull Context context) {
        super(context);
    }

    public NFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点下去要变灰色,抬手白色
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setBackgroundResource(R.color.f5f5f5);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setBackgroundResource(R.color.white);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel restores white too, so a gesture taken over by a parent does not leave the
            // view tinted.
            setBackgroundResource(R.color.white);
        }

        // UP and CANCEL only reach this view if the DOWN was consumed here, as it is when the view
        // is clickable.
        return super.onTouchEvent(event);
    }
}
