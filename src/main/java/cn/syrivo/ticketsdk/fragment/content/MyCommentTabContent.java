/*
 * Shows one filter of the user's comments as a vertical list, with pull-to-refresh, load-more and
 * an empty placeholder. Tapping a row's resubmit view resubmits the comment, and a long press
 * deletes it. Requests go to IMyCommentPresenter with the user and token from ConstansUtil plus
 * the type filter. The presenter answers through the view methods: showFirstMyComment replaces the
 * rows, showNextMyComment appends a page, goToLogin sends the user to log in and
 * deleteMyCommentSuccess drops a row. Nothing is requested at construction; the first load comes
 * from refresh(), a pull or a tap on the placeholder.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import cn.syrivo.ticketsdk.adapter.MyCommentAdapter;
import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.custom.AlertNormalDialog;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.fragment.IMyCommentView;
import cn.syrivo.ticketsdk.presenter.IMyCommentPresenter;
import cn.syrivo.ticketsdk.presenter.impl.MyCommentPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentTabContent extends BaseContent implements BaseAdapter.OnRecyclerViewItemChildClickListener, BaseAdapter.OnRecyclerViewItemChildLongClickListener, BaseAdapter.RequestLoadMoreListener, SuperSwipeRefreshLayout.OnPullRefreshListener, IMyCommentView, View.OnClickListener {
    private Activity activity;
    private View view;

    private RecyclerView listView;
    private SuperSwipeRefreshLayout refresh;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;
    private MyCommentAdapter adapter;
    private List<ItemComment> list;
    private IMyCommentPresenter presenter;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;
    private AlertNormalDialog dialog;
    /**
     * The filter sent with every request. goToLogin also maps it to a request code.
     */
    private String type;
    /**
     * The row waiting to be deleted, or -1 when none. It is set when deletion is confirmed and
     * read by deleteMyCommentSuccess.
     */
    private int currentPosition = -1;

    public MyCommentTabContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The context must be an Activity. It is cast and then used for the delete dialog, for
     * starting screens and for startActivityForResult.
     */
    public MyCommentTabContent(Context context, String type) {
        super(context);
        activity = (Activity) context;
        this.type = type;
        view = inflate(context, R.layout.content_my_comment_tab, this);
        initView();
        initData();
    }

    private void initView() {
        listView = (RecyclerView) view.findViewById(R.id.content_my_comment_tab__listview);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.content_my_comment_tab__refresh);
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        // The adapter is built on the list field. showFirstMyComment clears and refills that same
        // list, and both the resubmit click and deletion read rows from it by position.
        adapter = new MyCommentAdapter(list);
        adapter.openLoadAnimation();
        listView.setAdapter(adapter);
        // This is called with 3 and false here. showFirstMyComment calls it again with the
        // received count and true.
        adapter.openLoadMore(3, false);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        adapter.setOnRecyclerViewItemChildLongClickListener(this);
        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);
    }

    private void initData() {
        presenter = new MyCommentPresenterImpl(this);
    }

    /*包含进度条的头部View 以下为几个基本控件*/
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
        switch (view.getId()) {
            case R.id.item_my_comment__again_submit:
                // Opens the comment screen in MYCOMMENT mode, passing the tapped ItemComment as an
                // extra.
                Intent intent = new Intent(view.getContext(), LeaveCommentActivity.class);
                intent.putExtra("prifex", activity.getString(R.string.txpc_back));
                intent.putExtra("from_key", LeaveCommentActivity.MYCOMMENT);
                intent.putExtra("comment", list.get(position));
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // No page number is passed; the next page of this type is requested with the same
        // arguments as the first.
        presenter.getNextMyComment(ConstansUtil.mUser, ConstansUtil.mToken, type, ConstansUtil.mUser);
    }

    /**
     * Always requests the first page of this tab's type. MyCommentContent calls it when the tab is
     * selected or when a request code comes back.
     */
    public void refresh() {
        presenter.getFirstMyComment(ConstansUtil.mUser, ConstansUtil.mToken, type, ConstansUtil.mUser);
    }

    @Override
    public void onRefresh() {
        /*改变交互*/
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(GONE);
        headerProgressBar.setVisibility(VISIBLE);
        /*网络请求*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getFirstMyComment(ConstansUtil.mUser, ConstansUtil.mToken, type, ConstansUtil.mUser);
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
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void showProgressDialog(String msg) {
        // msg is ignored. customDialog belongs to BaseContent and is shown with empty text.
        customDialog.setText("");
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void showFirstMyComment(List<ItemComment> list, boolean hasMore) {
        // A null or empty reply shows the placeholder. The old rows are still cleared below, so
        // stale comments disappear.
        if (list == null || list.size() == 0) {
            nothing__nothing.setVisibility(VISIBLE);
            nothing__text.setText("暂无留言");
        } else {
            nothing__nothing.setVisibility(GONE);
        }
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        // Load-more is reopened with the new count, the listeners are re-attached and the adapter
        // is handed the refilled list. It is then told whether more pages exist.
        adapter.openLoadMore(this.list.size(), true);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        adapter.setNewData(this.list);
        adapter.notifyDataChangedAfterLoadMore(hasMore);
    }

    @Override
    public void showNextMyComment(List<ItemComment> list, boolean hasMore) {
        // An empty or null next page adds nothing and ends the load-more.
        if (list != null && list.size() != 0) {
            adapter.notifyDataChangedAfterLoadMore(list, hasMore);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
        }
    }

    @Override
    public void goToLogin() {
        // Clears the stored login flag before the login screen opens.
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, view.getContext());
        Intent intent = new Intent(view.getContext(), LoginActivity.class);
        intent.putExtra("prifex", view.getContext().getString(R.string.txpc_back));
        int requestCode = 0;
        // The request code is chosen by type so the caller can reload this tab afterwards. For
        // example, "0" gives COMMENT_MY_COMMENT_TAB2, "2" gives COMMENT_MY_COMMENT_TAB3, and any
        // other non-empty type leaves the code at 0.
        if (TextUtils.isEmpty(type)) {
            requestCode = ConstansUtil.COMMENT_MY_COMMENT_TAB1;
        } else if (TextUtils.equals(type, "0")) {
            requestCode = ConstansUtil.COMMENT_MY_COMMENT_TAB2;
        } else if (TextUtils.equals(type, "2")) {
            requestCode = ConstansUtil.COMMENT_MY_COMMENT_TAB3;
        } else if (TextUtils.equals(type, "1")) {
            requestCode = ConstansUtil.COMMENT_MY_COMMENT_TAB4;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void deleteMyCommentSuccess() {
        ToastUtils.showShortToast("删除成功");
        // Removes the row chosen in the dialog, relying on currentPosition having been set by the
        // confirm button before the reply.
        list.remove(currentPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing__nothing:
                // Tapping the empty placeholder retries the first page.
                presenter.getFirstMyComment(ConstansUtil.mUser, ConstansUtil.mToken, type, ConstansUtil.mUser);
                break;
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseAdapter adapter, View view, final int position) {
        // Each long press builds a new dialog. Cancel resets currentPosition to -1, and confirm
        // records the position and asks the presenter to delete that comment by its id. The method
        // returns false.
        dialog = new AlertNormalDialog(activity);
        dialog.setMessage("是否删除这条留言?")
                .setTitle("提示");
        dialog.setCancelButton("取消", new AlertNormalDialog.OnCancelListener() {
            @Override
            public void cancel(AlertDialog dialog) {
                dialog.dismiss();
                currentPosition = -1;
            }
        });
        dialog.setSubmitButton("确定", new AlertNormalDialog.OnSubmitListener() {
            @Override
            public void submit(AlertDialog dialog) {
                dialog.dismiss();
                currentPosition = position;
                presenter.deleteMyComment(ConstansUtil.mUser, ConstansUtil.mToken, list.get(currentPosition).getId());
            }
        });
        dialog.show();
        return false;
    }
}
