package sun.recover.im.chat.click;

import android.view.MotionEvent;
import android.view.View;

import sun.recover.im.R;

/**
 * Press highlight for list rows: gray while pressed, white again on release or cancel. It returns
 * false so the row's own click and long-click still fire.
 */
public class NPressColor implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.color.f5f5f5);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(R.color.white);
        }
        return false;
    }
}
