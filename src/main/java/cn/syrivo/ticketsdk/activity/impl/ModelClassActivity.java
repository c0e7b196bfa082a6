/*
 * Shows a paged list of model-class plans for the id passed in the intent, with pull-to-refresh
 * and load-more. The first page is requested through the presenter on every onStart, after a
 * refresh, and after a child result of 1. Later pages are requested when the adapter asks for
 * more. The presenter's callbacks feed the shared list and adapter. Tapping an item child opens
 * seat selection for that plan.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IModelClassView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.ModelClassAdapter;
import cn.syrivo.ticketsdk.bean.ItemModelClass;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.presenter.IModelClassPresenter;
import cn.syrivo.ticketsdk.presenter.impl.ModelClassPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;

public class ModelClassActivity extends ParentActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener, BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, IModelClassView {

    private SuperSwipeRefreshLayout refresh;
    private RecyclerView listView;
    /**
     * -1 means the launching intent carried no id; onStart then shows an error instead of loading.
     */
    private int id;

    private String mUser;
    private String mToken;
    private IModelClassPresenter presenter;
    /**
     * When true, a child result other than 1 for MODEL_CLASS_REQUEST_CODE closes this screen as
     * well.
     */
    private boolean isTwoClose;
    /**
     * Same list instance given to the adapter; the first-page callback refills it in place rather
     * than replacing it.
     */
    private List<ItemModelClass> list;

    private ModelClassAdapter adapter;

    public static final String ID_KEY = "id";
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_class);
        intent = getIntent();

        immerseTheme();
        initView();
        initData();

    }

    private void initView() {

        initTitle(intent, "示范课", null);
        listView = (RecyclerView) findViewById(R.id.activity_model_class__listview);
        refresh = (SuperSwipeRefreshLayout) findViewById(R.id.activity_model_class__refresh);

        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        listView.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        adapter = new ModelClassAdapter(list);
        adapter.openLoadAnimation();
        listView.setAdapter(adapter);

        // Called with the still-empty list, so the size is 0; the load-more listener itself is
        // attached only after the first page arrives.
        adapter.openLoadMore(list.size(), false);
    }

    private void initData() {

        id = intent.getIntExtra(ID_KEY, -1);
        isTwoClose = intent.getBooleanExtra("two_close", false);

        presenter = new ModelClassPresenterImpl(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // User and token are re-read on each start, so a login made on another screen is used for
        // the reload.
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
        mToken = SharePrefUtil.getString("txpcConfig", "token", "", this);
        if (id == -1) {
            ToastUtils.showShortToast("参数错误，请返回上一级页面重新进入");
        } else {
            presenter.getFirstModelClassPlans(mUser, mToken, id);
        }
    }

    private ImageView headerImage;
    private TextView headerSta;
    private ProgressBar headerProgressBar;

    @Override
    public void goToNextActivity() {

    }

    private View createHeaderView() {
        // Starts in the idle state, with the arrow shown and the spinner hidden; onPullEnable and
        // onRefresh switch between the states.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_loading, null);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.header_loading_progress);
        headerSta = (TextView) headerView.findViewById(R.id.header_loading_text);
        headerSta.setText("下拉刷新");
        headerImage = (ImageView) headerView.findViewById(R.id.header_loading_image);
        headerImage.setVisibility(View.VISIBLE);
        headerProgressBar.setVisibility(View.GONE);
        return headerView;
    }

    @Override
    public void onRefresh() {

        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        // After a 1000 ms delay the first page is requested again. The refresh indicator is
        // stopped right after the request is issued, not when its response arrives.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 刷新
                presenter.getFirstModelClassPlans(mUser, mToken, id);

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
        // The arrow turns 180 degrees once releasing would trigger a refresh, and back to 0
        // otherwise.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstansUtil.MODEL_CLASS_REQUEST_CODE) {
            if (resultCode == 1) {
                // 刷新
                mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
                mToken = SharePrefUtil.getString("txpcConfig", "token", "", this);
                presenter.getFirstModelClassPlans(mUser, mToken, id);
            } else {
                if (isTwoClose) {
                    finish();
                }
            }
        }
    }


    @Override
    public void showProgressDialog(String msg) {
    }


    @Override
    public void hideProgressDialog() {
    }


    @Override
    public void showFirstModelClassPlansSuccess(List<ItemModelClass> list, boolean hasMore) {
        // Clears and refills the shared list, so positions used by onItemChildClick match the new
        // first page.
        this.list.clear();
        this.list.addAll(list);

        // Listeners are attached only once a first page exists, so load-more cannot fire on an
        // empty list.
        adapter.setOnLoadMoreListener(this);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        adapter.setNewData(this.list);
        adapter.notifyDataChangedAfterLoadMore(hasMore);

    }


    @Override
    public void showFirstModelClassPlansFail() {
    }

    @Override
    public void showNextModelClassPlansSuccess(List<ItemModelClass> list, boolean hasMore) {

        // Passes the new page and the hasMore flag to the adapter.
        adapter.notifyDataChangedAfterLoadMore(list, hasMore);
    }

    @Override
    public void showNextModelClassPlansFail() {
    }


    /**
     * 失败信息
     */
    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the same user, token and id as the first page.
        presenter.getNextModelClassPlans(mUser, mToken, id);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The position indexes into the activity's list; the plan id and flags go as extras to
        // FilmSelectSeatActivity.
        intent.putExtra("planId", list.get(position).getPlan_id());
        intent.setClass(ModelClassActivity.this, FilmSelectSeatActivity.class);
        intent.putExtra("two_close", true);
        intent.putExtra("isDK", "1");
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);
    }
}
