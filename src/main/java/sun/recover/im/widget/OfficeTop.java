/*
 * Top bar for the office screen with two clickable items, each with its own label. Callers attach
 * listeners and set texts through the setters, which look the views up by id on every call.
 */
package sun.recover.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import sun.recover.im.R;

public class OfficeTop extends FrameLayout {
    public OfficeTop(Context context) {
        this(context, null);
    }

    public OfficeTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficeTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater myInflater = LayoutInflater
                .from(context);
        myInflater.inflate(
                R.layout.office_top, this);
        initview();
    }
    private void initview() {
    }
    /**
     * The listeners attach to the imgExamni and meeting views, while the texts go to separate
     * label ids, so setting one leaves the other untouched.
     */
    public void setLeftItemClick(OnClickListener onClickListener){
        findViewById(R.id.imgExamni).setOnClickListener(onClickListener);
    }
    public void setLeftText(String text){
        ((TextView)findViewById(R.id.leftTv)).setText(text);
    }
    public void setRightItemClick(OnClickListener onClickListener){
        findViewById(R.id.meeting).setOnClickListener(onClickListener);
    }
    public void setRightText(String text){
        ((TextView)findViewById(R.id.rightTv)).setText(text);
    }
}
