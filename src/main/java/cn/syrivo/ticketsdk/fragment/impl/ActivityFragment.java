/*
 * Shows a paged list of activities for the city saved in preferences, loaded through a presenter
 * that calls back into showActivity. The fragment holds the paging state itself. showActivity
 * advances page after each response. Load-more, pull-to-refresh and a changed city in onStart all
 * send page back to the presenter. A first page rebuilds the adapter, later pages are appended to
 * it, and a footer marks the end of the list. Tapping an item child that has non-empty content
 * opens that content in WebActivity.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.WebActivity;
import cn.syrivo.ticketsdk.adapter.ActivityAdapter;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.ItemActivity;
import cn.syrivo.ticketsdk.bean.response.ResponseActivityBean;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.fragment.IActivityView;
import cn.syrivo.ticketsdk.presenter.IActivityPresenter;
import cn.syrivo.ticketsdk.presenter.impl.ActivityPresenterImpl;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseFragment implements IActivityView, BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener {
    View view;
    /**
     * Rows of the most recent response only; activityInfoLists below accumulates every page since
     * the last first-page load.
     */
    private List<ItemActivity> activityInfoList = new ArrayList<>();
    private List<ItemActivity> activityInfoLists = new ArrayList<>();
    private CityEntity city;
    private LinearLayout mCityLayout;
    private LinearLayout mBackLayout;
    private IActivityPresenter mIActivityPresenter;
    private TextView mTitle;
    private LinearLayout mActivityListLlt;
    private LinearLayout mActivityNoDataLlt;

    private RecyclerView activityListView;
    private SuperSwipeRefreshLayout refresh;

    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;
    /**
     * Next page to request. It starts at 1, becomes the response page plus one after each load,
     * and returns to 1 on refresh, on a city change or after the last page.
     */
    private int page = 1;
    private ResponseActivityBean mActivityBean;
    private ActivityAdapter activityAdapter;
    private boolean hasMore;
    private View mFootView;
    /**
     * Lets onStart skip its first call, because onViewCreated already issues the initial request.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity, container, false);
        mIActivityPresenter = new ActivityPresenterImpl(this);
        // Read here so city is set before onViewCreated calls initData; onStart later compares it
        // against a fresh read of the same key.
        city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            isFirst = false;
        } else {
            CityEntity cityNew = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
            // Only name, district and type are compared. A change in any of them restarts from
            // page 1 with the new city's id, and an unchanged city triggers no reload.
            if (!city.getCityName().equals(cityNew.getCityName()) || !city.getDistrict().equals(cityNew.getDistrict()) || !city.getType().equals(cityNew.getType())) {
                city = cityNew;
                page = 1;
                mIActivityPresenter.getActivity(city.getCityId(), page);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        mIActivityPresenter.getActivity(city.getCityId(), page);
    }

    private void initView() {
        mTitle = (TextView) view.findViewById(R.id.title_title);
        mCityLayout = (LinearLayout) view.findViewById(R.id.base_city_layout);
        mBackLayout = (LinearLayout) view.findViewById(R.id.base_back_layout);
        mCityLayout.setVisibility(View.GONE);
        mBackLayout.setVisibility(View.GONE);
        initTitle(mTitle);

        mActivityListLlt = (LinearLayout) view.findViewById(R.id.activity_list_llt);
        mActivityNoDataLlt = (LinearLayout) view.findViewById(R.id.activity_no_data_llt);

        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.content_listview__refresh);

        activityListView = (RecyclerView) view.findViewById(R.id.activity_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        activityListView.setLayoutManager(linearLayoutManager);
        // The header must be created during setup because onRefresh and onPullEnable write to the
        // header fields that createHeaderView fills.
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText("活动");
    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void hideProgressDialog() {

    }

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
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(view.getContext(), msg);
    }

    @Override
    public void showActivity(ResponseActivityBean bean) {
        // A new footer view is inflated on every response, but it is attached only once the last
        // page has been reached.
        mFootView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_footer_layout, activityListView, false);
        activityInfoList = bean.getList();
        // A null or empty list only shows the no-data layout and leaves page, hasMore and the
        // adapter untouched.
        if (activityInfoList != null && activityInfoList.size() > 0) {
            mActivityNoDataLlt.setVisibility(View.GONE);
            mActivityListLlt.setVisibility(View.VISIBLE);
            if (page == 1) {
                activityInfoLists.clear();
                activityInfoLists.addAll(activityInfoList);
                // A fresh adapter replaces any previous one, so a refresh or city change discards
                // all earlier rows.
                activityAdapter = new ActivityAdapter(activityInfoList);
                activityAdapter.openLoadAnimation();
                activityListView.setAdapter(activityAdapter);
                activityAdapter.openLoadMore(activityInfoList.size(), true);
                // For example, with page 1, getTotal() of 3 and getPage() of 1, hasMore becomes
                // true and page becomes 2. With getTotal() of 1, the footer is added and page
                // still becomes 2, but hasMore now blocks further requests.
                if (bean.getTotal() > page) {
                    hasMore = true;
                } else {
                    hasMore = false;
                    activityAdapter.addFooterView(mFootView);
                }
                page = bean.getPage() + 1;
            } else {
                activityInfoLists.addAll(activityInfoList);
                // On the last page the footer is shown and page goes back to 1, so any later
                // request starts over from the beginning.
                if (bean.getTotal() > page) {
                    hasMore = true;
                    page = bean.getPage() + 1;
                    activityAdapter.notifyDataChangedAfterLoadMore(activityInfoList, true);
                } else {
                    activityAdapter.notifyDataChangedAfterLoadMore(activityInfoList, true);
                    hasMore = false;
                    activityAdapter.addFooterView(mFootView);
                    page = 1;
                }
            }
            // Listeners are reattached on every non-empty response because the first-page branch
            // may have just created a new adapter.
            activityAdapter.setOnLoadMoreListener(this);
            activityAdapter.setOnRecyclerViewItemChildClickListener(this);
        } else {
            mActivityNoDataLlt.setVisibility(View.VISIBLE);
            mActivityListLlt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs on a later pass of the UI thread rather than inside the adapter's
        // callback. With no pages left the adapter is told to stop loading. Otherwise the next
        // page is requested after one second, using the page value set by the last showActivity.
        activityListView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    activityAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIActivityPresenter.getActivity(city.getCityId(), page);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        ItemActivity item = (ItemActivity) adapter.getItem(position);

        // Items without content are ignored. Otherwise the content is passed as the page URL and
        // the item title as the screen title.
        if (!TextUtils.isEmpty(item.getContent())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebActivity.class);
            intent.putExtra("prifex", "返回");
            intent.putExtra("title", item.getTitle());
            intent.putExtra("web_url", item.getContent());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        // After a one-second delay the list restarts from page 1, drops the end footer and
        // requests again. The refresh indicator stops as soon as the request is issued, not when
        // the data arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                // activityAdapter is null until a first page with rows has arrived.
                if (activityAdapter != null) {
                    activityAdapter.removeFooterView(mFootView);
                }
                mIActivityPresenter.getActivity(city.getCityId(), page);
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
        // The arrow is turned 180 degrees while releasing would trigger a refresh, and turned back
        // when the pull is reduced.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }
}
