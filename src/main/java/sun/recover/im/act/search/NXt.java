/*
 * A single history chip. It inflates R.layout.nxt into this FrameLayout and puts the given name in
 * its tvName text. The shorter constructors chain to the last one with null attributes and style
 * 0.
 */
package sun.recover.im.act.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import sun.recover.im.R;

public class NXt extends FrameLayout {
    public NXt(Context context,String name,OnClickListener onClickListener) {
        this(context, null,name,onClickListener);
    }

    public NXt(Context context, AttributeSet attrs,String name,OnClickListener onClickListener) {
        this(context, attrs, 0,name,onClickListener);
    }

    public NXt(Context context, AttributeSet attrs, int defStyleAttr,String name,OnClickListener onClickListener) {
        super(context, attrs, defStyleAttr);
        // Because this view is passed as the root, the layout is attached as its child and nxt is
        // this view itself.
        View nxt= LayoutInflater.from(context).inflate(R.layout.nxt,this);
        TextView textView=nxt.findViewById(R.id.tvName);
        textView.setText(name);
    }
}
