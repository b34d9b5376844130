package sun.recover.ali.conference.widget;

/**
 * Paging contract for layout managers. Pages are numbered from 0, and getFixScrollPos returns 0
 * when there are no children. Listener callbacks report page-count changes and page selection.
 */
public interface PageLayoutManager {

    /**计算滑动速度所对应的位置，即计算出滑动停止后的位置。
     * @param velocityX 横向滑动速度。
     * @param velocityY 纵向滑动速度。
     * @return 滑动速度所对应的位置。
     */
    int getPositionForVelocity(int velocityX, int velocityY);

    /**
     * 获取滑动停止后应该停留的位置。
     * @return 滑动停止后，应该停留的位置。如果子View数量为0，返回<code>0</code>。
     */
    int getFixScrollPos();

    /**
     * 获取当前的页码，从0开始。
     * @return 当前的页码，从0开始。
     */
    int getCurrentPage();

    /** 获取页面总数。
     * @return 页面总数。
     */
    int getTotalPage();

    /**设置OnPageChangeListener。
     * @param listener OnPageChangeListener实例。
     */
    void setOnPageChangeListener(OnPageChangeListener listener);

    /**
     * 用于监听页面变换的监听器。
     */
    interface OnPageChangeListener {

        /**当页面总数发生变化时执行此方法。
         * @param totalPage 变化后的总页数。
         */
        void onPageCountChanged(int totalPage);

        /**选定变化时执行此方法。
         * @param currPage 当前选定的页号。
         */
        void onPageSelected(int currPage);
    }
}
