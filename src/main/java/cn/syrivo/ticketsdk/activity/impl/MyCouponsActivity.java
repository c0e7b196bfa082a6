/*
 * Shows the coupons of the user stored in preferences in a two-column grid, with pull-to-refresh,
 * paged loading and a field for redeeming a code. The user id and token are read from the
 * "txpcConfig" preferences and passed to the presenter on every request. The presenter answers
 * through the IMyCouponsView callbacks with a first page, a next page, a failure or a forced
 * logout. A first page replaces the list and later pages are appended through the adapter. A
 * successful redemption clears the field and reloads page one, and returning from login with
 * result 1 rereads the credentials and reloads.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IMyCouponsView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CouponsAdapter;
import cn.syrivo.ticketsdk.bean.ItemCoupon;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.presenter.IMyCouponsPresenter;
import cn.syrivo.ticketsdk.presenter.impl.MyCouponsPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的券码
 */
public class MyCouponsActivity extends ParentActivity implements IMyCouponsView
        , View.OnClickListener
        , SuperSwipeRefreshLayout.OnPullRefreshListener
        , BaseAdapter.RequestLoadMoreListener
        , BaseAdapter.OnRecyclerViewItemChildClickListener {

    /**
     * Created in onCreate after initView, so the views its callbacks write to already exist; every
     * data request in this activity goes through it.
     */
    private IMyCouponsPresenter presenter;
    private Intent intent;
    private SuperSwipeRefreshLayout refresh;
    private TextView headerSta;
    private ProgressBar headerProgressBar;
    private ImageView headerImage;
    /**
     * Backing list given to the adapter at construction; getFirstMyCoupons clears and refills it
     * whenever a first page arrives.
     */
    private List<ItemCoupon> list;
    private RecyclerView listView;
    private CouponsAdapter adapter;
    /**
     * Credentials come from the "txpcConfig" preferences and default to an empty string when
     * absent; onActivityResult replaces them after a successful login.
     */
    private String userId;
    private String token;
    private TextView my_coupons_add_btn;
    private EditText my_coupons_add_edit;
    /**
     * Inline error under the redeem field; typing, pulling to refresh or tapping the empty
     * placeholder hides it again.
     */
    private TextView my_coupons_error_text;

    /**
     * Placeholder shown when the first page is null or empty; it is clickable so a tap retries the
     * first-page load.
     */
    private LinearLayout nothing__nothing;
    private TextView nothing__text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        intent = getIntent();
        immerseTheme(R.color.selected_color);
        initView();
        presenter = new MyCouponsPresenterImpl(this);

        userId = SharePrefUtil.getString("txpcConfig", "user", "", this);
        token = SharePrefUtil.getString("txpcConfig", "token", "", this);
        // The first page arrives later in getFirstMyCoupons.
        presenter.getFirstMyCoupons(userId, token);
    }

    private void initView() {
        initTitle(intent, getString(R.string.mine_mycoupons), null);
        my_coupons_add_btn = (TextView) findViewById(R.id.my_coupons_add_btn);
        my_coupons_add_edit = (EditText) findViewById(R.id.my_coupons_add_edit);
        my_coupons_error_text = (TextView) findViewById(R.id.my_coupons_error_text);
        my_coupons_add_btn.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.my_coupons_listview);
        refresh = (SuperSwipeRefreshLayout) findViewById(R.id.my_coupons_refresh);
        // The header's arrow, spinner and text are switched by onPullEnable and onRefresh, so
        // createHeaderView must run here to assign those fields.
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);
        my_coupons_add_edit.addTextChangedListener(new EditChangedListener());

        // Span count 2 lays coupons out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        listView.setLayoutManager(gridLayoutManager);
        list = new ArrayList<>();
        adapter = new CouponsAdapter(list);
        adapter.openLoadAnimation();
        listView.setAdapter(adapter);
        //加载更多
        adapter.openLoadMore(list.size(), false);
        adapter.setOnLoadMoreListener(this);
        //item子项监听
        adapter.setOnRecyclerViewItemChildClickListener(this);

        nothing__nothing = (LinearLayout) findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) findViewById(R.id.nothing__text);

    }

    /**
     * Builds the header in its idle state: arrow visible, spinner hidden, "pull to refresh" text.
     */
    private View createHeaderView() {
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
    public void goToNextActivity() {

    }

    @Override
    public void getFirstMyCoupons(List<ItemCoupon> list, boolean hasMore) {
        // Null and empty pages are treated alike: the placeholder appears with a "no coupons"
        // message; any non-empty page hides it.
        if (list == null || list.size() == 0) {
            nothing__nothing.setVisibility(View.VISIBLE);
            nothing__text.setText("暂无兑换券");
        } else {
            nothing__nothing.setVisibility(View.GONE);
        }
        // The local list is cleared and refilled, so a first page always replaces earlier pages
        // rather than adding to them.
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(list);
        // hasMore tells the adapter whether to keep offering load-more for later pages.
        adapter.notifyDataChangedAfterLoadMore(hasMore);
    }

    @Override
    public void getNextMyCoupons(List<ItemCoupon> list, boolean hasMore) {
        // A non-empty page is appended with the presenter's hasMore; a null or empty page ends
        // load-more even if hasMore was true, e.g. 0 items with hasMore true leaves the adapter
        // told false.
        if (list != null && list.size() != 0) {
            adapter.notifyDataChangedAfterLoadMore(list, hasMore);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
        }
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void goToLogin() {
        // Logs the user out before opening login for a result, so onActivityResult can reload with
        // the new credentials under MY_COUPONS_REQUEST_CODE.
        ConstansUtil.userLogout(this);
        //去登录界面
        Intent intent = new Intent(MyCouponsActivity.this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivityForResult(intent, ConstansUtil.MY_COUPONS_REQUEST_CODE);
    }

    @Override
    public void loginout() {
        //在别的手机登录，非正常退出
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, this);
        MyToastUtils.showShortToast(MyCouponsActivity.this, "账号在其他手机登录");
        //去登录界面
        Intent intent = new Intent(MyCouponsActivity.this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity", false);
        startActivity(intent);
    }

    @Override
    public void addCouponSuccess() {
        ToastUtils.showShortToast("添加成功");
        my_coupons_add_edit.setText("");
        presenter.getFirstMyCoupons(userId, token);
    }

    @Override
    public void addCouponFail(String errMsg) {
        // Redemption errors are shown inline under the field instead of as a toast, and stay until
        // typing or a reload hides them.
        my_coupons_error_text.setVisibility(View.VISIBLE);
        my_coupons_error_text.setText(errMsg);
    }

    @Override
    public void showProgressDialog(String msg) {
        // customDialog is inherited from ParentActivity.
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_coupons_add_btn:
                // Trimming means an entry of only spaces, such as "   ", becomes "" and gets the
                // empty-code error without any request.
                String pwd = my_coupons_add_edit.getText().toString().trim();
                if (pwd == null || pwd.equals("")) {
                    my_coupons_error_text.setVisibility(View.VISIBLE);
                    my_coupons_error_text.setText("兑换码不能为空!");
                } else {
                    presenter.addMyCoupon(userId, pwd, token);
                }
                break;
            case R.id.nothing__nothing:
                // Retrying from the placeholder also clears any leftover redemption error.
                presenter.getFirstMyCoupons(userId, token);
                my_coupons_error_text.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // 刷新第一页
    @Override
    public void onRefresh() {
        // Switches the header to its busy state: text changed, arrow hidden, spinner shown.
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        // After a 1000 ms delay page one is requested; the spinner is hidden as soon as the
        // request is sent, and the list updates later through getFirstMyCoupons.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getFirstMyCoupons(userId, token);
                refresh.setRefreshing(false);
                headerProgressBar.setVisibility(View.GONE);
                my_coupons_error_text.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // While enable is true the text asks to release and the arrow turns 180 degrees; false
        // restores the idle text and 0 degrees.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posts to the list view's queue, then waits a further 1000 ms before requesting the next
        // page, whose result comes back through getNextMyCoupons.
        listView.post(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getNextMyCoupons(userId, token);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {

        // position indexes the adapter's own data, which holds ItemCoupon objects; the item
        // travels to the detail screen as the "couponInfo" extra.
        ItemCoupon item = (ItemCoupon) adapter.getData().get(position);
        Intent intent = new Intent(view.getContext(), CouponDetailActivity.class);
        intent.putExtra("couponInfo", item);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);
    }

    /**
     * Hides the redemption error as soon as the field holds at least one character; clearing the
     * field leaves the error state unchanged.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0
                    && my_coupons_error_text.getVisibility() == View.VISIBLE) {
                my_coupons_error_text.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; within it, credentials are reread and page one reloaded
        // only when the login request returns and the isLogin flag is true.
        switch (resultCode) {
            case 1:

                switch (requestCode) {
                    case ConstansUtil.MY_COUPONS_REQUEST_CODE:
                        if (SharePrefUtil.getBoolean("txpcConfig", "isLogin", false, this)) {
                            userId = SharePrefUtil.getString("txpcConfig", "user", "", this);
                            token = SharePrefUtil.getString("txpcConfig", "token", "", this);
                            presenter.getFirstMyCoupons(userId, token);
                        }
                        break;
                }
                break;
        }
    }

}
