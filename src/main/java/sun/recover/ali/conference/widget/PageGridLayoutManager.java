/*
 * A GridLayoutManager that scrolls one page at a time, where a page holds spanRow × spanCount
 * items. From a fling velocity it predicts a stop position with a spline deceleration model, then
 * snaps that position to the first item of a page at most one page from the current one. It keeps
 * curPage and totalPage and reports changes to an OnPageChangeListener. setPageSize must be called
 * first: pageSize starts at 0 and computeScrollPosition divides by it.
 */
package sun.recover.ali.conference.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按页滚动的GridLayoutManager
 */
public class PageGridLayoutManager extends GridLayoutManager implements PageLayoutManager {
    /**
     * These are the constants of the platform's fling spline, so the predicted distance follows
     * how far a real fling would travel.
     */
    private static final float INFLEXION = 0.35f;
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
    private static double FRICTION = 0.84;

    private int pageSize;  // 每页个数（cardCount）
    private int spanRow;   // 每页行数
    /**
     * curPage changes in computeScrollPosition and in update, so position queries also move the
     * current page.
     */
    private int curPage = 0;  //当前页
    /**
     * Refreshed only in update(), so it stays stale after the item count changes until update()
     * runs again.
     */
    private int totalPage = 0;
    private OnPageChangeListener onPageChangeListener;
    private double deceleration;

    public PageGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        calculateDeceleration(context);
    }

    public PageGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        calculateDeceleration(context);
    }

    public PageGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        calculateDeceleration(context);
    }

    /**
     * 设置View的行数和列数
     * 在使用此类时，务必调用此方法
     * @param spanRow      行
     * @param spanColumn   列
     */
    public void setPageSize(int spanRow, int spanColumn) {
        // The column count becomes the span count and the row count is kept separately. Their
        // product is the page size used by all paging math.
        setSpanCount(spanColumn);      //变列，不变行
        this.spanRow = spanRow;
        this.pageSize = spanRow * spanColumn;
        update();
    }
    //计算减速度
    private void calculateDeceleration(Context context) {
        deceleration = context.getResources().getDisplayMetrics().density
                * 386.0885886511961  // 重力加速度换算为 inch/s^2
                * 160.0              // 屏幕密度换算为ppi
                * FRICTION;
    }

    @Override
    public int getPositionForVelocity(int velocityX, int velocityY) {
        if (getChildCount() == 0) {
            return 0;
        }
        // The first attached child supplies the scroll offset, size and adapter position that
        // calcPosForVelocity starts from.
        if (getOrientation() == HORIZONTAL) {
            // 计算X轴速度对应的位置
            return computeScrollPosition(
                    calcPosForVelocity(
                            velocityX,
                            getChildAt(0).getLeft(),
                            getChildAt(0).getWidth(),
                            getPosition(getChildAt(0))));
        } else {
            // 计算Y轴速度对应的位置
            return computeScrollPosition(
                    calcPosForVelocity(
                            velocityY,
                            getChildAt(0).getTop(),
                            getChildAt(0).getHeight(),
                            getPosition(getChildAt(0))));
        }
    }

    /**
     * Turns the predicted fling distance into rows travelled and then into an item position,
     * clamped to between 0 and the item count. Example: spanCount 3, childSize 200, scrollPos -50
     * and distance 650 give (650 - 50) / 200 = 3 rows, which for an even spanRow is 9 + currPos.
     */
    private int calcPosForVelocity(int velocity, int scrollPos, int childSize, int currPos) {
        double dist = getSplineFlingDistance(velocity);
        float direction = velocity > 0 ? 1 : -1;
        int offDistance = (int) (dist * direction);
        int pos = (int) ((offDistance + scrollPos) / (double) childSize);
        // With an odd row count, a first child that is less than half scrolled off counts as one
        // row less.
        if (spanRow % 2 != 0 && Math.abs(scrollPos) < childSize / 2) {
            pos--;
        }
        if (velocity < 0) {
            return Math.max(getSpanCount() * pos + currPos, 0);
        } else {
            return Math.min(getSpanCount() * pos + currPos,
                    getItemCount());
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller pageScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                // Snapping to the start on both axes puts the target item, which is a page start,
                // at the leading edge.
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return PageGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        pageScroller.setTargetPosition(position);
        startSmoothScroll(pageScroller);
    }

    /**
     * The argument is an item position, not a page index. Example with pageSize 6 and spanCount 3:
     * position 4 gives page 0 and row (5 % 6) / 3 = 1. Since 1 > 2 / 2 - 1 = 0, and this is not
     * the last page, the result snaps to page 1 and returns 6.
     */
    int computeScrollPosition(int targetPageIndex) {
        int page = targetPageIndex / pageSize;
        int row=(targetPageIndex + 1) % pageSize / getSpanCount();

        if (row > spanRow / 2 - 1 && page < totalPage - 1) {
            page++;
        }
        // 每次最多移动一页
        if (page < curPage - 1) {
            page = curPage - 1;
        } else if (page > curPage + 1) {
            page = curPage + 1;
        }
        if (curPage != page) {
            curPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(curPage);
            }
        }
        return pageSize * page;
    }

    /**
     * 计算滚动距离
     */
    private double getSplineFlingDistance(double velocity) {
        // Velocity 0 gives log(0) = -∞ and exp(-∞) = 0, because DECELERATION_RATE /
        // (DECELERATION_RATE - 1) is positive. The distance is therefore 0.
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return ViewConfiguration.getScrollFriction()
                * deceleration
                * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    private double getSplineDeceleration(double velocity) {
        return Math.log(INFLEXION * Math.abs(velocity)
                / (ViewConfiguration.getScrollFriction() * deceleration));
    }

    @Override
    public int getFixScrollPos() {
        if (getChildCount() == 0) {
            return 0;
        }
        View firstView = getChildAt(0);
        int firstViewPos = getPosition(firstView);

        // With an odd row count, a first view more than half off screen returns the next line's
        // position directly. This skips page snapping and leaves curPage unchanged.
        if (spanRow % 2 != 0) {
            if (getOrientation() == HORIZONTAL && Math.abs(firstView.getLeft()) > firstView.getMeasuredWidth() / 2) {
                return getSpanCount() + firstViewPos;
            } else if (getOrientation() == VERTICAL && Math.abs(firstView.getTop()) > firstView.getHeight() / 2) {
                return getSpanCount() + firstViewPos;
            }
        }
        return computeScrollPosition(firstViewPos);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    @Override
    public int getCurrentPage() {
        return curPage;
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }


    /**
     * 计算分页
     */
    public void update() {
        // Example: 7 items with pageSize 6 give ceil(1.17) = 2 pages. With 0 items pageCount is 0,
        // so a shrinking total sets curPage to -1.
        int pageCount = (int) Math.ceil(getItemCount() / (double) pageSize);
        if (pageCount != totalPage) {
            if (onPageChangeListener != null) {
                // onPageCountChanged is called before curPage is clamped and before totalPage is
                // stored. Listeners therefore see the new count first, then onPageSelected with
                // the possibly clamped page.
                onPageChangeListener.onPageCountChanged(pageCount);
            }
            if (pageCount < totalPage && curPage >= pageCount) {
                curPage = pageCount - 1;
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(curPage);
            }
            totalPage = pageCount;
        }
    }


}
