/*
 * A four-column grid of an office app's functions. Its adapter is built once around the view's own
 * list, so new data is copied into that list by setBeanLeftMeans and shown only after
 * notifyDataSetChanged.
 */
package sun.recover.im.rightfloat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.adapter.OfficeGridCommenAdapterB;

/**
 * The function menu of an office app: a grid of its functions (BeanLeftMean), filled through
 * setBeanLeftMeans and redrawn by notifyDataSetChanged.
 */
public class LeftBaseView extends GridView {
    /**
     * The adapter holds this very list, so it is cleared and refilled, never replaced.
     */
    private final List<BeanLeftMean> beanLeftMeans = new ArrayList<>();
    private OfficeGridCommenAdapterB adapter;

    public LeftBaseView(Context context) {
        super(context);
        init();
    }

    public LeftBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(4);
        adapter = new OfficeGridCommenAdapterB(beanLeftMeans, getContext());
        setAdapter(adapter);
    }

    /**
     * Does not redraw; callers must call notifyDataSetChanged afterwards. Null empties the grid.
     */
    public void setBeanLeftMeans(List<BeanLeftMean> list) {
        beanLeftMeans.clear();
        if (list != null) {
            beanLeftMeans.addAll(list);
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
