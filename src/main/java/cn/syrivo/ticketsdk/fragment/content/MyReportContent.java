/*
 * Shows the signed-in user's reports as a vertical list with pull-to-refresh, load-more paging and
 * an empty-state panel, with a presenter doing the fetching. The constructor inflates the layout,
 * wires the RecyclerView to an adapter that shares the `list` field, and then creates the
 * presenter. `refresh()`, a completed pull and a tap on the empty panel all ask the presenter for
 * the first page, while load-more asks for the next page. Each request passes `ConstansUtil.mUser`
 * and `mToken`, and the presenter answers through `showFirstMyReport`, `showNextMyReport`,
 * `onFail` or `goToLogin`.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.MyReportAdapter;
import cn.syrivo.ticketsdk.bean.ItemMyReport;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.fragment.IMyReportView;
import cn.syrivo.ticketsdk.presenter.IMyReportPresenter;
import cn.syrivo.ticketsdk.presenter.impl.MyReportPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;


public class MyReportContent extends BaseContent implements BaseAdapter.OnRecyclerViewItemChildClickListener, BaseAdapter.RequestLoadMoreListener, SuperSwipeRefreshLayout.OnPullRefreshListener, IMyReportView, View.OnClickListener {

    private View view;
    private Activity activity;
    /**
     * Backing list handed to the adapter in `initView`; `showFirstMyReport` clears and refills
     * this same instance, so the adapter and this field stay one list.
     */
    private List<ItemMyReport> list;
    private MyReportAdapter adapter;
    private RecyclerView listView;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;

    private IMyReportPresenter presenter;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;
    private SuperSwipeRefreshLayout refresh;


    public MyReportContent(Context context) {
        super(context);
        this.activity = (Activity) context;
        this.view = inflate(context, R.layout.content_my_report, this);
        initView();
        initData();
    }

    /**
     * Only calls super: nothing is inflated or wired, so every view field and the presenter stay
     * null for an instance built this way.
     */
    public MyReportContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void initView() {
        listView = (RecyclerView) view.findViewById(R.id.content_my_report__listview);

        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.content_my_report__refresh);
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        adapter = new MyReportAdapter(list);
        adapter.openLoadAnimation();
        listView.setAdapter(adapter);

        // Load-more starts with these arguments and is reopened in `showFirstMyReport` with the
        // loaded list size and `true` once a first page arrives.
        adapter.openLoadMore(3, false);
        adapter.setOnLoadMoreListener(this);

        adapter.setOnRecyclerViewItemChildClickListener(this);

        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);

    }


    private void initData() {
        presenter = new MyReportPresenterImpl(this);
    }


    /**
     * Builds the pull header with the arrow image shown and the spinner hidden; `onRefresh` and
     * `onPullEnable` later swap these two and change the text.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_loading, null);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.header_loading_progress);
        headerSta = (TextView) headerView.findViewById(R.id.header_loading_text);
        headerSta.setText("下拉刷新");
        headerImage = (ImageView) headerView.findViewById(R.id.header_loading_image);
        headerImage.setVisibility(View.VISIBLE);
        headerProgressBar.setVisibility(View.GONE);
        return headerView;
    }


    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {

        switch (view.getId()) {
        }

    }


    @Override
    public void onLoadMoreRequested() {
        // The presenter keeps its own paging position; this call only asks for whatever comes
        // after the last page it delivered.
        presenter.getNextMyReport(ConstansUtil.mUser, ConstansUtil.mToken);

    }


    public void refresh() {
        presenter.getFirstMyReport(ConstansUtil.mUser, ConstansUtil.mToken);
    }


    @Override
    public void onRefresh() {
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);

        // After a fixed 1000 ms delay the first page is requested and the header is closed at
        // once, so the spinner ends when the request is issued, not when its reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getFirstMyReport(ConstansUtil.mUser, ConstansUtil.mToken);
                refresh.setRefreshing(false);
                headerProgressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // `enable` is true once the pull is far enough that letting go triggers `onRefresh`; the
        // arrow turns 180 degrees to show that.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText("");
        customDialog.dismiss();

    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }


    @Override
    public void showFirstMyReport(List<ItemMyReport> data, boolean canLoad) {
        // A null or empty first page shows the empty panel with its message, and the list below is
        // still cleared, so stale rows disappear. For example, 5 items hide the panel, leave
        // `list` at size 5 and reopen load-more with 5.
        if (data == null || data.size() == 0) {
            nothing__nothing.setVisibility(VISIBLE);
            nothing__text.setText("暂无举报");
        } else {
            nothing__nothing.setVisibility(GONE);
        }
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        adapter.openLoadMore(list.size(), true);
        // Listeners are registered again with each first page, alongside reopening load-more.
        adapter.setOnLoadMoreListener(this);

        adapter.setOnRecyclerViewItemChildClickListener(this);

        adapter.setNewData(list);
        // `canLoad` from the presenter decides whether further load-more requests may follow this
        // page.
        adapter.notifyDataChangedAfterLoadMore(canLoad);
    }


    @Override
    public void showNextMyReport(List<ItemMyReport> data, boolean canLoad) {
        // An empty or null next page adds nothing and ends the load-more, whatever canLoad says.
        if (data == null || data.size() == 0) {
            adapter.notifyDataChangedAfterLoadMore(false);
            return;
        }

        // Non-empty pages are appended by the adapter itself, not through `list.addAll`.
        adapter.notifyDataChangedAfterLoadMore(data, canLoad);

    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void goToLogin() {
        // Clears the stored login flag before opening the login screen, so the app treats the user
        // as signed out.
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, view.getContext());
        Intent intent = new Intent(view.getContext(), LoginActivity.class);
        intent.putExtra("prifex", view.getContext().getString(R.string.txpc_back));
        // The result comes back to the host activity's `onActivityResult` under request code
        // `COMMENT_MY_REPORT`.
        activity.startActivityForResult(intent, ConstansUtil.COMMENT_MY_REPORT);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.nothing__nothing:
                // Tapping the empty panel retries the first page.
                presenter.getFirstMyReport(ConstansUtil.mUser, ConstansUtil.mToken);
                break;
        }

    }
}
