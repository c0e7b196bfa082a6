/*
 * Fragment that shows a pull-to-refresh, paged movie list with a rotating banner and a
 * notification image above it. Loading is handed to a DKPresenterImpl, which reports results back
 * through the IDKView callbacks: showFirstDKMovie, showNextDKMovie, showDKBanner and
 * showNotification. onCreateView inflates the layout and creates the presenter. onViewCreated then
 * runs initView, which binds the views, before initData, which attaches the adapter and sends the
 * three first requests. Taps on banners, list rows and buttons start other activities with extras.
 * A host can also take type-3 banner taps through GoToActivityListener. showNotification fills the
 * static strings, and companyT becomes the text of the list footer.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.CinemaActivity;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.activity.impl.ModelClassActivity;
import cn.syrivo.ticketsdk.activity.impl.MovieDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.WebActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.DKMovieAdapter;
import cn.syrivo.ticketsdk.bean.Banner;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;
import cn.syrivo.ticketsdk.bean.NotificationBean;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.fragment.IDKView;
import cn.syrivo.ticketsdk.presenter.IDKPresenter;
import cn.syrivo.ticketsdk.presenter.impl.DKPresenterImpl;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DkFragment extends BaseFragment implements View.OnClickListener, IDKView, BaseAdapter.OnRecyclerViewItemChildClickListener,
        OnItemClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener, BaseAdapter.RequestLoadMoreListener {

    /**
     * These five are set by showNotification and are static, so every instance of this fragment in
     * the process shares the latest values.
     */
    public static String companyT = "";
    public static String userExplain = "";
    public static String book_success_url = "";
    /**
     * pay_success_url and appointment_url are only overwritten when the new value is non-empty, so
     * an earlier value survives an empty notification field.
     */
    public static String pay_success_url = "";
    public static String appointment_url = "";
    View view;
    private RecyclerView mDkMovieListView;
    /**
     * Holds the list the adapter currently shows; showFirstDKMovie swaps this reference, and
     * onItemChildClick indexes into it by adapter position.
     */
    private List<ItemDKMovie> mDkMovieList;
    private DKMovieAdapter mDkMovieAdapter;
    private TextView headerSta;
    private ImageView headerImage;
    private ProgressBar headerProgressBar;
    private ConvenientBanner banner;
    private IDKPresenter mIDKPresenter;
    /**
     * Banner data from the last showDKBanner call; onItemClick reads it by position, and onClick
     * uses null or empty here to decide whether to re-request banner and notification.
     */
    private List<Banner> bannerList;
    private TextView nothing__text;
    // Ấn vào để tải lại dữ liệu
    private LinearLayout dk_movie_nothing;
    private LinearLayout nothing__nothing;
    // Toàn màn hình của phần làm mới
    private SuperSwipeRefreshLayout refresh;
    //Hình ảnh thông báo
    private ImageView mDkMovieNotification;
    /**
     * Company-tag footer added once no more pages remain; kept so showNotification can update its
     * text and onRefresh can remove it.
     */
    private View mFootView;

    /**
     * Hàm kết nối đến activity
     */
    private GoToActivityListener goToActivityListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView, createHeaderView, toasts and Glide calls reach views
        // and the context through it.
        view = inflater.inflate(R.layout.fragment_dk, container, false);
        // The presenter gets this fragment as its view, so its results come back into the show
        // methods below.
        mIDKPresenter = new DKPresenterImpl(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because initData sets the adapter on the RecyclerView that
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        mDkMovieList = new ArrayList<>();
        // The adapter starts with an empty list; real rows arrive later through showFirstDKMovie.
        mDkMovieAdapter = new DKMovieAdapter(mDkMovieList);
        mDkMovieListView.setAdapter(mDkMovieAdapter);
        mDkMovieAdapter.setOnRecyclerViewItemChildClickListener(this);
        // Three independent requests, answered by showFirstDKMovie, showDKBanner and
        // showNotification.
        mIDKPresenter.getFirstDKMovie();
        mIDKPresenter.getDKBanner();
        mIDKPresenter.getNotification();
    }

    private void initView() {
        mDkMovieListView = (RecyclerView) view.findViewById(R.id.dk_movie_list);
        // A span count of 1 makes the grid a single-column list, and the override lets it always
        // report vertical scrolling as possible.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 1) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mDkMovieListView.setLayoutManager(gridLayoutManager);
        mDkMovieListView.setHasFixedSize(false);
        mDkMovieListView.setFocusable(false);
        // With nested scrolling disabled, the RecyclerView does not dispatch nested scroll events
        // to a scrolling parent.
        mDkMovieListView.setNestedScrollingEnabled(false);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.dk_movie_refresh);
        // The header is built once here; onPullEnable and onRefresh then change its text, arrow
        // and spinner in place.
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);
        banner = (ConvenientBanner) view.findViewById(R.id.txpc_dk_banner);
        banner.setFitsSystemWindows(true);
        banner.setClipToPadding(true);
        mDkMovieNotification = (ImageView) view.findViewById(R.id.dk_movie_notification);
        dk_movie_nothing = (LinearLayout) view.findViewById(R.id.dk_movie_nothing);
        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        // Taps on the empty panel go to onClick, which retries loading.
        dk_movie_nothing.setOnClickListener(this);
        nothing__nothing.setVisibility(View.VISIBLE);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);
    }

    /**
     * Tạo giao diện header cho phần kéo để làm mới
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(this.view.getContext()).inflate(R.layout.header_loading, null);
        headerProgressBar = (ProgressBar) view.findViewById(R.id.header_loading_progress);
        headerSta = (TextView) view.findViewById(R.id.header_loading_text);
        // Idle state of the header: the pull text is shown, the arrow is visible and the spinner
        // is hidden.
        headerSta.setText("\u4e0b\u62c9\u5237\u65b0");
        headerImage = (ImageView) view.findViewById(R.id.header_loading_image);
        headerImage.setVisibility(View.VISIBLE);
        headerProgressBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initTitle(TextView tvTitle) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dk_movie_nothing:
                // The movie list is always re-requested, but banner and notification only when no
                // banner has been received yet, so a retry does not reload a banner already on
                // screen.
                mIDKPresenter.getFirstDKMovie();
                if (bannerList == null || bannerList.size() == 0) {
                    mIDKPresenter.getDKBanner();
                    mIDKPresenter.getNotification();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(view.getContext(), msg);
    }

    @Override
    public void showFirstDKMovie(List<ItemDKMovie> list, boolean hasMore) {
        /**
         * Nếu dữ liệu trống hiển thị giao diện tải lại dữ liệu
         */
        if (list == null || list.size() == 0) {
            dk_movie_nothing.setVisibility(View.VISIBLE);
            nothing__text.setText("\u6682\u65e0\u5f71\u7247");
        } else {
            dk_movie_nothing.setVisibility(View.GONE);
        }
        // The old list is cleared before the reference is replaced; a null result becomes an empty
        // list, so later size() and get(position) calls never hit null.
        mDkMovieList.clear();
        mDkMovieList = list != null ? list : new ArrayList<ItemDKMovie>();
        mDkMovieAdapter.setNewData(mDkMovieList);
        // The footer is only added when there are rows and no further page. For example, 5 rows
        // with hasMore false get the company footer, while an empty result shows the reload panel
        // instead.
        if (list != null && list.size() != 0 && !hasMore) {
            mFootView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_footer_dk_movie_layout, mDkMovieListView, false);
            TextView item_footer_company = (TextView) mFootView.findViewById(R.id.item_footer_company);
            item_footer_company.setText(companyT);
            mDkMovieAdapter.addFooterView(mFootView);
        }
        // Load-more is set up again on every first-page result, with this fragment registered so
        // the adapter's load requests reach onLoadMoreRequested.
        mDkMovieAdapter.openLoadMore(mDkMovieList.size(), true);
        mDkMovieAdapter.setOnLoadMoreListener(this);
        mDkMovieAdapter.notifyDataChangedAfterLoadMore(hasMore);
    }

    @Override
    public void showNextDKMovie(List<ItemDKMovie> list, boolean hasMore) {
        /**
         * Thêm dòng kết thúc vào thanh cuộn
         */
        if (!hasMore) {
            mFootView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_footer_dk_movie_layout, mDkMovieListView, false);
            TextView item_footer_company = (TextView) mFootView.findViewById(R.id.item_footer_company);
            item_footer_company.setText(companyT);
            mDkMovieAdapter.addFooterView(mFootView);
        }
        // A non-empty page is appended with its hasMore flag; a null or empty page ends loading by
        // passing false, whatever hasMore said.
        if (list != null && list.size() != 0) {
            mDkMovieAdapter.notifyDataChangedAfterLoadMore(list, hasMore);
        } else {
            mDkMovieAdapter.notifyDataChangedAfterLoadMore(false);
        }
    }

    @Override
    public void showDKBanner(List<Banner> list) {
        bannerList = list;
        /**
         * Nếu không có biểu ngữ sẽ không hiển thị
         * Nếu biểu ngữ = 1 thì hiển thị một lần nhưng không thể trượt được
         * Số lượng lớn hơn 1 thì có thể hiển thị chuyển
         */
        if (bannerList == null || bannerList.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            // For example, one banner gets looping off and three banners get looping on; the pages
            // are set up the same way in both cases.
            if (bannerList.size() == 1) {
                banner.setCanLoop(false);
            } else {
                banner.setCanLoop(true);
            }
            // Each page is drawn by a NetworkImageHolderView; the banner turns every 3000 ms,
            // shows a centered two-image dot indicator and sends taps to onItemClick.
            banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, bannerList)
                    .setPointViewVisible(true)
                    .startTurning(3000)
                    .setPageIndicator(new int[]{R.mipmap.dot_2, R.mipmap.dot_1})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this)
                    .setManualPageable(true);
        }
    }

    @Override
    public void showNotification(NotificationBean bean) {
        // The image is only loaded for a non-empty URL; otherwise the notification ImageView keeps
        // what it showed before.
        if (!TextUtils.isEmpty(bean.getImage_url())) {
            Glide.with(view.getContext())
                    .load(bean.getImage_url())
                    .into(mDkMovieNotification);
        }
        // These three take whatever the bean holds, even empty values, unlike the two guarded
        // fields below.
        companyT = bean.getCompany_tag();
        userExplain = bean.getUse_explain();
        book_success_url = bean.getBook_success_url();
        if (!TextUtils.isEmpty(bean.getPay_success_url())) {
            pay_success_url = bean.getPay_success_url();
        }
        if (!TextUtils.isEmpty(bean.getAppointment_url())) {
            appointment_url = bean.getAppointment_url();
        }
        // The footer may already exist if the list arrived before the notification, so its text is
        // refreshed to the new companyT.
        if (mFootView != null) {
            ((TextView) mFootView.findViewById(R.id.item_footer_company)).setText(companyT);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The banner type picks the action: 1 opens a movie or seat screen, 2 opens a web page,
        // and 3 defers to the host listener; any other type does nothing.
        int type = bannerList.get(position).getType();
        switch (type) {
            case 1:
                /**
                 * Có suất chiếu thì mở màn hình chọn ghế, nếu không thì mở chi tiết phim
                 */
                Intent intent = new Intent();
                // With an empty plan id, MovieDetailActivity opens with the banner parameter as
                // movieId; with a plan id, FilmSelectSeatActivity opens with planId and two_close
                // set to true.
                if (TextUtils.isEmpty(bannerList.get(position).getPlan_id())) {
                    intent.setClass(getActivity(), MovieDetailActivity.class);
                    intent.putExtra("movieId", bannerList.get(position).getParameter());
                } else {
                    intent.putExtra("planId", bannerList.get(position).getPlan_id());
                    intent.setClass(getActivity(), FilmSelectSeatActivity.class);
                    intent.putExtra("two_close", true);
                }
                intent.putExtra("isDK", "1");
                intent.putExtra("prifex", "\u8fd4\u56de");
                startActivity(intent);
                break;
            case 2:
                // A type-2 banner without a URL is ignored.
                if (TextUtils.isEmpty(bannerList.get(position).getUrl())) return;
                Intent webIntent = new Intent();
                webIntent.setClass(getActivity(), WebActivity.class);
                webIntent.putExtra("prifex", "\u8fd4\u56de");
                webIntent.putExtra("title", bannerList.get(position).getTitle());
                webIntent.putExtra("web_url", bannerList.get(position).getUrl());
                startActivity(webIntent);
                break;
            case 3:
                // If no listener has been set, type-3 taps do nothing.
                if (goToActivityListener != null) {
                    goToActivityListener.goToModelClassActivity();
                }
                break;
        }
    }

    /**
     * Mở màn hình ModelClassActivity
     *
     * @param id
     */
    private void goToModelClassActivity(int id) {
        // The intent passes the given id, two_close set to true and the same back-label text as
        // the other screens.
        Intent intent = new Intent(view.getContext(), ModelClassActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("two_close", true);
        intent.putExtra("prifex", "\u8fd4\u56de");
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // The work is posted to the list's UI-thread queue, then delayed 1000 ms with a Handler
        // created on that thread before the next page is requested.
        mDkMovieListView.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIDKPresenter.getNextDKMovie();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The header switches to its loading state at once. After 1000 ms the first page is
        // re-requested, the old footer is removed, refreshing stops and the spinner is hidden.
        // showFirstDKMovie adds a new footer when the list is complete.
        headerSta.setText("\u6b63\u5728\u5237\u65b0\u6570\u636e\u4e2d");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIDKPresenter.getFirstDKMovie();
                mDkMovieAdapter.removeFooterView(mFootView);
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
        // When enable is true, the header shows the release text and the arrow is turned 180
        // degrees; when false, it shows the pull text and the arrow is at 0.
        headerSta.setText(enable ? "\u677e\u5f00\u7acb\u5373\u5237\u65b0" : "\u4e0b\u62c9\u5237\u65b0");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // One intent serves both cases, and it is only started once a case has filled it in.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.item_event__rlt:
                intent.setClass(getActivity(), MovieDetailActivity.class);
                intent.putExtra("prifex", "\u8fd4\u56de");
                intent.putExtra("isDK", "1");
                // The movie id is turned into a string by concatenation with an empty string.
                intent.putExtra("movieId", mDkMovieList.get(position).getMovie_id() + "");
                startActivity(intent);
                break;
            case R.id.item_event__movie_buy:
                // The buy button only opens CinemaActivity when getHasPlan() equals 1; any other
                // value ignores the tap.
                if (mDkMovieList.get(position).getHasPlan() == 1) {
                    intent.setClass(getActivity(), CinemaActivity.class);
                    intent.putExtra("prifex", "\u8fd4\u56de");
                    intent.putExtra("isDK", "1");
                    intent.putExtra("movieId", mDkMovieList.get(position).getMovie_id() + "");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The host sets this listener to handle type-3 banner taps.
     */
    public void setGoToActivityListener(GoToActivityListener goToActivityListener) {
        this.goToActivityListener = goToActivityListener;
    }

    public interface GoToActivityListener {
        /**
         * Hàm chuyển view
         */
        void goToModelClassActivity();
    }


    /**
     * Page holder for ConvenientBanner: createView inflates item_banner and keeps its ImageView,
     * and UpdateUI loads the Banner poster into that same ImageView with Glide. Each holder
     * therefore draws into the view made by its own createView.
     */
    private class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Banner> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //Tạo view từ layout
            View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.item_banner, null);
            //Lấy ImageView của biểu ngữ
            imageView = (ImageView) layout.findViewById(R.id.item_banner);
            return layout;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            // Glide is tied to the host activity here, not to the context that is passed in.
            Glide.with(getActivity()).load(data.getPoster()).into(imageView);
        }
    }
}
