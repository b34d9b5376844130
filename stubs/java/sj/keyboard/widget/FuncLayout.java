// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, a modified fork, not served): the panel under the input bar.
// Each child is one function view with a key; at most one shows at a time, and the listeners
// hear when the panel opens (with its height) and closes.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FuncLayout extends FrameLayout {

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();
    private int currentKey = Integer.MIN_VALUE;

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFuncView(int key, View view) {
        funcViews.put(key, view);
        view.setVisibility(GONE);
        if (view.getLayoutParams() == null) addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        else addView(view);
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        listeners.add(listener);
    }

    public boolean isShowing(int key) {
        return getVisibility() == VISIBLE && currentKey == key;
    }

    /** Shows the view of key, or closes the panel when it is already showing. */
    public void toggleFuncView(int key) {
        if (isShowing(key)) {
            hideAllFuncView();
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentKey = key;
        setVisibility(VISIBLE);
        int height = getResources().getDimensionPixelSize(sun.recover.im.R.dimen.libstubs_kb_panel_height);
        for (OnFuncKeyBoardListener l : listeners) l.OnFuncPop(height);
    }

    public void hideAllFuncView() {
        if (getVisibility() != VISIBLE) return;
        setVisibility(GONE);
        currentKey = Integer.MIN_VALUE;
        for (OnFuncKeyBoardListener l : listeners) l.OnFuncClose();
    }
}
