/*
 * Shows a user's exchange orders in a RecyclerView inside a pull-to-refresh layout and hands every
 * data request to an OnMyExchangesListener set by the host. Pull-to-refresh, load-more and taps on
 * the empty placeholder call back into the listener, and the host answers through
 * loadFirstMyExchanges and loadNextMyExchanges. Tapping a row opens either the pay screen or the
 * order detail screen, and repeated taps within one second are ignored. Deleting takes two steps:
 * onDeleteBtnCilck asks the listener to delete the order, then the host calls deleteItem and
 * setContinue(true) once that finishes.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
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

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.ExOrderDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.ExPayActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.MyExchangeAdapter2;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.custom.RecycleViewDivider;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayoutV2;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyExchangeContent extends LinearLayout implements SuperSwipeRefreshLayoutV2.OnPullRefreshListener , BaseAdapter.RequestLoadMoreListener , BaseAdapter.OnRecyclerViewItemChildClickListener , MyExchangeAdapter2.SlidingViewClickListener ,View.OnClickListener {
    private RecyclerView listView;
    private SuperSwipeRefreshLayoutV2 refresh;
    private ImageView headerImage;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    /**
     * Time of the last accepted tap in milliseconds. onItemClick and onItemClick's sibling
     * onItemChildClick both use it, so they share the same one-second window. It starts at 0, so
     * the first tap always passes.
     */
    private long lastClickTime;
    private List<ItemMyExchange> myExchangeLists = new ArrayList<>();
    private MyExchangeAdapter2 myExchangeAdapter;
    private OnMyExchangesListener listener;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;
    // 要删除的position
    private int deletePosition = -1 ;
    /**
     * Sent as the is_from_all_orders extra, and only when onItemClick opens the pay screen.
     */
    private boolean isFromAllOrder = false;
    /**
     * Gate for deletions. onDeleteBtnCilck clears it, and it is set again only through
     * setContinue, so further delete taps are ignored while one delete is pending.
     */
    boolean isContinue = true;
    private Context mContext;

    public void setFromAllOrder(boolean fromAllOrder) {
        isFromAllOrder = fromAllOrder;
    }

    /**
     * This constructor inflates no layout and assigns none of the view fields or mContext; only
     * the single-argument constructor builds the content.
     */
    public MyExchangeContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    private View view;
    public MyExchangeContent(Context context) {
        super(context, null);
        // Kept because onItemClick casts it to Activity to start screens for a result, so the
        // context passed here must be an Activity.
        mContext = context;
        view = inflate(context, R.layout.fragment_my_exchange, this);
        initView();
    }

    private void initView() {
        // ListView
        listView = (RecyclerView) view.findViewById(R.id.fragment_my_exchange__listview);
        refresh = (SuperSwipeRefreshLayoutV2) view.findViewById(R.id.fragment_my_exchange__refresh);
        // The header is built before the pull listener is registered, so headerSta, headerImage
        // and headerProgressBar exist before onPullEnable or onRefresh can use them.
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(linearLayoutManager);

        // The adapter receives myExchangeLists itself, plus this view as the sliding-row listener
        // that gets onItemClick and onDeleteBtnCilck.
        myExchangeAdapter = new MyExchangeAdapter2(myExchangeLists,this);
        myExchangeAdapter.openLoadAnimation();
        listView.setAdapter(myExchangeAdapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.addItemDecoration(new RecycleViewDivider(view.getContext(), 0, R.drawable.divider_line));
        // The list is still empty here, so load-more opens with a size of 0. The load-more and
        // child-click listeners are attached only in loadFirstMyExchanges.
        myExchangeAdapter.openLoadMore(myExchangeLists.size(), false);

        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);

    }

    private View createHeaderView() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_loading, null);
        headerProgressBar = (ProgressBar) header.findViewById(R.id.header_loading_progress);
        headerSta = (TextView) header.findViewById(R.id.header_loading_text);
        headerSta.setText("下拉刷新");
        headerImage = (ImageView) header.findViewById(R.id.header_loading_image);
        headerImage.setVisibility(View.VISIBLE);
        headerProgressBar.setVisibility(View.GONE);
        return header;
    }

    @Override
    public void onItemClick(View view, int position) {

        // Taps within one second of the last accepted one are dropped. With lastClickTime at 5000,
        // a tap at 5800 gives 800 and is ignored, while one at 6001 gives 1001 and goes ahead.
        long curTime = Calendar.getInstance().getTimeInMillis();

        if (curTime - lastClickTime > 1000) {

            lastClickTime = curTime;

            ItemMyExchange myExchange = myExchangeLists.get(position);

            Intent intent = new Intent();

            // Only an unpaid order (pay_status "0") with order_type "1" goes to the pay screen.
            // Every other row opens the detail screen with the two_close and is_from_home extras.
            if (TextUtils.equals(myExchange.getOrder_type(), "1") && TextUtils.equals(myExchange.getPay_status(), "0")) {
                intent.setClass(view.getContext(), ExPayActivity.class);
                intent.putExtra("is_from_all_orders", isFromAllOrder);
            } else {
                intent.putExtra("two_close",true);
                intent.setClass(view.getContext(), ExOrderDetailActivity.class);
                intent.putExtra("is_from_home", true);

            }

            // Both targets receive the order number and the back-label text. The hosting Activity
            // starts the screen for a result with ALL_ORDERS_ACTIVITY_CODE.
            intent.putExtra("dk_order_detail", myExchange.getOrder_no());

            intent.putExtra("prifex", "返回");

            ((Activity) mContext).startActivityForResult(intent,ConstansUtil.ALL_ORDERS_ACTIVITY_CODE);

        }
    }

    @Override
    public void onDeleteBtnCilck(View view, int position) {

        if(isContinue){
            isContinue = false;
            // The position is stored so that deleteItem can later remove the same row. The delete
            // itself goes to listener, which must be set by this point.
            deletePosition = position;
            listener.deleteOrder(myExchangeLists.get(deletePosition).getOrder_no());
        }
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public void deleteItem(){
        // Uses the position stored by onDeleteBtnCilck, then resets it to -1 to mark that no
        // deletion is pending. It does not reopen the delete gate; that needs setContinue(true).
        myExchangeAdapter.removeData(deletePosition);
        deletePosition = -1;
    }

    @Override
    public void onRefresh() {
        // Swaps the pull arrow for the progress bar, then waits one second on the main thread
        // before asking for the first page.
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.loadFirstMyExchanges();
                }
                // The refresh indicator is dismissed right after the request is made, not when the
                // data arrives through loadFirstMyExchanges.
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
        // Once the pull is far enough that releasing will refresh, the arrow flips to 180 degrees
        // and the text changes; both turn back if the pull drops below that point.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty placeholder retries the first-page load.
            case R.id.nothing__nothing:
                if (listener != null) {
                    listener.loadFirstMyExchanges();
                }
                break;
        }
    }

    public void loadFirstMyExchanges(List<ItemMyExchange> list, boolean hasNext) {
        // A null or empty first page shows the placeholder with the no-exchange text; a non-empty
        // one hides it.
        if (list == null || list.size() == 0) {
            nothing__nothing.setVisibility(View.VISIBLE);
            nothing__text.setText("暂无兑换");
        } else {
            nothing__nothing.setVisibility(View.GONE);
        }

        // The backing list is refilled in place, so the list handed to the adapter and
        // myExchangeLists are the same object.
        myExchangeLists.clear();
        if (list != null) {
            myExchangeLists.addAll(list);
        }

        // Any row left slid open is closed before the new data is shown. The listeners are
        // registered again on every first load.
        myExchangeAdapter.closeMenu();
        myExchangeAdapter.setOnLoadMoreListener(this);
        myExchangeAdapter.setOnRecyclerViewItemChildClickListener(this);
        myExchangeAdapter.setNewData(myExchangeLists);
        myExchangeAdapter.notifyDataChangedAfterLoadMore(hasNext);
    }

    public void loadNextMyExchanges(List<ItemMyExchange> list, boolean hasNext) {
        // The next page goes straight to the adapter and leaves the placeholder untouched, even
        // when that page is empty.
        myExchangeAdapter.notifyDataChangedAfterLoadMore(list, hasNext);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {

        long curTime = Calendar.getInstance().getTimeInMillis();

        if (curTime - lastClickTime > 1000) {
            lastClickTime = curTime;

            // Reads the item from the adapter's own data rather than myExchangeLists and decides
            // by pay_status alone: "0" opens the pay screen and anything else opens the detail
            // screen. The screen is started without a result.
            List<Object> data = adapter.getData();
            ItemMyExchange myExchange = (ItemMyExchange) data.get(position);

            Intent intent = new Intent();
            // 待支付
            if (TextUtils.equals(myExchange.getPay_status(), "0")) {
                intent.setClass(view.getContext(), ExPayActivity.class);

            } else {
                intent.setClass(view.getContext(), ExOrderDetailActivity.class);
            }

            intent.putExtra("dk_order_detail", myExchange.getOrder_no());

            intent.putExtra("prifex", "返回");

            view.getContext().startActivity(intent);

        }

    }

    @Override
    public void onLoadMoreRequested() {
        // The request is first posted to the list's message queue, then delayed one more second
        // before the listener is asked for the next page.
        listView.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.loadNextMyExchanges();
                        }
                    }
                }, 1000);
            }
        });
    }

    public void setListener(OnMyExchangesListener listener) {
        this.listener = listener;
    }

    public interface OnMyExchangesListener {
        void loadFirstMyExchanges();

        void loadNextMyExchanges();

        void deleteOrder(String order_no);
    }
}
