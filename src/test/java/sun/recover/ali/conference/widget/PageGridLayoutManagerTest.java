/*
 * Builds a RecyclerView with a PageGridLayoutManager and seven cells of 200 by 200, runs one
 * measure and layout pass at 600 by 400, and checks the result. It checks the page counts reported
 * to the listener, the manager's total page count and where the first child lands. Cells supplies
 * plain TextViews that show their own position.
 */
package sun.recover.ali.conference.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import sun.recover.im.AppTestRunner;

/** The paged grid of a group call lays its participants out and counts its pages. */
@RunWith(AppTestRunner.class)
public class PageGridLayoutManagerTest {

    @Test
    public void laysOutChildrenAndCountsPages() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        PageGridLayoutManager manager = new PageGridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false);
        List<Integer> pageCounts = new ArrayList<>();
        manager.setOnPageChangeListener(new PageLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageCountChanged(int pageCount) {
                pageCounts.add(pageCount);
            }

            @Override
            public void onPageSelected(int pageIndex) {
            }
        });
        list.setLayoutManager(manager);
        list.setAdapter(new Cells(7));
        // Two by three is six cells a page, so seven items need two pages: six on the first and
        // one on the second.
        manager.setPageSize(2, 3);

        // The exact specs let the 200-pixel cells fill 600 by 400, three across and two down.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 400);

        assertEquals(2, manager.getTotalPage());
        // The list equal to [2] shows the listener fired exactly once during this setup, reporting
        // two pages.
        assertEquals(List.of(2), pageCounts);
        assertTrue("children laid out: " + list.getChildCount(), list.getChildCount() > 0);
        assertEquals(0, list.getChildAt(0).getLeft());
    }

    private static class Cells extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Cells(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(200, 200));
            // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(cell) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(position));
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
