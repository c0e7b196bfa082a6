/*
 * Shows the user's saved real-name visitors (常用观影人) and lets them add, edit or delete entries. A
 * presenter does the loading and deleting, keyed by a user string read from shared preferences,
 * and reports back through the IVisitorView callbacks. Add and edit open AddRealVisitorActivity
 * for a result, and an OK result reloads the whole list, as a successful delete also does. mLists
 * is both the adapter's starting data and the list that edit and delete index by row position, so
 * it must mirror what the adapter shows.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IVisitorView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.RealVisitorAdapter;
import cn.syrivo.ticketsdk.bean.response.ShowPaperWorkSubInfo;
import cn.syrivo.ticketsdk.custom.AlertDialogDeleteConfirm;
import cn.syrivo.ticketsdk.presenter.IVisitorPresenter;
import cn.syrivo.ticketsdk.presenter.impl.VisitorPresenterImpl;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用观影人
 */
public class VisitorActivity extends ParentActivity
        implements View.OnClickListener,
        OnRefreshListener,
        OnLoadMoreListener,
        BaseAdapter.OnRecyclerViewItemChildClickListener,
        BaseAdapter.OnRecyclerViewItemChildLongClickListener,
        IVisitorView {

    private RecyclerView listView;
    private Intent intent;
    private SmartRefreshLayout refresh;
    private RealVisitorAdapter adapter;
    /**
     * Handed to the adapter in initView and read by position in the edit and delete paths;
     * showRealVisitorListView refills it with each loaded result.
     */
    private List<ShowPaperWorkSubInfo> mLists = new ArrayList<>();
    /**
     * Set once in initData and passed to every list reload; it is the empty string when nothing is
     * stored under "user".
     */
    private String mUser;
    private TextView mAddNewVisitor;
    /**
     * Created on the first long-press and then reused, so its listener is attached only once.
     */
    private AlertDialogDeleteConfirm mDialog;

    /**
     * Taken from the launching intent's "card_type" extra and forwarded only to the add screen; it
     * is null if the launcher sent none.
     */
    private String cardType;

    private IVisitorPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        // initState must run after setContentView, and initView must run before initData, because
        // initData starts a load whose callbacks use the adapter and the refresh layout.
        initState();
        intent = getIntent();
        initTitle(intent, "常用观影人", null, false);

        initView();
        initData();
    }

    @Override
    protected void initState() {
        // The translucent status bar is requested only on API 19 and above; initView sizes a
        // placeholder view to the status-bar height so the content starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initView() {
        View viewStatusBarPlace = findViewById(R.id.status_bar_place);
        ViewGroup.LayoutParams params = viewStatusBarPlace.getLayoutParams();
        params.height = getStatusBarHeight();
        viewStatusBarPlace.setLayoutParams(params);

        mAddNewVisitor = (TextView) findViewById(R.id.activity_visitor__add_new_visitor);
        mAddNewVisitor.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.activity_visitor__recycler_view);
        refresh = (SmartRefreshLayout) findViewById(R.id.activity_visitor__refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);
        adapter = new RealVisitorAdapter(mLists);
        listView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        adapter.setOnRecyclerViewItemChildLongClickListener(this);
        // With this off, load-more cannot trigger while the list is shorter than the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false);
    }

    private void initData() {
        cardType = intent.getStringExtra("card_type");
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
        presenter = new VisitorPresenterImpl(this);
        // First load; the result arrives in showRealVisitorListView or showRealVisitorListFail.
        presenter.getRealVisitorInfoList(mUser);
    }

    @Override
    public void backPrefixActivity() {
        // Reports RESULT_OK to the caller before closing, just as the back key does in onKeyDown.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void goToNextActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_visitor__add_new_visitor:
                // A click counted as a fast double click by AppUtils is ignored, so one tap opens
                // a single add screen.
                if (!AppUtils.isFastDoubleClick()) {
                    goToAddVisitorActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the add and the update codes trigger the same full reload; a cancelled result
        // leaves the list as it is.
        if (requestCode == ConstansUtil.VISITOR__ADD_REAL_NAME__CODE && resultCode == RESULT_OK) {
            presenter.getRealVisitorInfoList(mUser);
        } else if (requestCode == ConstansUtil.VISITOR__UPDATE_REAL_NAME__CODE && resultCode == RESULT_OK) {
            presenter.getRealVisitorInfoList(mUser);
        }
    }

    /**
     * 跳转至添加观影人页面
     */
    private void goToAddVisitorActivity() {
        Intent _intent = new Intent(this, AddRealVisitorActivity.class);
        _intent.putExtra("card_type", cardType);
        _intent.putExtra("prifex", getString(R.string.txpc_back));
        _intent.putExtra("middle", "新增实名观影人");
        startActivityForResult(_intent, ConstansUtil.VISITOR__ADD_REAL_NAME__CODE);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The reload runs 1000 ms after the pull; the refresh indicator is closed later by the
        // view callbacks, not here.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getRealVisitorInfoList(mUser);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 2000);
    }

    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void showRealVisitorListView(List<ShowPaperWorkSubInfo> list) {
        // mLists is refilled with the same items given to the adapter, so a row position picks the
        // same visitor in both.
        mLists.clear();
        mLists.addAll(list);
        adapter.setNewData(list);
        refresh.finishRefresh();
        // The whole list arrives in one call, so load-more is marked as exhausted after every
        // load.
        refresh.setNoMoreData(true);
        refresh.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showRealVisitorListFail() {
        // On failure the list is emptied rather than left showing old rows.
        mLists.clear();
        adapter.setNewData(mLists);
        refresh.finishRefresh();
        refresh.setNoMoreData(true);
        refresh.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void deleteRealVisitorSuccess() {
        // The list is fetched again instead of removing the row locally.
        presenter.getRealVisitorInfoList(mUser);
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    /**
     * 跳转至实名观影人修改页面
     */
    private void goToUpdateRealVisitorActivity(int position) {
        Intent _intent = new Intent(this, AddRealVisitorActivity.class);
        // Unlike the add path, no card_type is sent; the selected visitor object is passed as the
        // "visitor_info" extra.
        _intent.putExtra("visitor_info", mLists.get(position));
        _intent.putExtra("middle", "修改实名观演人");
        _intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivityForResult(_intent, ConstansUtil.VISITOR__UPDATE_REAL_NAME__CODE);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View v, int position) {
        switch (v.getId()) {
            case R.id.item_real_visitor__update_img:
                if (!AppUtils.isFastDoubleClick()) {
                    goToUpdateRealVisitorActivity(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除观影人数据的监听
     */
    private AlertDialogDeleteConfirm.OnClickButtonListener mDialogDeleteConfirmListener
            = new AlertDialogDeleteConfirm.OnClickButtonListener() {

        @Override
        public void onDeleteConfirm(int position) {
            // The position is the one given to mDialog.show; the id becomes a string by
            // concatenation, e.g. an id of 42 is sent as "42".
            presenter.deleteRealVisitor(mLists.get(position).getId() + "");
        }
    };

    @Override
    public boolean onItemChildLongClick(BaseAdapter adapter, View v, int position) {
        switch (v.getId()) {
            // Only a long-press on the row container opens the delete dialog.
            case R.id.item_real_visitor__llt:
                if (!AppUtils.isFastDoubleClick()) {
                    if (mDialog == null) {
                        mDialog = new AlertDialogDeleteConfirm(this);
                        mDialog.setListener(mDialogDeleteConfirmListener);
                    }
                    mDialog.show(position);
                }
                break;
            default:
                break;
        }
        // Returns true for every view, so each long-press is treated as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK and finishes; true is returned for every key, so no key
        // event reaches the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
