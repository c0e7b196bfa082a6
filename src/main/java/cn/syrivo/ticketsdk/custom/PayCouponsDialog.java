/*
 * Shows a bottom popup where the user picks coupons for a locked-seat order from a two-column
 * list, can add a new coupon by its number, and confirms or cancels. Pages are requested through
 * the presenter, and the caller hands the results back through getFirstMyCoupons and
 * notifyDataChangedAfterLoadMore. The selection is kept in couponList as the chosen coupons' pwd
 * values joined by commas. Confirm passes couponList to the listener, while cancel passes and
 * restores the value given when the popup opened. showSelectVoucher must run first because it
 * creates every view the other methods use.
 */
package cn.syrivo.ticketsdk.custom;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CouponsAdapter;
import cn.syrivo.ticketsdk.bean.ItemCoupon;
import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;
import cn.syrivo.ticketsdk.presenter.IPayPresenter;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PayCouponsDialog implements SuperSwipeRefreshLayout.OnPullRefreshListener, BaseAdapter
        .RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener {
    private PopupWindow mPopupWindow;
    private CouponsAdapter mAdapter;
    private EditText mEditCoupons;
    private RecyclerView mCouponslistView;
    private SuperSwipeRefreshLayout mRefresh;

    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;

    /**
     * Loaded coupons, passed to the adapter and read by index in the click handler, so positions
     * here match positions in the grid.
     */
    private List<ItemCoupon> list = new ArrayList<>();
    private boolean isFromPay = true;
    /**
     * Comma-joined pwd values of the selected coupons, for example "a,b"; an empty string means
     * nothing is selected.
     */
    private String couponList = "";
    /**
     * The selection passed in when the popup opened, used to undo all changes on cancel.
     */
    private String oldCouponList;
    private PayCouponsDialogLinster linster;
    private RepLockSeatBean mRepLockSeatBean;
    private String mUser;
    private String mToken;
    private IPayPresenter mIPayPresenter;

    public PayCouponsDialog(RepLockSeatBean bean, String user, String token, IPayPresenter iPayPresenter,
                            PayCouponsDialogLinster linster) {
        mRepLockSeatBean = bean;
        mUser = user;
        mToken = token;
        mIPayPresenter = iPayPresenter;
        this.linster = linster;
    }

    /**
     * Builds and shows the popup, dims the activity window to 0.6 alpha until dismissal, wires
     * every control, and ends by requesting the coupon list for this order's id and plan id.
     */
    public void showSelectVoucher(final Activity activity, View parent, String _couponList) {
        oldCouponList = _couponList;
        View view = View.inflate(parent.getContext(), R.layout.popupwindow_coupons_add, null);
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(view);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

        TextView confirm = (TextView) view.findViewById(R.id.content_coupons_confirm);
        mEditCoupons = (EditText) view.findViewById(R.id.edit_coupons_num);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.content_film_sale__cancel_);
        TextView couponsAdd = (TextView) view.findViewById(R.id.coupons_num_add);
        mRefresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.my_coupons_refresh);
        mRefresh.setHeaderView(createHeaderView(activity));
        mRefresh.setTargetScrollWithLayout(true);
        mRefresh.setOnPullRefreshListener(this);
        mCouponslistView = (RecyclerView) view.findViewById(R.id.content_coupons_listview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        mCouponslistView.setLayoutManager(gridLayoutManager);

        mAdapter = new CouponsAdapter(list, isFromPay);
        mAdapter.openLoadAnimation();
        mCouponslistView.setAdapter(mAdapter);
        mAdapter.openLoadMore(list.size(), false);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnRecyclerViewItemChildClickListener(this);
        mEditCoupons.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard; returning false still lets the field handle the
                // key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideInput(activity);
                }
                return false;
            }
        });

        couponsAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Duplicates are checked against the pwd values of the loaded list; a new number
                // goes to the presenter, which performs the add.
                String coupon = mEditCoupons.getText().toString().trim();
                if (!TextUtils.isEmpty(coupon)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getPwd().equals(coupon)) {
                            MyToastUtils.showShortToast(activity, "不能重复添加同一张兑换券");
                            return;
                        }
                    }
                    mIPayPresenter.addMyCoupon(mUser, coupon, mToken);
                } else {
                    MyToastUtils.showShortToast(activity, "请输入券号");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends the opening selection to the listener and resets couponList to it,
                // so reopening starts from the old state.
                linster.useCoupons(oldCouponList);
                couponList = oldCouponList;
                mPopupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linster.useCoupons(couponList);
                mPopupWindow.dismiss();
            }
        });
        mIPayPresenter.getCoupons(mRepLockSeatBean.getId(), mUser, mToken, mRepLockSeatBean.getPlanId());
    }

    /**
     * 创建头部
     */
    private View createHeaderView(Activity activity) {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.header_loading, null);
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
        // After a fixed 1000 ms delay the first page is requested and the spinner is closed right
        // away, without waiting for the reply.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mIPayPresenter.getFirstMyCoupons(mRepLockSeatBean.getId(), mUser, mToken,
                        mRepLockSeatBean.getPlanId());
                mRefresh.setRefreshing(false);
                headerProgressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onPullDistance(int distance) {
    }

    @Override
    public void onPullEnable(boolean enable) {
        // When enable is true a release would refresh, so the arrow is turned 180 degrees and the
        // hint changes.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the list view, then delayed 1000 ms before the next page is requested through
        // the presenter.
        mCouponslistView.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mIPayPresenter.getNextMyCoupons(mRepLockSeatBean.getId(), mUser, mToken,
                                mRepLockSeatBean.getPlanId());
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Only items whose coupons flag is set react to a tap. The limit is checked only when
        // checking an item while something is already selected. The limit is the normal seat
        // count, doubled when the price is above 35. With 2 seats at price 40 the limit is 4, so
        // "a,b,c,d" gives 4 >= 4 and shows the toast; at price 35 the limit stays 2.
        if (list.get(position).isCouponsFlag()) {
            if (!list.get(position).isChecked() && !couponList.equals("")) {
                int real_num = couponList.split(",").length;
                int need_num;
                if (mRepLockSeatBean.getPrice() > 35) {
                    need_num = mRepLockSeatBean.getNormalCount() * 2;
                } else {
                    need_num = mRepLockSeatBean.getNormalCount();
                }
                if (real_num >= need_num) {
                    ToastUtils.showShortToast("兑换券数最多只可选" + need_num + "张");
                    return;
                }
            }
            list.get(position).setChecked(!list.get(position).isChecked());

            if (list.get(position).isChecked()) {
                if (TextUtils.isEmpty(couponList)) {
                    couponList = list.get
                            (position).getPwd();
                } else {
                    couponList = couponList + "," +
                            list.get(position).getPwd();
                }
            } else {
                // Removes the pwd text, then repairs the commas in one of three ways. From
                // "a,b,c", removing a gives ",b,c", whose leading comma is cut to give "b,c".
                // Removing c gives "a,b,", whose trailing comma is cut. Removing b gives "a,,c",
                // where the double comma becomes a single one to give "a,c".
                if (couponList.indexOf(list.get(position).getPwd()) >= 0) {
                    couponList = couponList.replace(list.get(position).getPwd(), "");
                    //清洗格式
                    if (couponList.indexOf(",") == 0) {
                        couponList = couponList.substring(1);
                    } else if (couponList.indexOf(",") >= 0 && couponList.lastIndexOf(",") == couponList.length() -
                            1) {
                        couponList = couponList.substring(0, couponList.length() - 1);
                    } else {
                        couponList = couponList.replace(",,", ",");
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the loaded list with the first page and re-checks each item whose pwd occurs
     * anywhere in couponList, so a refresh keeps the visible selection. hasMore tells the adapter
     * whether to offer another page.
     */
    public void getFirstMyCoupons(List<ItemCoupon> list, boolean hasMore) {
        this.list.clear();
        this.list.addAll(list);
        if (!TextUtils.isEmpty(couponList)) {
            for (int i = 0; i < this.list.size(); i++) {
                if (couponList.indexOf(this.list.get(i).getPwd()) >= 0) {
                    this.list.get(i).setChecked(true);
                }
            }
        }
        mAdapter.setNewData(this.list);
        mAdapter.notifyDataChangedAfterLoadMore(hasMore);
    }


    public void notifyDataChangedAfterLoadMore(List<ItemCoupon> list, boolean hasMore) {
        // A null or empty page changes nothing, and the adapter is not notified.
        if (list != null && list.size() != 0) {
            // New items get the same substring check as the first page before the adapter appends
            // them.
            if (!TextUtils.isEmpty(couponList)) {
                for (int i = 0; i < list.size(); i++) {
                    if (couponList.indexOf(list.get(i).getPwd()) >= 0) {
                        list.get(i).setChecked(true);
                    }
                }
            }
            mAdapter.notifyDataChangedAfterLoadMore(list, hasMore);
        }
    }

    public void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = activity.getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Appends the number typed in the field to couponList, using the same per-order limit as the
     * click handler. With a limit of 2 and couponList "a,b", the count is 2 + 1 > 2, so nothing is
     * added. An empty selection skips the check.
     */
    public void addUseCoupon() {
        int need_num;
        if (mRepLockSeatBean.getPrice() > 35) {
            need_num = mRepLockSeatBean.getNormalCount() * 2;
        } else {
            need_num = mRepLockSeatBean.getNormalCount();
        }
        if (!couponList.equals("") && couponList.split(",").length + 1 > need_num) {
            return;
        }
        String coupon = mEditCoupons.getText().toString().trim();
        if (TextUtils.isEmpty(couponList)) {
            couponList = coupon;
        } else {
            couponList = couponList + "," + coupon;
        }
    }

    public void clearInputCouponPwd() {
        mEditCoupons.setText("");
    }

    /**
     * Receives the final comma-joined selection on confirm, or the opening one on cancel.
     */
    public interface PayCouponsDialogLinster {
        void useCoupons(String couponList);
    }
}
