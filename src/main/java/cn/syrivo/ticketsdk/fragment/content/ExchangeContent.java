/*
 * Exchange list view that loads no data itself. It forwards pulls, load-more requests, placeholder
 * taps and button taps to an OnExchangesListener. Pages come back through loadFirstExchanges and
 * loadNextExchanges. A buy tap records the row and an order type, and goToExchangeOrderActivity
 * later opens the order screen for that row. The view also holds a web view shown by setUrl and
 * can scroll to an item by plan id.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.ExchangeOrderActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.ExchangeAdapter;
import cn.syrivo.ticketsdk.bean.ItemExchange;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.custom.web.Html5Webview;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExchangeContent extends LinearLayout implements SuperSwipeRefreshLayout.OnPullRefreshListener, BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    private RecyclerView listView;

    private ExchangeAdapter exchangeAdapter;
    private List<ItemExchange> exchangeLists = new ArrayList<>();
    private SuperSwipeRefreshLayout refresh;
    private ImageView headerImage;
    private TextView headerSta;
    private ProgressBar headerProgressBar;
    private OnExchangesListener listener;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;
    /**
     * This starts at 0, so the first tap always passes the debounce in onItemChildClick.
     */
    private long lastClickTime;//记录最近一次点击时间

    private Html5Webview webView;

    private View view;

    /**
     * Both fields are set by a buy tap and read by goToExchangeOrderActivity.
     */
    int currentPosition = -1;
    String order_type = "";

    public ExchangeContent(Context context) {
        super(context, null);
        view = inflate(context, R.layout.fragment_exchange, this);
        initView();
    }

    public ExchangeContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        listView = (RecyclerView) view.findViewById(R.id.fragment_exchange__listview);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.fragment_exchange__refresh);

        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(linearLayoutManager);
        exchangeAdapter = new ExchangeAdapter(exchangeLists);
        exchangeAdapter.openLoadAnimation();
        listView.setAdapter(exchangeAdapter);
        // Load-more starts disabled and no listeners are attached here. Load-more and item taps
        // are wired only once loadFirstExchanges runs.
        exchangeAdapter.openLoadMore(exchangeLists.size(), false);
        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);

        webView = (Html5Webview) view.findViewById(R.id.fragment_exchange__webview);
    }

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
    public void onRefresh() {
        headerSta.setText("正在刷新数据中");

        headerImage.setVisibility(GONE);
        headerProgressBar.setVisibility(VISIBLE);
        // The first page is requested after a fixed 1000 ms delay. The spinner is hidden right
        // after the request is issued, not when the data arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.loadFirstExchanges();
                }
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

    /**
     * Each call makes the web view visible, applies the settings again (JavaScript, wide viewport,
     * file access) and loads the URL.
     */
    public void setUrl(String url) {
        webView.setVisibility(VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);//自动加载图片
        settings.setDefaultTextEncodingName("utf-8");// 设置文本编码
        webView.loadUrl(url);
    }

    public void loadFirstExchanges(List<ItemExchange> list, boolean hasMore) {
        // An empty page shows the placeholder "暂无兑换", and the list is still replaced.
        if (list == null || list.size() == 0) {
            nothing__nothing.setVisibility(VISIBLE);
            nothing__text.setText("暂无兑换");
        } else {
            nothing__nothing.setVisibility(GONE);
        }
        // exchangeLists backs the adapter, so it is refilled in place and passed back to
        // setNewData.
        exchangeLists.clear();
        exchangeLists.addAll(list);
        exchangeAdapter.setOnLoadMoreListener(this);
        exchangeAdapter.setOnRecyclerViewItemChildClickListener(this);
        exchangeAdapter.setNewData(exchangeLists);

        // hasMore decides whether the adapter keeps offering load-more.
        exchangeAdapter.notifyDataChangedAfterLoadMore(hasMore);
    }

    public void loadNextExchanges(List<ItemExchange> list, boolean hasMore) {
        // The page and hasMore are passed straight to the adapter without an empty check.
        exchangeAdapter.notifyDataChangedAfterLoadMore(list, hasMore);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // This is a 1000 ms debounce. For example, with the last accepted tap at 5000, a tap at
        // 5800 is ignored (800 is not over 1000) and one at 6100 is accepted. Ignored taps leave
        // lastClickTime unchanged.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            switch (view.getId()) {
                case R.id.item_exchange_buy:
                    if (listener != null) {
                        // The listener runs before currentPosition and order_type are updated.
                        // goToExchangeOrderActivity therefore sees this tap's values only if it is
                        // called later, not from inside this callback.
                        listener.clickPay();
                    }
                    currentPosition = position;
                    order_type = "1";
                    break;
                case R.id.item_exchange_pre_buy:
                    if (listener != null) {
                        listener.clickPrePay();
                    }
                    currentPosition = position;
                    order_type = "2";
                    break;
                case R.id.item_exchange_class_pre_buy:
                    // The team pre-buy needs a non-empty plan id and an appointment flag other
                    // than NO_PRE. Otherwise the tap still counts toward the debounce but does
                    // nothing.
                    if (!TextUtils.isEmpty(exchangeLists.get(position).getPlanId()) && ConstansUtil.ModelClass.NO_PRE != exchangeLists.get(position).getCanAppointment()) {
                        if (listener != null) {
                            listener.clickTeamPre();
                        }
                        currentPosition = position;
                        order_type = "3";
                    }
                    break;
            }
        }
    }


    public void goToExchangeOrderActivity() {
        // currentPosition must have been set by a buy tap. At -1, this get throws.
        ItemExchange itemExchange = exchangeAdapter.getData().get(currentPosition);
        Intent intent = new Intent();
        intent.setClass(view.getContext(), ExchangeOrderActivity.class);
        // The order type "1", "2" or "3" chosen at the tap is passed along with the item, and
        // two_close is set to true.
        intent.putExtra("prifex", "返回");
        intent.putExtra("dk_exchange_order", itemExchange);
        intent.putExtra("two_close", true);
        intent.putExtra("order_type", order_type);
        view.getContext().startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // The request is posted to the list's message queue and then delayed 1000 ms before the
        // listener is asked for the next page.
        listView.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.loadNextExchanges();
                        }
                    }
                }, 1000);
            }
        });
    }

    public void setListener(OnExchangesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing__nothing:
                if (listener != null) {
                    listener.loadFirstExchanges();
                }
                break;
        }
    }

    /**
     * This scrolls only until the first item whose plan id equals planId is in view. An empty
     * planId or no match does nothing.
     */
    public void scorllToTop(String planId) {
        if (!TextUtils.isEmpty(planId)) {
            for (int i = 0; i < exchangeLists.size(); i++) {
                ItemExchange itemExchange = exchangeLists.get(i);
                if (!TextUtils.isEmpty(itemExchange.getPlanId())) {
                    if (TextUtils.equals(planId, itemExchange.getPlanId())) {
                        listView.smoothScrollToPosition(i);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Callbacks through which the view asks its owner to load pages and reacts to the three buy
     * buttons.
     */
    public interface OnExchangesListener {

        void loadFirstExchanges();

        void loadNextExchanges();

        void clickPay();

        void clickPrePay();

        void clickTeamPre();
    }

    /**
     * Item decoration that adds space pixels above every item except the first.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 除第一项外，每项顶部留出间距
            if (parent.getChildPosition(view) != 0) {
                // The offset goes on top of every item but position 0, so gaps appear between
                // items and none above the list.
                outRect.top = space;
            }
        }
    }
}
