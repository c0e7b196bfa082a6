package cn.syrivo.ticketsdk.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: one layout per row filled by convert(), child-view click
 * listeners, a load-more row that asks the listener for the next page, one footer view and an
 * optional fade-in animation.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View types must differ so RecyclerView never reuses a row holder as a load-more or footer
     * holder, or the other way round.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 0x222;
    private static final int TYPE_FOOTER = 0x333;

    private final int mLayoutResId;
    protected List<T> mData;

    /**
     * The load-more row shows only when enabled, a listener is set and the list holds at least
     * mPageSize rows.
     */
    private int mPageSize = -1;
    /**
     * addFooterView turns this off. openLoadMore or notifyDataChangedAfterLoadMore sets it again.
     */
    private boolean mNextLoadEnable;
    /**
     * True from the moment a page is requested until notifyDataChangedAfterLoadMore or setNewData.
     * It stops repeated requests while the load-more row stays bound.
     */
    private boolean mLoadingMore;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread. The listener is read when this runs, so a listener cleared after
     * the post is not called.
     */
    private final Runnable mLoadMoreTask = new Runnable() {
        @Override
        public void run() {
            if (mRequestLoadMoreListener != null) {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    };

    private View mFooterView;
    /**
     * One wrapper shared by every footer holder. It holds mFooterView.
     */
    private FrameLayout mFooterLayout;

    private boolean mOpenAnimationEnable;
    /**
     * Highest layout position already faded in. Rows scrolled back into view are not animated
     * again.
     */
    private int mLastAnimatedPosition = -1;

    private OnRecyclerViewItemChildClickListener mChildClickListener;
    private OnRecyclerViewItemChildLongClickListener mChildLongClickListener;

    public BaseAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // The caller's list is kept, not copied. Load-more appends to it, so it must be
        // modifiable.
        mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Binds one row; position is the index of item in getData().
     */
    protected abstract void convert(BaseViewHolder helper, T item, int position);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Replaces the list and starts load-more over.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // A request still pending for the old list must not block load-more on the new one.
        mLoadingMore = false;
        // Lets the new rows fade in again.
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Rows fade in the first time they appear.
     */
    public void openLoadAnimation() {
        mOpenAnimationEnable = true;
    }

    public void openLoadMore(int pageSize, boolean enable) {
        mPageSize = pageSize;
        mNextLoadEnable = enable;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mRequestLoadMoreListener = listener;
    }

    /**
     * Ends the running load-more; isNextLoad tells whether another page may follow.
     */
    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        mNextLoadEnable = isNextLoad;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Appends the page just loaded, then ends the load-more.
     */
    public void notifyDataChangedAfterLoadMore(List<T> data, boolean isNextLoad) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataChangedAfterLoadMore(isNextLoad);
    }

    /**
     * Shows a view after the last row (e.g. "no more data"); it ends load-more and replaces any
     * footer shown before.
     */
    public void addFooterView(View footer) {
        // Hides the load-more row. Call openLoadMore again to bring it back.
        mNextLoadEnable = false;
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        // Only the same view instance removes the footer. Any other argument leaves it in place.
        if (mFooterView != null && mFooterView == footer) {
            mFooterView = null;
            notifyDataSetChanged();
        }
    }

    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        mChildClickListener = listener;
    }

    public void setOnRecyclerViewItemChildLongClickListener(OnRecyclerViewItemChildLongClickListener listener) {
        mChildLongClickListener = listener;
    }

    private boolean isLoadMore() {
        return mNextLoadEnable && mPageSize != -1 && mRequestLoadMoreListener != null
                && mData.size() >= mPageSize;
    }

    @Override
    public int getItemCount() {
        // Example: 20 rows, openLoadMore(20, true) and a listener give 21. A footer adds one more.
        return mData.size() + (isLoadMore() ? 1 : 0) + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are ordered as data rows, then the load-more row at index mData.size(), then the
        // footer last.
        if (position < mData.size()) {
            return TYPE_ITEM;
        }
        if (position == mData.size() && isLoadMore()) {
            return TYPE_LOADING;
        }
        return TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_LOADING) {
            return new BaseViewHolder(createLoadingView(context));
        }
        if (viewType == TYPE_FOOTER) {
            // A view can have only one parent, so the shared wrapper is detached from its old
            // parent before a new holder takes it.
            if (mFooterLayout == null) {
                mFooterLayout = new FrameLayout(context);
                mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mFooterLayout.getParent() != null) {
                ((ViewGroup) mFooterLayout.getParent()).removeView(mFooterLayout);
            }
            return new BaseViewHolder(mFooterLayout);
        }
        return new BaseViewHolder(LayoutInflater.from(context).inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_LOADING:
                // The load-more row came into view: ask once for the next page, after the
                // RecyclerView's layout pass (the answer may change the data).
                if (!mLoadingMore) {
                    mLoadingMore = true;
                    mHandler.post(mLoadMoreTask);
                }
                break;
            case TYPE_FOOTER:
                // Re-parents only when the footer is not yet in the wrapper. removeAllViews drops
                // a footer shown before.
                if (mFooterView != null && mFooterView.getParent() != mFooterLayout) {
                    mFooterLayout.removeAllViews();
                    if (mFooterView.getParent() != null) {
                        ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                    }
                    mFooterLayout.addView(mFooterView);
                }
                break;
            default:
                // Item rows come first, so position is also the index into mData.
                convert(holder, mData.get(position), position);
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mOpenAnimationEnable && holder.getItemViewType() == TYPE_ITEM
                && position > mLastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            mLastAnimatedPosition = position;
        }
    }

    /**
     * The load-more row: a small spinner and a line of text.
     */
    private View createLoadingView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // 12 dp in pixels, e.g. 24 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    /**
     * Click listener for a child view of a row; reports the row position to the adapter's
     * OnRecyclerViewItemChildClickListener.
     */
    public class OnItemChildClickListener implements View.OnClickListener {
        /**
         * Must be set to the row's holder before any click. While it is null, clicks are ignored.
         */
        public RecyclerView.ViewHolder mViewHolder;

        @Override
        public void onClick(View v) {
            if (mChildClickListener != null && mViewHolder != null) {
                mChildClickListener.onItemChildClick(BaseAdapter.this, v, mViewHolder.getLayoutPosition());
            }
        }
    }

    /**
     * Long-click listener for a child view of a row.
     */
    public class OnItemChildLongClickListener implements View.OnLongClickListener {
        public RecyclerView.ViewHolder mViewHolder;

        @Override
        public boolean onLongClick(View v) {
            // Returns false, leaving the long click unconsumed, when no listener or holder is set.
            return mChildLongClickListener != null && mViewHolder != null
                    && mChildLongClickListener.onItemChildLongClick(BaseAdapter.this, v, mViewHolder.getLayoutPosition());
        }
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(BaseAdapter adapter, View view, int position);
    }

    public interface OnRecyclerViewItemChildLongClickListener {
        boolean onItemChildLongClick(BaseAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
