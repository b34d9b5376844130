/*
 * Feeds meeting clients into a paged grid RecyclerView, padding with placeholder items so that
 * once there are more than nine users the item count fills whole pages. Users sit in a LinkedList
 * and placeholders in a separate list; positions below the user count are users and the rest are
 * placeholders. Each public method that adds or removes users ends in updateSpanCount, which first
 * resizes the placeholders and then switches the layout manager and item decoration between 1×1,
 * 2×2 and 3×3 grids. The RenderListener hears of clicks, full refreshes and changed renders on the
 * current page, and a SortedList callback maps sorted-list events onto the same notifications.
 */
package sun.recover.ali.conference.help;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.obravex.alimeetingsdk.demo.utils.Logger;
import com.obravex.alimeetingsdk.demo.widget.UserRenderView;
import com.obravex.meeting.api.member.AMSDKMeetingClient;
import com.obravex.meeting.api.render.AMSDKEglBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sun.recover.ali.conference.widget.GridItemDecoration;
import sun.recover.ali.conference.widget.PageGridLayoutManager;
import sun.recover.im.R;

/**
 * 分页显示会议成员的渲染视图，不足整页时用占位项补齐
 */
public class RenderListAdapter extends RecyclerView.Adapter<RenderListAdapter.RenderHolder> {

    private static final String LOG_TAG = "RenderListAdapter";

    /**
     * Each page size is its span count squared: 9 = 3×3, 4 = 2×2, 1 = 1×1.
     */
    private static final int LARGE_PAGE_SIZE = 9;
    private static final int NORMAL_PAGE_SIZE = 4;
    private static final int SMALL_PAGE_SIZE = 1;
    private static final int LARGE_PAGE_SPAN_COUNT = 3;
    private static final int NORMAL_PAGE_SPAN_COUNT = 2;
    private static final int SMALL_PAGE_SPAN_COUNT = 1;

    /**
     * Wraps one grid cell in a UserRenderView that shares the adapter's EGL base, and reports
     * clicks to the listener by adapter position.
     */
    static class RenderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private UserRenderView renderView;

        private RenderListener mListener;


        public RenderHolder(View itemView, AMSDKEglBase elgBase, RenderListener listener) {
            super(itemView);
            // The inflated layout root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            renderView = new UserRenderView((ConstraintLayout) itemView, elgBase);
            mListener = listener;
        }

        public void setUp(AMSDKMeetingClient client) {
            renderView.setClient(Platform.appContext, client);
        }

