/*
 * Shows a pull-to-refresh, load-more list of demo classes. onStart reads the stored user and token
 * and asks the presenter for the first page, and the presenter answers through the success
 * callbacks, which fill the shared list and the adapter. Pulling down reloads the first page after
 * a one-second delay, the adapter's load-more asks for the next page, and tapping the empty view
 * retries. Item child clicks read the tapped entry from the same list to show its remark, open
 * seat selection, play its video, or post a TabEvent on EventBus.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IModelClassView;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.ModelClassAdapter;
import cn.syrivo.ticketsdk.bean.ItemModelClass;
import cn.syrivo.ticketsdk.custom.AlertDialog_One;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.event.TabEvent;
import cn.syrivo.ticketsdk.presenter.IModelClassPresenter;
import cn.syrivo.ticketsdk.presenter.impl.ModelClassPresenterImpl;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModelClassFragment extends BaseFragment implements SuperSwipeRefreshLayout.OnPullRefreshListener,BaseAdapter.RequestLoadMoreListener,BaseAdapter.OnRecyclerViewItemChildClickListener,IModelClassView,View.OnClickListener{
    private IModelClassPresenter presenter;
    private SuperSwipeRefreshLayout refresh;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;

    private TextView mTitle;
    private RecyclerView listView;
    private ModelClassAdapter adapter;
    /**
     * Backing list handed to the adapter. Item clicks index into it by adapter position, so it
     * must match what the adapter shows.
     */
    private List<ItemModelClass> list;

    /**
     * Created on the first remark click and reused afterwards with a new message.
     */
    private AlertDialog_One dialog;

    private LinearLayout nothing__nothing;

    private String mToken;
    private String mUser;
    private View view;
    private TextView nothing__text;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_model_class, container, false);
        // The presenter is only created in initData, so nothing may call it before onCreateView
        // returns.
        initView();
        initData();
        return view;
    }

    private void initView() {
        mTitle = (TextView) view.findViewById(R.id.title_title);
        listView = (RecyclerView) view.findViewById(R.id.fragment_model_class__listview);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.fragment_model_class__refresh);
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        adapter = new ModelClassAdapter(list);
        adapter.openLoadAnimation();
        listView.setAdapter(adapter);
        // Load-more starts disabled and is switched on once the first page arrives.
        adapter.openLoadMore(list.size(), false);

        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);
    }


    private void initData() {
        mTitle.setText(getString(R.string.txpc_main_model));
        presenter = new ModelClassPresenterImpl(this);


    }

    @Override
    public void onStart() {
        super.onStart();
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", view.getContext());
        mToken = SharePrefUtil.getString("txpcConfig", "token", "", view.getContext());


        // Reloads from the first page on every start, so returning from another screen replaces
        // the list.
        presenter.getFirstModelClassPlans(mUser, mToken, 0);

    }

    @Override
    protected void initTitle(TextView tvTitle) {

    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.header_loading, null);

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

        // The delay keeps the refreshing header visible for one second. The request is then sent
        // and the spinner stopped together, without waiting for the reply.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                presenter.getFirstModelClassPlans(mUser, mToken, 0);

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

        // enable is true once the pull is far enough to refresh on release, and the arrow image
        // turns 180 degrees to show that.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showFirstModelClassPlansSuccess(List<ItemModelClass> list, boolean hasMore) {

        // A null or empty result shows the "no demo classes" view.
        if ((list == null || list.size() == 0)) {
            nothing__nothing.setVisibility(View.VISIBLE);
            nothing__text.setText("暂无示范课");
        }else {
            nothing__nothing.setVisibility(View.GONE);
        }
        // Clears and refills the same list object rather than replacing it, because this field is
        // what item clicks read.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }

        // Load-more is enabled and both listeners are attached on every first-page result. hasMore
        // tells the adapter whether to keep requesting further pages.
        adapter.openLoadMore(this.list.size(), true);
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
        // An empty next page adds nothing and ends the load-more.
        if (!(list == null || list.size() == 0)) {
            adapter.notifyDataChangedAfterLoadMore(list, hasMore);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
        }
    }

    @Override
    public void showNextModelClassPlansFail() {

    }

    @Override
    public void onFail(String errMsg) {

        // Only shows the message, and the list and empty view stay as they were.
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void onLoadMoreRequested() {

        // Uses the user and token read in onStart.
        presenter.getNextModelClassPlans(mUser, mToken, 0);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        switch (view.getId()){

            case R.id.item_model_class__remark_llt:
                    if (dialog==null) {
                        dialog = new AlertDialog_One(view.getContext());

                        dialog.setSubmitButton("关闭", new AlertDialog_One.OnSubmitListener() {
                            @Override
                            public void submit(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });

                    }
                    // Each tap puts the tapped item's mark text into the shared dialog and shows
                    // it.
                    dialog.setMessage(list.get(position).getMark()).show();


                break;

            case R.id.item_model_class__buy:
                // Seat selection opens only when getHasPlan is nonzero. The intent carries the
                // plan id plus the two_close and isDK extras for that screen.
                if(!(list.get(position).getHasPlan()==0)) {
                    Intent intent = new Intent();
                    intent.putExtra("planId", list.get(position).getPlan_id());
                    intent.setClass(view.getContext(), FilmSelectSeatActivity.class);
                    intent.putExtra("two_close", true);
                    intent.putExtra("isDK", "1");
                    intent.putExtra("prifex", getString(R.string.txpc_back));
                    startActivity(intent);
                }

                break;

            case R.id.item_model_class__video:

                // Ignores a tap that AppUtils.isFastDoubleClick reports as too soon after the
                // previous one.
                if (!AppUtils.isFastDoubleClick()) {
                    goToVideo(list.get(position));
                }

                break;

            case R.id.item_model_class__team_pre:

                // Items whose getCanAppointment equals NO_PRE do nothing. Others post a TabEvent
                // on EventBus carrying the BOOKMARK index and the plan id.
                if(!(list.get(position).getCanAppointment()==ConstansUtil.ModelClass.NO_PRE)) {
                    EventBus.getDefault().post(new TabEvent(ConstansUtil.MainIndex.BOOKMARK, list.get(position).getPlan_id()));
                }

                break;

        }
    }

    /**
     * 点击播放视频
     */
    private void goToVideo(ItemModelClass item) {

        if (TextUtils.equals(item.getVideo_type(), "0")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(item.getVideo_url());
            intent.setData(content_url);
            startActivity(intent);

        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "video/*";
            Uri uri = Uri.parse(item.getVideo_url());
            intent.setDataAndType(uri, type);
            startActivity(intent);
        }


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.nothing__nothing:

                // Tapping the empty view retries the first page with the stored user and token.
                presenter.getFirstModelClassPlans(mUser, mToken, 0);
                break;
        }

    }
}
