/*
 * Comment list view that asks a presenter for pages and receives the results through the
 * ICommentAreaView callbacks. The mode field selects how paging works. In mode 0, pages come from
 * the first and next page calls into showFirstComment and showNextComment. In mode 1, paging
 * starts at the replied-to floor given by father_id, and the results arrive in
 * jumpFirstOtherComment and jumpNextOtherComment. Load-more, refresh() and taps on the empty
 * placeholder all follow the current mode, while a pull refresh returns to mode 0. currentPosition
 * remembers the last tapped row, so report and praise results and the report dialog's selection
 * apply to that row.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.LeaveCommentActivity;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CommentAdapter;
import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.custom.ReportDialog;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.fragment.ICommentAreaView;
import cn.syrivo.ticketsdk.presenter.ICommentAreaPresenter;
import cn.syrivo.ticketsdk.presenter.impl.CommentAreaPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAreaContent extends BaseContent implements BaseAdapter.OnRecyclerViewItemChildClickListener, BaseAdapter.RequestLoadMoreListener, SuperSwipeRefreshLayout.OnPullRefreshListener, ICommentAreaView, View.OnClickListener, ReportDialog.OnSelectListener {

    private View view;
    private RecyclerView listView;
    private CommentAdapter adapter;
    private List<ItemComment> list;
    private SuperSwipeRefreshLayout refresh;
    private boolean mShouldScroll;
    private int mToPosition;
    private ImageView headerImage;
    private TextView headerSta;
    private ProgressBar headerProgressBar;
    private ReportDialog dialog;
    private ICommentAreaPresenter presenter;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;
    private int currentPosition = -1;
    private int mode = 0;   // 0 普通分页；1 跳转到被回复楼层后的分页
    private int father_id = -1;

    private Activity activity;

    public CommentAreaContent(Context context) {
        super(context, null);
        // The context must be an Activity, or this cast throws. The activity is used to start the
        // reply and login screens.
        activity = (Activity) context;
        // Inflating with this view as root attaches the layout to it, so view is this layout and
        // the finds below search its children.
        view = inflate(context, R.layout.content_comment_area, this);
        initView();
        initData();
    }

    public CommentAreaContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        listView = (RecyclerView) view.findViewById(R.id.content_comment_area__listview);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.content_comment_area__refresh);

        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        adapter = new CommentAdapter(list);
        adapter.openLoadAnimation();
        listView.setAdapter(adapter);
        // Load-more starts disabled with a size of 0. showFirstComment and jumpFirstOtherComment
        // turn it on again once a page reports hasMore.
        adapter.openLoadMore(0, false);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        // This finishes a jump to a row below the visible range. smoothMoveToPosition first
        // scrolls that row into view and sets mShouldScroll. The next scroll state change calls it
        // again, and now the row is visible, so its top is aligned.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShouldScroll) {
                    // The flag is cleared before the call, so only a new out-of-range result can
                    // arm it again.
                    mShouldScroll = false;
                    smoothMoveToPosition(listView, mToPosition);
                }
            }
        });

        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);
    }

    private void initData() {
        presenter = new CommentAreaPresenterImpl(this);
        // Report options are requested up front, so showReportOption can build the report dialog
        // before the first report tap.
        presenter.getReportOption(ConstansUtil.mUser, ConstansUtil.mToken);
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_loading, null);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.header_loading_progress);
        headerSta = (TextView) headerView.findViewById(R.id.header_loading_text);
        headerSta.setText("下拉刷新");
        headerImage = (ImageView) headerView.findViewById(R.id.header_loading_image);
        headerImage.setVisibility(VISIBLE);
        headerProgressBar.setVisibility(GONE);
        return headerView;
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // The position is stored for every child tap, because select() later reads it to find the
        // comment being reported.
        currentPosition = position;
        switch (view.getId()) {
            case R.id.item_comment__father_tv:
                // Only comments with state "1" or "5" respond. showReportSuccess sets "5", so a
                // reported comment keeps working.
                if (TextUtils.equals(list.get(position).getState(), "1") || TextUtils.equals(list.get(position).getState(), "5")) {
                    // For example, if the father comment is already at index 3, the list scrolls
                    // there. If it is not loaded, the result is -1, and the presenter is asked for
                    // the page that starts at that floor.
                    int floor = searchFloorCount(list.get(position).getFather_id());
                    if (floor >= 0) {
                        smoothMoveToPosition(listView, floor);
                    } else {
                        // Mode changes to 1 only from 0. Repeated jumps stay in mode 1 and just
                        // replace father_id.
                        if (mode == 0) {
                            mode = 1;
                        }
                        father_id = list.get(position).getFather_id();
                        presenter.getJumpFirstOtherComment(ConstansUtil.mUser, ConstansUtil.mToken, father_id);
                    }
                }
                break;
            case R.id.item_comment__reply_llt:
                // The reply opens the comment screen with this comment's id as the father_id.
                // Unlike the other actions, it has no state check.
                Intent intent = new Intent(view.getContext(), LeaveCommentActivity.class);
                intent.putExtra("prifex", activity.getString(R.string.txpc_back));
                intent.putExtra("from_key", LeaveCommentActivity.COMMENT_AREA);
                intent.putExtra("father_id", list.get(position).getId());
                activity.startActivity(intent);
                break;
            case R.id.item_comment__report_llt:
                if (TextUtils.equals(list.get(position).getState(), "1") || TextUtils.equals(list.get(position).getState(), "5")) {
                    // A null dialog means the options were never received or came back empty, so
                    // they are requested again. showReportOption only builds the dialog, so the
                    // user must tap again to see it.
                    if (dialog == null) {
                        presenter.getReportOption(ConstansUtil.mUser, ConstansUtil.mToken);
                    } else {
                        dialog.show();
                    }
                }
                break;
            case R.id.item_comment__praise_llt:
                if (TextUtils.equals(list.get(position).getState(), "1") || TextUtils.equals(list.get(position).getState(), "5")) {
                    // The type is "0" to remove an existing like and "1" to add one. The position
                    // is passed along so showPraiseSuccess updates the same row.
                    String type = list.get(position).isLike_message() ? "0" : "1";
                    presenter.pariseMessage(ConstansUtil.mUser, ConstansUtil.mToken, list.get(position).getId(), type, position);
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The current mode decides which paging sequence continues.
        if (mode == 0) {
            presenter.getNextPageComment(ConstansUtil.mUser, ConstansUtil.mToken);
        } else {
            presenter.getJumpNextOtherComment(ConstansUtil.mUser, ConstansUtil.mToken, father_id);
        }
    }

    /**
     * The current mode is kept, so a jump list reloads from its floor. mShouldScroll is cleared
     * only in normal mode.
     */
    public void refresh() {
        if (mode == 0) {
            mShouldScroll = false;
            presenter.getFirstPageComment(ConstansUtil.mUser, ConstansUtil.mToken);
        } else {
            presenter.getJumpFirstOtherComment(ConstansUtil.mUser, ConstansUtil.mToken, father_id);
        }
    }

    @Override
    public void onRefresh() {
        headerSta.setText("正在刷新数据中");

        headerImage.setVisibility(GONE);
        headerProgressBar.setVisibility(VISIBLE);
        // After a fixed 1000 ms delay, mode is reset to 0 and the first normal page is requested.
        // The Handler is bound to the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mode == 1) {
                    mode = 0;
                }
                presenter.getFirstPageComment(ConstansUtil.mUser, ConstansUtil.mToken);
                // The spinner is hidden as soon as the request is issued, not when its result
                // arrives.
                refresh.setRefreshing(false);
                headerProgressBar.setVisibility(GONE);
            }
        }, 1000);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // enable is true once the pull is far enough to trigger a refresh. The arrow then flips
        // 180 degrees and the text changes to "release".
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void showProgressDialog(String msg) {
        // The msg argument is ignored and the dialog text is blanked.
        customDialog.setText("");
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void showFirstComment(List<ItemComment> list, boolean hasMore) {
        // A null or empty page shows the placeholder, but the list is still cleared and the
        // adapter reset, so old rows disappear.
        if (list == null || list.size() == 0) {
            nothing__nothing.setVisibility(VISIBLE);
            nothing__text.setText("暂无留言");
        } else {
            nothing__nothing.setVisibility(GONE);
        }
        // this.list is the same instance the adapter was built with, so it is cleared and refilled
        // in place rather than replaced.
        this.list.clear();

        if (list != null) {
            this.list.addAll(list);
        }
        // Load-more is turned on again with the new size and hasMore, and both listeners are
        // attached again for each new first page.
        adapter.openLoadMore(this.list.size(), hasMore);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        adapter.setNewData(this.list);
        adapter.notifyDataChangedAfterLoadMore(hasMore);
    }

    @Override
    public void showNextComment(List<ItemComment> list, boolean hasMore) {
        // An empty next page adds nothing and ends the load-more.
        if (list != null && list.size() != 0) {
            // A non-empty page goes to the adapter together with hasMore. An empty or null page
            // only ends load-more.
            adapter.notifyDataChangedAfterLoadMore(list, hasMore);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
        }
    }

    @Override
    public void showReportSuccess(int index) {
        ToastUtils.showShortToast("举报成功");
        // index is the row passed into reportMessage from select(). State "5" keeps the row
        // actionable in onItemChildClick.
        list.get(index).setState("5");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPraiseSuccess(int index) {
        // For example, a liked row with 10 likes drops to 9 and becomes unliked. An unliked row
        // with 10 rises to 11 and becomes liked.
        if (list.get(index).isLike_message()) {
            list.get(index).setLike_count(list.get(index).getLike_count() - 1);
        } else {
            list.get(index).setLike_count(list.get(index).getLike_count() + 1);
        }
        list.get(index).setLike_message(!list.get(index).isLike_message());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void goToLogin() {
        // The stored login flag is cleared before the login screen opens. The Activity receives
        // the result under request code COMMENT_COMMENT_AREA.
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, view.getContext());
        Intent intent = new Intent(view.getContext(), LoginActivity.class);
        intent.putExtra("prifex", view.getContext().getString(R.string.txpc_back));
        activity.startActivityForResult(intent, ConstansUtil.COMMENT_COMMENT_AREA);
    }

    @Override
    public void showReportOption(List<String> reportOption) {
        // The dialog is built only once. Later option lists are ignored while a dialog exists, and
        // null or empty lists never build one.
        if (reportOption != null && reportOption.size() != 0 && dialog == null) {
            dialog = new ReportDialog(view.getContext(), reportOption);
            dialog.setListener(this);
        }
    }

    @Override
    public void jumpFirstOtherComment(List<ItemComment> list, boolean hasMore) {
        // This mirrors showFirstComment for mode 1, differing only in the placeholder text.
        if (list == null || list.size() == 0) {
            nothing__nothing.setVisibility(VISIBLE);
            nothing__text.setText("暂无评论");
        } else {
            nothing__nothing.setVisibility(GONE);
        }
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        adapter.openLoadMore(this.list.size(), hasMore);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        adapter.setNewData(this.list);
        adapter.notifyDataChangedAfterLoadMore(hasMore);
    }

    @Override
    public void jumpNextOtherComment(List<ItemComment> list, boolean hasMore) {
        if (list != null && list.size() != 0) {
            adapter.notifyDataChangedAfterLoadMore(list, hasMore);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing__nothing:
                // Tapping the empty placeholder retries the first page of the current mode.
                if (mode == 0) {
                    presenter.getFirstPageComment(ConstansUtil.mUser, ConstansUtil.mToken);
                } else {
                    presenter.getJumpFirstOtherComment(ConstansUtil.mUser, ConstansUtil.mToken, father_id);
                }
                break;
        }
    }

    @Override
    public void select(String content) {
        // The selected reason is reported against the row stored in currentPosition by the last
        // child tap.
        presenter.reportMessage(ConstansUtil.mUser, ConstansUtil.mToken, list.get(currentPosition).getId(), content, currentPosition);
    }

    /**
     * 找到跳转到的那层楼评论在当前列表内的位置
     *
     * @param id 待跳转的那层楼评论的id
     * @return 所在位置，如果没有找到返回-1
     */
    private int searchFloorCount(int id) {
        // Linear scan that returns the index of the first comment whose id matches, or -1 if none
        // matches.
        int location = -1;
        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getId()) {
                location = i;
                break;
            }
        }
        return location;
    }

    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // For example, with rows 5 to 12 visible: target 2 scrolls directly; target 8 gives
        // movePosition 3, and the view scrolls by child 3's top so the row lands at the top;
        // target 20 scrolls until the row is in view, then arms the second step.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // This bound keeps getChildAt from returning null before getTop is called.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // The scroll listener reads these two fields to align the row once this scroll changes
            // state.
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
