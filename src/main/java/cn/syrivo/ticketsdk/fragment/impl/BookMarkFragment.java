/*
 * Hosts two swipe-locked pages, an exchange list at index 0 and the user's exchange records at
 * index 1, with two tabs whose text color and underline mark the selected page. Each content page
 * reports user actions through a listener that forwards them to the presenter. The presenter
 * answers through the show, success and fail callbacks, which hand the data back to the matching
 * page. Static flags set before the fragment restarts make onStart reload lists or switch tabs
 * once. Logins are started for a result, and onActivityResult resumes the interrupted action or
 * falls back to the first tab.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.adapter.ViewPagerAdapter;
import cn.syrivo.ticketsdk.bean.ItemExchange;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.fragment.IBookMarkView;
import cn.syrivo.ticketsdk.fragment.content.ExchangeContent;
import cn.syrivo.ticketsdk.fragment.content.MyExchangeContent;
import cn.syrivo.ticketsdk.presenter.IBookMarkPresenter;
import cn.syrivo.ticketsdk.presenter.impl.BookMarkPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.view.LockableViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BookMarkFragment extends BaseFragment implements View.OnClickListener, IBookMarkView {
    /**
     * These static flags are read and cleared in onStart, so each one set causes a single reload;
     * goToLogin sets isRefresh itself.
     */
    public static boolean isRefresh = false;
    public static boolean isIsRefreshMyExchanges = false;
    public static boolean isGoToMyExchange = false;//为true时跳转至兑换记录并刷新数据
    private View view;
    private TextView mTitle;
    private LinearLayout mTabBookMarkLlt;
    private TextView mTabBookMark;
    private ImageView mTabBookMarkLine;
    private LinearLayout mTabMyExchangeLlt;
    private TextView mTabMyExchange;
    private ImageView mTabMyExchangeLine;
    LockableViewPager bookmark_viewpager;

    private List<View> list;
    private ViewPagerAdapter adapter;

    private ExchangeContent exchangeContent;
    private MyExchangeContent myExchangeContent;
    /**
     * Plan id sent with every exchange-list request; it stays null until showFirstPage stores one.
     */
    private String planId;
    private String mUser, mToken;
    private IBookMarkPresenter presenter;

    @Override
    protected void initTitle(TextView tvTitle) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        initView();
        // initView must run first because initData writes to the title view and the tabs that
        // initView looks up.
        initData();
        return view;
    }

    private void initView() {
        mTitle = (TextView) view.findViewById(R.id.title_title);
        bookmark_viewpager = (LockableViewPager) view.findViewById(R.id.bookmark_viewpager);
        mTabBookMarkLlt = (LinearLayout) view.findViewById(R.id.fragment_bookmark__tab_bookmark_llt);
        mTabMyExchangeLlt = (LinearLayout) view.findViewById(R.id.fragment_bookmark__tab_my_exchange_llt);
        mTabBookMarkLlt.setOnClickListener(this);
        mTabMyExchangeLlt.setOnClickListener(this);

        mTabBookMark = (TextView) view.findViewById(R.id.fragment_bookmark__tab_bookmark);
        mTabMyExchange = (TextView) view.findViewById(R.id.fragment_bookmark__tab_my_exchange);
        mTabBookMarkLine = (ImageView) view.findViewById(R.id.fragment_bookmark__tab_bookmark_line);
        mTabMyExchangeLine = (ImageView) view.findViewById(R.id.fragment_bookmark__tab_my_exchange_line);

        list = new ArrayList<>();
        exchangeContent = new ExchangeContent(view.getContext());
        myExchangeContent = new MyExchangeContent(view.getContext());
        exchangeContent.setListener(listener);
        myExchangeContent.setListener(myListener);

        // The order of this list fixes the page indexes, 0 for exchanges and 1 for exchange
        // records, which every setCurrentItem call relies on.
        list.add(exchangeContent);
        list.add(myExchangeContent);
        adapter = new ViewPagerAdapter(list);
        bookmark_viewpager.setAdapter(adapter);
    }

    private void initData() {
        mTitle.setText(getString(R.string.txpc_main_model));
        clickTabBookMark();
        bookmark_viewpager.setCurrentItem(0);
        // The presenter is created here, so showFirstPage, onStart and the content listeners can
        // work only after onCreateView. planId is still null on this first request.
        presenter = new BookMarkPresenterImpl(this);
        presenter.getFirstExchanges(planId);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (isRefresh) {
            isRefresh = false;
            // Both lists are reloaded only when a token is present, but isRefresh is cleared
            // either way.
            if (! TextUtils.isEmpty(ConstansUtil.mToken)) {
                presenter.getFirstExchanges(planId);
                presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
            }
        }
        // These blocks are independent, so when several flags are set the record list is requested
        // more than once.
        if (isIsRefreshMyExchanges) {
            isIsRefreshMyExchanges = false;
            presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
        }
        if (isGoToMyExchange) {
            isGoToMyExchange = false;
            resetTab();
            clickTabMyExchange();
            bookmark_viewpager.setCurrentItem(1);
            presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_bookmark__tab_bookmark_llt:
                resetTab();
                clickTabBookMark();
                bookmark_viewpager.setCurrentItem(0);
                break;
            case R.id.fragment_bookmark__tab_my_exchange_llt:
                // This check comes before resetTab hides both underlines, so records are fetched
                // only when switching over from the other tab and not when the selected tab is
                // tapped again.
                if (mTabMyExchangeLine.getVisibility() == View.INVISIBLE) {
                    presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
                }
                resetTab();
                clickTabMyExchange();
                bookmark_viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Grays both tabs and hides both underlines; every caller follows it with clickTabBookMark or
     * clickTabMyExchange to highlight exactly one.
     */
    private void resetTab() {
        mTabBookMark.setTextColor(getResources().getColor(R.color.gray_838383));
        mTabMyExchange.setTextColor(getResources().getColor(R.color.gray_838383));
        mTabBookMarkLine.setVisibility(View.INVISIBLE);
        mTabMyExchangeLine.setVisibility(View.INVISIBLE);
    }

    private void clickTabBookMark() {
        mTabBookMark.setTextColor(getResources().getColor(R.color.black));
        mTabBookMarkLine.setVisibility(View.VISIBLE);
    }

    private void clickTabMyExchange() {
        mTabMyExchange.setTextColor(getResources().getColor(R.color.black));
        mTabMyExchangeLine.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the exchange page without requesting any data.
     */
    public void setExchangeFragment() {
        resetTab();
        clickTabBookMark();
        bookmark_viewpager.setCurrentItem(0);
    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showExchangesTop(String planId) {
        exchangeContent.scorllToTop(planId);
    }

    @Override
    public void showFirstExchanges(List<ItemExchange> list, boolean hasMore) {
        exchangeContent.loadFirstExchanges(list, hasMore);
    }

    @Override
    public void showNextExchanges(List<ItemExchange> list, boolean hasMore) {
        exchangeContent.loadNextExchanges(list, hasMore);
    }

    @Override
    public void showNoExchangesTips(String url) {
        exchangeContent.setUrl(url);
    }

    /**
     * Sends the exchange page's paging requests to the presenter with the current planId. Each
     * payment or booking click first checks the login, and the answer arrives in
     * checkUserIsLoginedSuccess or checkUserIsLoginedFail.
     */
    private ExchangeContent.OnExchangesListener listener = new ExchangeContent.OnExchangesListener() {
        @Override
        public void loadNextExchanges() {
            presenter.getNextExchanges(planId);
        }

        @Override
        public void loadFirstExchanges() {
            presenter.getFirstExchanges(planId);
        }


        @Override
        public void clickPay() {
            presenter.checkUserIsLogin(ConstansUtil.mUser, ConstansUtil.mToken);
        }

        @Override
        public void clickPrePay() {
            presenter.checkUserIsLogin(ConstansUtil.mUser, ConstansUtil.mToken);
        }

        @Override
        public void clickTeamPre() {
            presenter.checkUserIsLogin(ConstansUtil.mUser, ConstansUtil.mToken);
        }
    };

    @Override
    public void showFirstMyExchanges(List<ItemMyExchange> list, boolean hasMore) {
        myExchangeContent.loadFirstMyExchanges(list, hasMore);
    }

    @Override
    public void showNextMyExchanges(List<ItemMyExchange> list, boolean hasMore) {
        myExchangeContent.loadNextMyExchanges(list, hasMore);
    }

    /**
     * Whichever request failed, the record page receives setContinue(true) after the message is
     * shown.
     */
    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
        myExchangeContent.setContinue(true);
    }

    @Override
    public void goToLogin() {
        // The stored login is cleared and isRefresh is set, so onStart on return reloads both
        // lists if a new token exists.
        ConstansUtil.userLogout(view.getContext());
        isRefresh = true;
        Intent intent = new Intent(view.getContext(), LoginActivity.class);
        if (bookmark_viewpager.getCurrentItem() == 0) {
        }

        intent.putExtra("prifex", "返回");

        intent.putExtra("is_prifex_activity", true);
        // The result arrives in onActivityResult under the record-page request code.
        startActivityForResult(intent, ConstansUtil.MYEXCHANGE_CONTENT_REQUEST_CODE);
        myExchangeContent.setContinue(true);
    }

    /**
     * Forwards the record page's paging and delete requests with the user and token held in
     * ConstansUtil; a successful delete comes back in cancelOrderSuccess.
     */
    private MyExchangeContent.OnMyExchangesListener myListener = new MyExchangeContent.OnMyExchangesListener() {
        @Override
        public void loadNextMyExchanges() {
            presenter.getNextMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
        }

        @Override
        public void loadFirstMyExchanges() {
            presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);

        }

        @Override
        public void deleteOrder(String orderNo) {
            presenter.cancelOrder(ConstansUtil.mUser, ConstansUtil.mToken, orderNo);
        }
    };

    @Override
    public void cancelOrderSuccess() {
        myExchangeContent.deleteItem();
        // The row is removed at once. setContinue(true) follows one second later from a Timer
        // task, which runs on the Timer's own background thread rather than the UI thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                myExchangeContent.setContinue(true);
            }
        };
        new Timer().schedule(task, 1000);
    }

    @Override
    public void checkUserIsLoginedSuccess() {
        exchangeContent.goToExchangeOrderActivity();
    }

    @Override
    public void checkUserIsLoginedFail() {
        ConstansUtil.userLogout(view.getContext());
        Intent intent = new Intent(view.getContext(), LoginActivity.class);

        intent.putExtra("prifex", getString(R.string.txpc_back));

        intent.putExtra("is_prifex_activity", true);
        // Uses the exchange-page request code, so a successful login carries on to the exchange
        // order screen.
        startActivityForResult(intent, ConstansUtil.EXCHANGE_CONTENT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstansUtil.EXCHANGE_CONTENT_REQUEST_CODE) {
            // Only result code 1 continues; any other result for this request code does nothing.
            if (resultCode == 1) {
                // 登录成功
                mUser = SharePrefUtil.getString("txpcConfig", "user",
                        "", view.getContext());
                mToken = SharePrefUtil.getString("txpcConfig",
                        "token", "", view.getContext());
                exchangeContent.goToExchangeOrderActivity();
            }
        } else if (requestCode == ConstansUtil.MYEXCHANGE_CONTENT_REQUEST_CODE) {
            // A successful login reloads the records; any other result sends the user back to the
            // exchange tab.
            if (resultCode == 1) {
                presenter.getFirstMyExchanges(ConstansUtil.mUser, ConstansUtil.mToken);
            } else {
                resetTab();
                clickTabBookMark();
                bookmark_viewpager.setCurrentItem(0);
            }
        }
    }

    /**
     * Switches to the exchange tab and reloads it for the given plan. The stored planId is then
     * reused by later next-page and reload requests from the exchange page.
     */
    public void showFirstPage(String planId) {
        resetTab();
        clickTabBookMark();
        bookmark_viewpager.setCurrentItem(0);
        this.planId = planId;
        presenter.getFirstExchanges(this.planId);
    }
}
