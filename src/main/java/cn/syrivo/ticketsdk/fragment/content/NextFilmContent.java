/*
 * Shows upcoming films for a city in a three-column grid, with pull-to-refresh and paged loading
 * through `IMoviePresenter.initUnComingMovie(city, page)`. Every reply comes back through
 * `dealMovie`, which updates the shared paging state. `page` holds the next page to request and
 * `hasMore` says whether one exists; `movieInfoLists` keeps every loaded film, so a tapped grid
 * position can be mapped to a movie id. A reply for page 1 replaces the adapter, and later pages
 * append to it. `updateView` and `onRefresh` reset to page 1, while `onLoadMoreRequested` requests
 * the current `page` only while `hasMore` is set.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.base.ViewManager;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.MovieDetailActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.FilmAdapter;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.ItemMovie;
import cn.syrivo.ticketsdk.bean.response.ResponseMoviesBean;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.fragment.IBaseContentView;
import cn.syrivo.ticketsdk.presenter.IMoviePresenter;
import cn.syrivo.ticketsdk.presenter.impl.MoviePresenterImpl;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 类的介绍：内容是：预告影片
 */

public class NextFilmContent extends LinearLayout implements BaseAdapter.OnRecyclerViewItemChildClickListener, BaseAdapter.RequestLoadMoreListener,
        SuperSwipeRefreshLayout.OnPullRefreshListener, IBaseContentView {

    private View view;
    private RecyclerView listView;
    private FilmAdapter filmAdapter;
    private List<ItemMovie> movieInfoList;

    private SuperSwipeRefreshLayout refresh;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;

    private IMoviePresenter iMoviePresenter;
    /**
     * Accumulates films across all pages, including page 1, and `onItemChildClick` reads ids from
     * it by adapter position.
     */
    private List<ItemMovie> movieInfoLists = new ArrayList<>();

    /**
     * Time of the last accepted item click, used by `onItemChildClick` to drop taps that come
     * within one second.
     */
    private double lastClickTime;
    private boolean isFirst;
    private View mFootView;
    private boolean hasMore = false;
    /**
     * Page number the next request will use; `dealMovie` moves it to the reply's page plus one,
     * and it returns to 1 on refresh, city change or the last page.
     */
    private int page = 1;

    private CityEntity mCityEntity;
    private String pagable;

    public NextFilmContent(Context context) {
        this(context, null);
    }

    /**
     * Only the three-argument constructor inflates the layout and starts loading; instances built
     * through the other two have no views or presenter.
     */
    public NextFilmContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextFilmContent(Context context, CityEntity cityEntity, String pagable) {
        this(context, null);
        view = inflate(context, R.layout.fragment_movie_new, this);
        mCityEntity = cityEntity;
        // The presenter must exist before `initView`, because `initView` ends by requesting the
        // first page.
        iMoviePresenter = new MoviePresenterImpl(this);
        initView();
    }

    public void initView() {


        isFirst = true;
        listView = (RecyclerView) view.findViewById(R.id.fragment_film__listview);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.fragment_film__refresh);
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 3);
        listView.setLayoutManager(gridLayoutManager);
        iMoviePresenter.initUnComingMovie(mCityEntity, page);

    }

    /**
     * Resetting `page` to 1 makes `dealMovie` build a fresh adapter for the new city instead of
     * appending.
     */
    public void updateView(CityEntity cityEntity) {
        page = 1;
        mCityEntity = cityEntity;
        iMoviePresenter.initUnComingMovie(cityEntity, page);
    }


    @Override
    public void onLoadMoreRequested() {
        // Runs on the list's message queue: with no more pages it only ends the load-more state;
        // otherwise it requests `page` after a 1000 ms delay.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    filmAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iMoviePresenter.initUnComingMovie(mCityEntity, page);
                        }
                    }, 1000);
                }
            }
        });

    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Debounces taps. If a tap was accepted at 5000 ms, one at 5800 ms gives 800 ≤ 1000 and is
        // ignored, while one at 6200 ms is accepted and becomes the new `lastClickTime`.
        long curTime = Calendar.getInstance().getTimeInMillis();
        long passedTime = (long) (curTime - lastClickTime);
        if (passedTime <= 1000) {
            return;
        }
        lastClickTime = curTime;
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.item_main_movie_llt:
                intent.setClass(ViewManager.getInstance().currentActivity(), MovieDetailActivity.class);
                // The id is sent as a string built from the film at this position in the
                // accumulated list.
                intent.putExtra("movieId", "" + movieInfoLists.get(position).getId());
                intent.putExtra("prifex", "返回");
                break;
        }
        ViewManager.getInstance().currentActivity().startActivity(intent);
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
    public void onRefresh() {
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page 1 makes the coming reply rebuild the adapter, and the old end-of-list
                // footer is removed first.
                page = 1;
                // filmAdapter is null until the first reply has arrived.
                if (filmAdapter != null) {
                    filmAdapter.removeFooterView(mFootView);
                }
                iMoviePresenter.initUnComingMovie(mCityEntity, page);
                // The header closes as soon as the request is sent, not when `dealMovie` runs.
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
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void dealMovie(ResponseMoviesBean response) {
        // A new footer is inflated for every reply; `listView` is passed only for its layout
        // parameters, and the footer is added only when the last page is reached.
        mFootView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_footer_layout, listView, false);

        movieInfoList = response.getList();
        if (movieInfoList != null && movieInfoList.size() > 0) {
            // Page 1 builds a new adapter from just this reply's list and replaces
            // `movieInfoLists` with the same films.
            if (page == 1) {
                movieInfoLists.clear();
                movieInfoLists.addAll(movieInfoList);
                filmAdapter = new FilmAdapter(movieInfoList);
                filmAdapter.openLoadAnimation();
                listView.setAdapter(filmAdapter);
                filmAdapter.openLoadMore(movieInfoList.size(), true);
                // `getTotal()` is compared with the page just requested. For example, with total 3
                // on page 1, `hasMore` becomes true and `page` becomes the reply's page plus one,
                // 2; with total 1 the footer is shown and no more pages are requested.
                if (response.getTotal() > page) {
                    hasMore = true;
                } else {
                    hasMore = false;
                    filmAdapter.addFooterView(mFootView);
                }
                page = response.getPage() + 1;
            } else {
                movieInfoLists.addAll(movieInfoList);
                // With total 3, a reply for page 2 gives 3 > 2, so paging continues at 3; the
                // reply for page 3 gives 3 > 3 false, which adds the footer, clears `hasMore` and
                // sets `page` back to 1.
                if (response.getTotal() > page) {
                    hasMore = true;
                    page = response.getPage() + 1;
                    filmAdapter.notifyDataChangedAfterLoadMore(movieInfoList, true);
                } else {
                    filmAdapter.notifyDataChangedAfterLoadMore(movieInfoList, true);
                    hasMore = false;
                    filmAdapter.addFooterView(mFootView);
                    page = 1;
                }
            }

            // Listeners are set after every non-empty reply because the page-1 branch may have
            // just created a new adapter.
            filmAdapter.setOnLoadMoreListener(this);
            filmAdapter.setOnRecyclerViewItemChildClickListener(this);

        } else {
            // A null or empty list installs an empty adapter without listeners on any page; `page`
            // and `hasMore` keep their values.
            movieInfoList = new ArrayList<>();
            filmAdapter = new FilmAdapter(movieInfoList);
            listView.setAdapter(filmAdapter);
        }
    }

    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(view.getContext(), msg);

    }
}
