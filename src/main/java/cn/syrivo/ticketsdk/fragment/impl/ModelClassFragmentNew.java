/*
 * Shows a pull-to-refresh, paged list of ItemModelClass rows and turns taps on a row's buttons
 * into seat selection, a team-booking tab event, a video viewer or a note dialog. onCreateView
 * inflates the layout, wires the RecyclerView, adapter and SmartRefreshLayout, creates the
 * presenter and starts an automatic refresh. onStart reads user and token from the "txpcConfig"
 * preferences and asks for page zero. The presenter answers through the IModelClassView callbacks:
 * a first-page result replaces mList, a next-page result appends to it, and each result closes the
 * matching refresh or load-more animation.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IModelClassView;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.adapter.ModelClassAdapter2;
import cn.syrivo.ticketsdk.bean.ItemModelClass;
import cn.syrivo.ticketsdk.custom.AlertDialog_One;
import cn.syrivo.ticketsdk.event.TabEvent;
import cn.syrivo.ticketsdk.presenter.IModelClassPresenter;
import cn.syrivo.ticketsdk.presenter.impl.ModelClassPresenterImpl;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：模板课列表
 */


public class ModelClassFragmentNew extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener, IModelClassView {


    private View view;
    private RecyclerView mRecyclerView;
    /**
     * Rows currently shown; this is the list handed to the adapter, and positions passed to
     * onItemClick index straight into it.
     */
    private List<ItemModelClass> mList;
    private ModelClassAdapter2 mAdapter;

    private SmartRefreshLayout refresh;
    private TextView mTitle;


    /**
     * Filled in onStart; until then both are null, and later requests read whatever values they
     * hold at that moment.
     */
    private String mUser;
    private String mToken;

    /**
     * Created on the first remark tap and reused afterwards; later taps only change its message.
     */
    private AlertDialog_One dialog;
    private IModelClassPresenter presenter;

    private LinearLayout nothing__nothing;


    @Override
    protected void initTitle(TextView tvTitle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // initView must run before initData, because initData uses mTitle and refresh, which
        // initView looks up.
        view = inflater.inflate(R.layout.fragment_model_class_new, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        mTitle = (TextView) view.findViewById(R.id.title_title);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.fragment_model_class__refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_model_class__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mList = new ArrayList<>();
        mAdapter = new ModelClassAdapter2(mList);
        mAdapter.setOnItemClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // When the first page does not fill the screen, load-more stays off, so a short list never
        // asks for a next page.
        refresh.setEnableLoadMoreWhenContentNotFull(false);
        mRecyclerView.setAdapter(mAdapter);

        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        // Hidden at start; a tap on it asks again for page zero through onClick.
        nothing__nothing.setVisibility(View.GONE);

    }

    private void initData() {
        mTitle.setText(getString(R.string.txpc_main_model));
        presenter = new ModelClassPresenterImpl(this);
        // This goes through onRefresh, so the first load is requested only after that method's
        // 1000 ms delay.
        refresh.autoRefresh();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Missing keys give empty strings, and both values are read again on every start, so
        // returning to the fragment uses the current credentials.
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", view.getContext());
        mToken = SharePrefUtil.getString("txpcConfig", "token", "", view.getContext());


        // Each start requests page zero again, and its result replaces the whole list.
        presenter.getFirstModelClassPlans(mUser, mToken, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing__nothing:
                presenter.getFirstModelClassPlans(mUser, mToken, 0);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Branches on the id of the view passed in, so one listener serves every button of a row.
        switch (view.getId()) {
            case R.id.item_model_class__buy://购票
                // A hasPlan of 0 means the tap does nothing; any other value opens seat selection
                // for that plan id.
                if (mList.get(position).getHasPlan() != 0) {
                    //购票
                    Intent intent = new Intent();
                    intent.putExtra("planId", mList.get(position).getPlan_id());
                    intent.setClass(view.getContext(), FilmSelectSeatActivity.class);
                    intent.putExtra("two_close", true);
                    intent.putExtra("isDK", "1");
                    intent.putExtra("prifex", getString(R.string.txpc_back));
                    startActivity(intent);
                }
                break;
            case R.id.item_model_class__team_pre://团队预约
                if (mList.get(position).getCanAppointment() != ConstansUtil.ModelClass.NO_PRE) {
                    // No screen is opened here; a TabEvent for the BOOKMARK tab, carrying the plan
                    // id, is posted for whichever subscriber switches tabs.
                    EventBus.getDefault().post(new TabEvent(ConstansUtil.MainIndex.BOOKMARK, mList.get(position).getPlan_id()));
                }
                break;
            case R.id.item_model_class__video://模版课视频
                // Rapid repeat taps are filtered out so one tap does not launch the viewer twice.
                if (!AppUtils.isFastDoubleClick()) {// 防止重复点击
                    goToVideo(mList.get(position));
                }
                break;
            case R.id.item_model_class__remark_llt://模版课备注
                if (dialog == null) {
                    dialog = new AlertDialog_One(view.getContext());
                    dialog.setSubmitButton("关闭", new AlertDialog_One.OnSubmitListener() {
                        @Override
                        public void submit(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
                // setMessage returns the dialog, so show can be chained onto it.
                dialog.setMessage(mList.get(position).getMark()).show();
                break;
        }
    }

    private void goToVideo(ItemModelClass item) {
        if (TextUtils.equals(item.getVideo_type(), "0")) {//0网页1第三方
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
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // The runnable reads mUser and mToken when it runs, not when it is posted.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getFirstModelClassPlans(mUser, mToken, 0);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Waits 2000 ms before asking the presenter for the next page.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getNextModelClassPlans(mUser, mToken, 0);
            }
        }, 2000);
    }


    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showFirstModelClassPlansSuccess(List<ItemModelClass> list, boolean isMore) {
        // The fresh page replaces the old rows, and setNoMoreData(!isMore) resets the footer, so
        // an earlier "no more" state does not block paging after a reload.
        mList.clear();
        mList.addAll(list);
        mAdapter.refresh(mList);
        refresh.setNoMoreData(!isMore);

        refresh.finishRefresh();
        // For example, a first page with isMore false shows the footer's no-more state straight
        // away.
        if (!isMore) {
            refresh.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showFirstModelClassPlansFail() {
        refresh.finishRefresh();
    }

    @Override
    public void showNextModelClassPlansSuccess(List<ItemModelClass> list, boolean isMore) {
        // New rows are appended to mList and also passed to the adapter's loadMore, so row
        // positions keep lining up with mList.
        mList.addAll(list);
        mAdapter.loadMore(list);
        if (isMore)
            refresh.finishLoadMore();
        else
            refresh.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showNextModelClassPlansFail() {
        // Only the animation stops; the list is unchanged, and the user can pull again to retry.
        refresh.finishLoadMore();
    }


    @Override
    public void onFail(String errMsg) {
        // Shows the presenter's error text in a short toast.
        ToastUtils.showShortToast(errMsg);

    }


}
