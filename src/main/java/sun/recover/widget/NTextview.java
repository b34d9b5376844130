/*
 * A TextView that logs each touch event through Nlog, but only when SystemUtil.isFastClick()
 * returns true. It otherwise behaves like a plain TextView, since every event is passed on to the
 * parent class.
 */
package sun.recover.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import sun.recover.log.Nlog;
import sun.subaux.im.SystemUtil;

@SuppressLint("AppCompatCustomView")
public class NTextview extends TextView {
    public NTextview(Context context) {
        super(context);
    }

    public NTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (SystemUtil.isFastClick()) {
            Nlog.showHttp("----------onTouchEvent----" + event);
        }

        return super.onTouchEvent(event);
    }
}
