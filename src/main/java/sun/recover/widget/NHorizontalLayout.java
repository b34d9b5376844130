/*
 * Shows a horizontally scrolling row of text entries. Each entry is tagged with a name that is
 * also appended to orgName, so the list and the child views stay in the same order. setText adds a
 * grey entry at once on the calling thread, while addItem adds a blue entry with an icon through
 * the activity's UI thread. Clicking an entry drops every entry after it from both the list and
 * the row, then reports the clicked tag through CallBack.
 */
package sun.recover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.R;
import sun.subaux.im.SystemUtil;

public class NHorizontalLayout extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Names in the same order as the row's children; onClick relies on index j here matching child
     * index j.
     */
    public List<String> orgName = new ArrayList<>();
    private LinearLayout linearLayout;
    CallBack callBack;
    private Context context;
    /**
     * Index of the entry being removed, read by the removal runnable in onClick.
     */
    int position = 0;
    int fontSize;

    public NHorizontalLayout(Context context) {
        this(context, null);

    }

    public NHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        linearLayout = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        // Text size for new entries, in scaled pixels, because TextView.setTextSize reads a bare
        // number that way.
        fontSize = 16;

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
    }

    public void setText(String text, String name) {
        orgName.add(name);
        TextView textView = new TextView(context);
        textView.setBackground(null);
        textView.setText(text);
        textView.setTag(name);
        textView.setTextSize(fontSize);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setGravity(Gravity.CENTER | Gravity.LEFT);
        textView.setTag(name);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(this);
        linearLayout.addView(textView);
    }

    public void clear() {
        try {
            orgName.clear();
            linearLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addItem(String text, String name) {
        // The name is recorded at once but the view is added later on the UI thread; context must
        // be an Activity or the cast throws.
        orgName.add(name);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linearLayout.addView(addTextView(text, name));
            }
        });
    }

    private TextView addTextView(String text, String tag) {
        TextView textView = new TextView(context);
        textView.setBackground(null);
        textView.setText(text);
        textView.setTextSize(fontSize);
        textView.setTextColor(Color.parseColor("#1792FF"));
        textView.setGravity(Gravity.CENTER | Gravity.LEFT);
        textView.setTextSize(fontSize);
        textView.setTag(tag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_ck, null), null, null, null);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(5, 0, 5, 0);
        textView.setLayoutParams(lp);
        textView.setOnClickListener(this);
        return textView;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (SystemUtil.isFastClick()) {
            String tag = (String) v.getTag();
            if (orgName.size() > 0) {
                // Walks from the end and stops at the first name equal to the clicked tag. For [A,
                // B, C, D] and a click on B: j=3 drops D, j=2 drops C, j=1 matches and breaks,
                // leaving [A, B]. If no name matches, every entry is removed.
                for (int j = orgName.size() - 1; j >= 0; j--) {
                    if (!orgName.get(j).equals(tag)) {
                        orgName.remove(j);
                        position = j;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.removeViewAt(position);
                            }
                        });
                    } else {
                        break;
                    }
                }
                postInvalidate();
                if (callBack != null) {
                    callBack.callback(tag);
                }
            }
        }
    }

    public interface CallBack {
        void callback(String orgName);
    }
}