        /**
         * Called from onViewRecycled so a recycled cell drops its render before it is bound to
         * another client.
         */
        public void release() {
            renderView.release();
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is no longer
            // bound, and a placeholder cell reports a position at or past the user count.
            mListener.onItemClicked(getAdapterPosition());
        }
    }

    private final SortedList.Callback<AMSDKMeetingClient> mSortedCallback
            = new SortedList.Callback<AMSDKMeetingClient>() {
        // Publishers sort before non-publishers, and the online state only breaks ties between
        // clients with the same publisher state. For example, an offline publisher against an
        // online non-publisher gives -1, so the publisher comes first.
        @Override
        public int compare(AMSDKMeetingClient o1, AMSDKMeetingClient o2) {
            //发布者优先，在线优先
            if (o1.isPublisher() == o2.isPublisher()) {
                if (o1.isOnline() == o2.isOnline()) {
                    return 0;
                } else {
                    if (o1.isOnline()) {
                        return -1;
                    }
                    return 1;
                }
            } else if (o1.isPublisher()) {
                return -1;
            } else {
                return 1;
            }
        }

        // Changed positions are reported only while they lie on the current page. The loop ends at
        // the first index outside the page, so a range that starts before the page reports
        // nothing. Example: page size 4 on page 1 gives firstPos 4 and lastPos 8, so a change at 5
        // with count 5 reports 5, 6 and 7.
        @Override
        public void onChanged(int position, int count) {
            Logger.d(LOG_TAG, "Data onChanged, position:" + position + " count:" + count);
            notifyItemRangeChanged(position, count);
            int firstPos = mPageSize * mLayoutManager.getCurrentPage();
            int lastPos = firstPos + mPageSize;
            for (int i = position; i < position + count && i >= firstPos && i < lastPos; i++) {
                mListener.onVisibleRenderChanged(i, true);
            }
        }

        // A difference in any of these fields makes the item count as changed, which leads to
        // onChanged.
        @Override
        public boolean areContentsTheSame(AMSDKMeetingClient oldItem, AMSDKMeetingClient newItem) {
            return TextUtils.equals(oldItem.getUuid(), newItem.getUuid())
                    && TextUtils.equals(oldItem.getName(), newItem.getName())
                    && oldItem.getClientType() == newItem.getClientType()
                    && oldItem.isOnline() == newItem.isOnline()
                    && oldItem.isVideoOn() == newItem.isVideoOn()
                    && oldItem.isTalking() == newItem.isTalking()
                    && oldItem.isStreamReady() == newItem.isStreamReady();
        }

        // Identity is the uuid alone, so a renamed client is still the same item.
        @Override
        public boolean areItemsTheSame(AMSDKMeetingClient item1, AMSDKMeetingClient item2) {
            return TextUtils.equals(item1.getUuid(), item2.getUuid());
        }

        // orgSize is the user count before the insert. A full refresh is used when the list held
        // at most one user or grows across the 4/5 boundary, because the grid shape changes there.
        // Example: 4 users plus 1 gives size 5 and orgSize 4, so a full refresh; 6 plus 1 takes
        // the ranged insert.
        @Override
        public void onInserted(int position, int count) {
            int size = mUsers.size();
            int orgSize = size - count;
            if (orgSize <= 1 || (orgSize <= 4 && size > 4)) {
                Logger.d(LOG_TAG, "Data onInserted, dataSetChanged");
                notifyDataSetChanged();
                mListener.onDataSetChanged();
            } else {
                Logger.d(LOG_TAG, "Data onInserted, position:" + position + " count:" + count);
                notifyItemRangeInserted(position, count);
            }
        }

        // orgSize is the user count before the removal. A full refresh is used when one user is
        // left or the list shrinks across the 5/4 boundary. Example: 5 users minus 1 gives size 4
        // and orgSize 5, so a full refresh.
        @Override
        public void onRemoved(int position, int count) {
            int size = mUsers.size();
            int orgSize = size + count;
            if (size == 1 || (orgSize > 4 && size <= 4)) {
                Logger.d(LOG_TAG, "Data onRemoved, dataSetChanged");
                notifyDataSetChanged();
                mListener.onDataSetChanged();
            } else {
                Logger.d(LOG_TAG, "Data onRemoved, position:" + position + " count:" + count);
                notifyItemRangeRemoved(position, count);
            }
        }

        // While the first page is shown, a move into or out of position 0 scrolls back to 0 so the
        // top item stays in view. Only a move that crosses the page edge is reported, with the
        // target position and its new visibility. Example: page size 4 on page 0, moving 2 to 6
        // reports (6, false).
        @Override
        public void onMoved(int fromPosition, int toPosition) {
            Logger.d(LOG_TAG, "Data onMoved, fromPos:" + fromPosition + " toPos:" + toPosition);
            notifyItemMoved(fromPosition, toPosition);
            int currentPage = mLayoutManager.getCurrentPage();

            if (currentPage == 0 && (fromPosition ==0 || toPosition == 0)) {
                mLayoutManager.scrollToPosition(0);
            }

            int firstPos = mPageSize * mLayoutManager.getCurrentPage();
            int lastPos = firstPos + mPageSize;
            boolean fromPosIsVisible = fromPosition >= firstPos && fromPosition < lastPos;
            boolean toPosIsVisible = toPosition >= firstPos && toPosition < lastPos;
            if (fromPosIsVisible != toPosIsVisible) {
                mListener.onVisibleRenderChanged(toPosition, toPosIsVisible);
            }
        }
    };

    /**
     * Only the size of this list matters; every entry is false.
     */
    private final List<Boolean> mPlaceHolders = new ArrayList<>();

    private final LinkedList<AMSDKMeetingClient> mUsers = new LinkedList<>();

    private final LayoutInflater mInflater;

    private final RenderListener mListener;

    private final AMSDKEglBase mEglContext;

    private final PageGridLayoutManager mLayoutManager;

    private GridItemDecoration mItemDecoration;

    /**
     * Starts at 0, so with no users no layout has been chosen yet and getUserIdsByPage returns an
     * empty list.
     */
    private int mPageSize;

    public RenderListAdapter(Context context,
                             RenderListener listener,
                             AMSDKEglBase eglContext,
                             PageGridLayoutManager layoutManager,
                             RecyclerView recyclerView) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.mEglContext = eglContext;
        this.mLayoutManager = layoutManager;
        // RecyclerView allows stable ids to be set only before the adapter has observers, so this
        // must stay in the constructor, ahead of attaching the adapter.
        setHasStableIds(true);
        // The decoration starts at a grid size of 2 until updateSpanCount sets the real one.
        mItemDecoration = new GridItemDecoration(PlatformKt.dipToPx(1), 2);
        recyclerView.addItemDecoration(mItemDecoration);
    }

    public AMSDKEglBase getmEglContext() {
        return mEglContext;
    }

    /**
     * 为列表子项加载布局
     */
    @Override
    public RenderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_render_view, parent, false);
        return new RenderHolder(view, mEglContext, mListener);
    }

    /**
     * Placeholder positions are left unbound, so their cells show no client.
     */
    @Override
    public void onBindViewHolder(RenderHolder holder, int position) {
        int size = mUsers.size();
        if (position < size) {
            AMSDKMeetingClient vo = mUsers.get(position);
            holder.setUp(vo);
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size() + mPlaceHolders.size();
    }

    /**
     * Up to nine users the count is used as is, with no placeholders; above nine it is rounded up
     * to a multiple of nine. Example: 10 gives (1 + 1) × 9 = 18, and 18 stays 18.
     */
    int calculateItemSize(int size) {
        if (size > LARGE_PAGE_SIZE) {
            if (size % LARGE_PAGE_SIZE == 0) {
                return size;
            } else {
                return (size / LARGE_PAGE_SIZE + 1) * LARGE_PAGE_SIZE;
            }
        } else {
            return size;
        }
    }

    public int getRealUserSize() {
        return mUsers.size();
    }

    @Override
    public void onViewRecycled(RenderHolder holder) {
        if (holder != null) {
            holder.release();
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < mUsers.size()) {
            // Id comes from the uuid hash. Each placeholder gets its own id above the int range.
            return mUsers.get(position).getUuid().hashCode();
        } else {
            // Example: with 3 users, position 5 gets Integer.MAX_VALUE + 1 + 2. These ids are all
            // above the int range, so none can equal a uuid hash.
            return (long) Integer.MAX_VALUE + 1L + (position - mUsers.size());
        }
    }

    /**
     * Replaces the list in the given order. Unlike addUser, it does not call onDataSetChanged.
     */
    public void setUsers(List<AMSDKMeetingClient> users){
        mUsers.clear();
        for (AMSDKMeetingClient user : users) {
            mUsers.add(user);
        }
        updateSpanCount();
        notifyDataSetChanged();
    }

    /**
     * Replaces an entry with the same uuid and name in place, or appends, then rebuilds the layout
     * and tells the listener.
     */
    public void addUser(AMSDKMeetingClient user) {
        Logger.d(LOG_TAG, "addUser:" + user.toString());
        updateUserList(user);
        updateSpanCount();
        notifyDataSetChanged();
        mListener.onDataSetChanged();
    }

    /**
     * Same as addUser for each entry, but only one layout pass, and the listener is not told.
     */
    public void addUsers(List<AMSDKMeetingClient> users) {
        for (AMSDKMeetingClient user : users) {
            updateUserList(user);
        }
        updateSpanCount();
        notifyDataSetChanged();
    }

    /**
     * Matching uses uuid and name, so a client with a known uuid but a new name is appended as a
     * second entry. The return right after changing the list ends the iteration before the
     * LinkedList iterator is used again, which would otherwise throw
     * ConcurrentModificationException.
     */
    private void updateUserList(AMSDKMeetingClient user) {
        for (AMSDKMeetingClient item : mUsers) {
            if (isUserEquals(item, user)) {
                int index = mUsers.indexOf(item);
                mUsers.remove(item);
                mUsers.add(index, user);
                return;
            }
        }
        mUsers.add(user);
    }

    /**
     * Removes only the first entry with this uuid and does nothing if there is none.
     */
    public void removeUserById(String id) {
        Logger.d(LOG_TAG, "removeUserById:" + id);
        int index = getUserIndex(id);
        if (index > -1) {
            mUsers.remove(index);
            notifyItemRemoved(index);
            updateSpanCount();
            notifyDataSetChanged();
            mListener.onDataSetChanged();
        }
    }
// 匹配用户
    private int getUserIndex(String id) {
        // A linear scan that returns the first match or -1. TextUtils.equals makes a null id match
        // a client whose uuid is null.
        int index = -1;
        int size = mUsers.size();
        for (int i = 0; i < size; i++) {
            AMSDKMeetingClient item = mUsers.get(i);
            if (TextUtils.equals(id, item.getUuid())) {
                index = i;
                break;
            }
        }
        return index;
    }

    public boolean hasUser(String id) {
        return getUserIndex(id) > -1;
    }

    /**
     * Each id removes at most one entry, and unknown ids are skipped. The listener is told even
     * when nothing was removed.
     */
    public void removeUsers(List<String> ids) {
        for (String id : ids) {
            int index = getUserIndex(id);
            if (index > -1) {
                mUsers.remove(index);
            }
        }
        updateSpanCount();
        notifyDataSetChanged();
        mListener.onDataSetChanged();
    }

    //根据用户数重新调整布局
    private void updateSpanCount() {
        // Placeholders are resized first so the item count matches the new user count before the
        // grid changes. Each branch runs only when the page size would change; otherwise the
        // layout manager is just updated. With 0 users no branch matches, so the current grid
        // stays.
        adjustPlaceHolders();
        // More than 4 users give a 3×3 grid, 2 to 4 give 2×2, and exactly 1 gives 1×1.
        if (mPageSize != LARGE_PAGE_SIZE && mUsers.size() > NORMAL_PAGE_SIZE) {
            mLayoutManager.setSpanCount(LARGE_PAGE_SPAN_COUNT);
            mItemDecoration.setGridSize(LARGE_PAGE_SPAN_COUNT);
            mLayoutManager.setPageSize(LARGE_PAGE_SPAN_COUNT, LARGE_PAGE_SPAN_COUNT);
            mPageSize = LARGE_PAGE_SIZE;
        } else if (mPageSize != NORMAL_PAGE_SIZE && mUsers.size() > SMALL_PAGE_SIZE
                && mUsers.size() <= NORMAL_PAGE_SIZE) {
            mLayoutManager.setSpanCount(NORMAL_PAGE_SPAN_COUNT);
            mItemDecoration.setGridSize(NORMAL_PAGE_SPAN_COUNT);
            mLayoutManager.setPageSize(NORMAL_PAGE_SPAN_COUNT, NORMAL_PAGE_SPAN_COUNT);
            mPageSize = NORMAL_PAGE_SIZE;
        } else if (mPageSize != SMALL_PAGE_SIZE && mUsers.size() == SMALL_PAGE_SIZE) {
            mLayoutManager.setSpanCount(SMALL_PAGE_SPAN_COUNT);
            mItemDecoration.setGridSize(SMALL_PAGE_SPAN_COUNT);
            mLayoutManager.setPageSize(SMALL_PAGE_SPAN_COUNT, SMALL_PAGE_SPAN_COUNT);
            mPageSize = SMALL_PAGE_SIZE;
        } else {
            mLayoutManager.update();
        }
    }

    //增减占位项，使条目数凑满整页
    private void adjustPlaceHolders() {
        // Called after the user list has already changed, so the size here holds the new users
        // plus the old placeholders. Example: 10 users and no placeholders give size 10 against a
        // target of 18, so 8 are added and notified at 10 with a count of 8.
        int size = getItemCount();
        int actualSize = calculateItemSize(mUsers.size());
        if (actualSize > size) {
            for (int i = 0; i < actualSize - size; i++) {
                mPlaceHolders.add(false);
            }
            notifyItemRangeInserted(size, actualSize - size);
        } else {
            for (int i = 0; i < size - actualSize; i++) {
                // Only placeholders are taken off here; user entries are never dropped.
                if (mPlaceHolders.size() > 0) {
                    mPlaceHolders.remove(mPlaceHolders.size() - 1);
                } else {
                    break;
                }
            }
            notifyItemRangeRemoved(actualSize, size - actualSize);
        }
    }

    //更新用户信息
    public void updateUser(AMSDKMeetingClient user) {
        // Matched by uuid and replaced in place. Missing users are ignored, and the grid is not
        // recomputed.
        int index = getUserIndex(user.getUuid());
        if (index >= 0) {
            mUsers.set(index, user);
            notifyUserChanged(index);
        }
    }
//通知条目变化，可见时回调渲染更新
    private void notifyUserChanged(int index) {
        notifyItemChanged(index);
        // Visibility here comes from the layout manager's visible range, not from the page
        // arithmetic used in the SortedList callback.
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        if (index >= firstPosition && index <= lastPosition) {
            Logger.d(LOG_TAG, "notify User change visible position " + index);
            mListener.onVisibleRenderChanged(index, true);
        } else {
            Logger.d(LOG_TAG, "notify User change not visible position " + index);
        }
    }

    /**
     * Leaves the data as it is and only re-notifies the position, so a bound cell is rebound and
     * the listener hears of it if visible.
     */
    public void flipUserById(String userId) {
        int index = getUserIndex(userId);
        if (index >= 0) {
            mUsers.get(index);
            notifyUserChanged(index);
        }
    }

    /**
     * Returns null for negative positions and for placeholder positions.
     */
    public AMSDKMeetingClient getUser(int pos) {
        if (pos >= 0 && pos < mUsers.size()) {
            return mUsers.get(pos);
        } else {
            return null;
        }
    }


    /**
     * Covers indices from page × size up to (page + 1) × size, clipped to the user count, so
     * placeholders are never included. Example: page size 9, 12 users and page 1 give indices 9 to
     * 11.
     */
    public List<String> getUserIdsByPage(int page) {
        List<String> users = new ArrayList<>(mPageSize);
        int len = page * mPageSize + mPageSize;
        int size = mUsers.size();
        for (int i = page * mPageSize; i < len && i < size; i++) {
            users.add(mUsers.get(i).getUuid());
        }
        return users;
    }

    /**
     * Two clients are equal when they are the same reference, or both non-null with equal uuid and
     * name.
     */
    private static boolean isUserEquals(AMSDKMeetingClient u1, AMSDKMeetingClient u2) {
        if (u1 == u2) {
            return true;
        }
        if (u1 == null || u2 == null) {
            return false;
        }
        return TextUtils.equals(u1.getUuid(), u2.getUuid())
                && TextUtils.equals(u1.getName(), u2.getName());
    }

    /**
     * 渲染列表回调
     */
    public interface RenderListener {

        /**
         * May receive a placeholder position or -1, since the holder passes its adapter position
         * unchecked.
         */
        void onItemClicked(int position);

        void onVisibleRenderChanged(int position, boolean visible);

        /**
         * Called after full refreshes from addUser, removeUserById, removeUsers and the SortedList
         * insert and remove cases.
         */
        void onDataSetChanged();
    }
}
