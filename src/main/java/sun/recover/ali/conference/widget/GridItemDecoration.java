/*
 * Adds spacing to RecyclerView grid cells so that each gap between columns equals gridSpace and
 * the space each cell gives up comes out nearly equal. The cells at the left and right edges get
 * no outer spacing. Only rows after the first get gridSpace above them. The mNeedLeftSpacing flag
 * carries state from one getItemOffsets call to the next, so the result assumes the cells of each
 * row are measured in position order.
 */
package sun.recover.ali.conference.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid item decoration.
 * Item decoration for the standard GridLayoutManager, which divides the space between items in the grid (left, middle, right).
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Set by a first-column cell so that the next cell, in the second column, gets the balancing
     * left offset.
     */
    private boolean mNeedLeftSpacing = false;
    /**
     * Must be positive, because getItemOffsets divides by it.
     */
    private int mGridSize;     //网格大小
    private int mGridSpacePx;  //网格间距

    public GridItemDecoration(int gridSpace, int gridSize) {
        mGridSpacePx = gridSpace;
        mGridSize = gridSize;
    }

    public void setGridSize(int gridSize) {
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Example with width 1000, space 20 and size 4: temp = (1000 - 60) / 4 = 235 and
        // shouldHaveWidth = 250 - 235 = 15. The columns then get left/right offsets of 0/15, 5/10,
        // 10/5 and 15/0, so each gap sums to 20 and each cell loses 15.
        int temp = (int) ((parent.getWidth() - (float) mGridSpacePx * (mGridSize - 1)) / mGridSize);               //temp 为每项有效宽度
        int shouldHaveWidth = parent.getWidth() / mGridSize - temp;//每项的等宽为padding
        int itemPositon = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (itemPositon < mGridSize) {                                   // top edge
            outRect.top = 0;
        } else {
            outRect.top = mGridSpacePx; 									// item top
        }

        if (itemPositon % mGridSize == 0) { 								// item left
            outRect.left = 0;
            outRect.right = shouldHaveWidth;
            mNeedLeftSpacing = true;
        } else if ((itemPositon + 1) % mGridSize == 0) { 					// item right
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = shouldHaveWidth;
        } else if (mNeedLeftSpacing) {                                     // item left
            mNeedLeftSpacing = false;
            outRect.left = mGridSpacePx - shouldHaveWidth;
            // This branch handles a second column that is also the second to last, as with size 3,
            // where both sides get space - shouldHaveWidth.
            if ((itemPositon + 2) % mGridSize == 0) {                     // item left and right
                outRect.right = mGridSpacePx - shouldHaveWidth;
            } else {
                outRect.right = mGridSpacePx / 2;
            }
        } else if ((itemPositon + 2) % mGridSize == 0) { 					// item right
            mNeedLeftSpacing = false;
            outRect.left = mGridSpacePx / 2;
            outRect.right = mGridSpacePx - shouldHaveWidth;
        } else {											// item middle
            mNeedLeftSpacing = false;
            outRect.left = mGridSpacePx / 2;
            outRect.right = mGridSpacePx / 2;
        }
        // No bottom offset is used, because vertical spacing comes only from the top offsets of
        // later rows.
        outRect.bottom = 0;
    }
}
