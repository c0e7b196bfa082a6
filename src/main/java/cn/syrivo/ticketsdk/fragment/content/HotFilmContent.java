/*
 * Shows a three-column grid of hot films for one city, fetched page by page through
 * IMoviePresenter, which answers in dealMovie or showErrorToast. Only the three-argument
 * constructor inflates the layout, creates the presenter and requests page 1. The other two
 * constructors leave the view empty. The page field always holds the next page to ask for, so the
 * first load, updateView, pull-to-refresh and load-more all pass that same field to initHotMovie,
 * and dealMovie advances it or resets it. Every page received since the last page-1 reply is kept
 * in movieInfoLists, which item clicks index into.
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

public class HotFilmContent extends LinearLayout implements BaseAdapter.OnRecyclerViewItemChildClickListener, BaseAdapter.RequestLoadMoreListener, SuperSwipeRefreshLayout.OnPullRefreshListener, IBaseContentView {
    private View view;
    // 影片信息列表
    private List<ItemMovie> movieInfoList;
    /**
     * Holds every page received since the last page-1 reply, in arrival order. onItemChildClick
     * looks rows up here by position, not in movieInfoList, which holds only the latest page.
     */
    private List<ItemMovie> movieInfoLists = new ArrayList<>();
    /**
     * Set by dealMovie from the reply's total. onLoadMoreRequested only sends another request
     * while it is true.
     */
    private boolean hasMore = false;
    /**
     * The next page to request. It starts at 1, becomes the reply's page + 1 after each non-final
     * reply, and goes back to 1 on refresh, updateView or the last page.
     */
    private int page = 1;
    /**
     * Time of the last accepted item click, used for the one-second debounce in onItemChildClick.
     */
    private long lastClickTime;
    private String isDk = "0";
    private RecyclerView listView;
    private SuperSwipeRefreshLayout refresh;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;
    private FilmAdapter filmAdapter;
    private View mFootView;
    private boolean isFirst;
    private IMoviePresenter iMoviePresenter;
    private CityEntity mCityEntity;

    public HotFilmContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFilmContent(Context context) {
        this(context, null);
    }

    /**
     * isDk is sent with every request for the list.
     */
    public HotFilmContent(Context context, CityEntity cityEntity, String isDk) {
        this(context, null);
        this.isDk = isDk;
        view = inflate(context, R.layout.fragment_movie_new, this);
        /*获取当前城市*/
        mCityEntity = cityEntity;
        iMoviePresenter = new MoviePresenterImpl(this);
        initView();
    }

    /**
     * The adapter is attached only when dealMovie gets a reply, so filmAdapter stays null until
     * the request sent here is answered.
     */
    private void initView() {
        isFirst = true;
        listView = (RecyclerView) view.findViewById(R.id.fragment_film__listview);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.fragment_film__refresh);
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 3);
        listView.setLayoutManager(gridLayoutManager);
        iMoviePresenter.initHotMovie(mCityEntity, page, isDk);
    }

    /**
     * Loads page 1 for the given city, which later pull-to-refresh and load-more requests use too.
     */
    public void updateView(CityEntity city) {
        page = 1;
        mCityEntity = city;
        iMoviePresenter.initHotMovie(city, page, isDk);
    }

    @Override
    public void onLoadMoreRequested() {
        // The body runs on the UI thread through post, so the Handler created inside is bound to
        // the main looper. When no pages remain, the adapter is simply told loading is over.
        // Otherwise, after one second, page is requested; dealMovie has already set it to the next
        // page number.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    filmAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            /*网络请求*/
                            iMoviePresenter.initHotMovie(mCityEntity, page, isDk);
                        }
                    }, 1000);
                }

            }
        });

    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Clicks within 1000 ms of the last accepted one are dropped. For example, after a click
        // at 5000 ms, a click at 5400 is ignored, while one at 6100 (1100 ms later) opens the
        // detail screen.
        if (currentClickTime - lastClickTime > 1000) {
            lastClickTime = currentClickTime;
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.item_main_movie_llt:
                    intent.setClass(ViewManager.getInstance().currentActivity(), MovieDetailActivity.class);
                    // position indexes the accumulated list, so rows from earlier pages resolve to
                    // the right movie.
                    intent.putExtra("movieId", movieInfoLists.get(position).getId() + "");
                    intent.putExtra("prifex", "返回");
                    intent.putExtra("isDK", "0");
                    break;
            }
            ViewManager.getInstance().currentActivity().startActivity(intent);
        }
    }

    /*包含进度条的头部View 以下为几个基本控件*/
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
        /*改变交互*/
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(GONE);
        headerProgressBar.setVisibility(VISIBLE);
        /*网络请求*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                iMoviePresenter.initHotMovie(mCityEntity, page, isDk);
                refresh.setRefreshing(false);
                headerProgressBar.setVisibility(GONE);
                // filmAdapter is null until the first reply has arrived.
                if (filmAdapter != null) {
                    filmAdapter.removeFooterView(mFootView);
                }
            }
        }, 1000);

    }

    @Override
    public void onPullDistance(int distance) {
    }

    @Override
    public void onPullEnable(boolean enable) {
        // Once the pull is far enough that letting go would refresh, the label switches and the
        // arrow turns 180 degrees.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void dealMovie(ResponseMoviesBean bean) {
        // A fresh footer view is inflated for every reply. onRefresh removes only the one from the
        // most recent reply.
        mFootView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_footer_layout, listView, false);
        movieInfoList = bean.getList();
        // An empty or null page attaches an empty adapter and returns before any listener is set,
        // leaving hasMore and page unchanged.
        if (movieInfoList == null || movieInfoList.size() <= 0) {
            movieInfoList = new ArrayList<>();
            filmAdapter = new FilmAdapter(movieInfoList);
            listView.setAdapter(filmAdapter);
            return;
        }
        // On a page-1 reply, both the adapter and the accumulated list are replaced, and load-more
        // is opened with this page's size. For example, with a total of 3 the reply to page 1 sets
        // hasMore and moves page to 2. With a total of 1 the footer is added at once.
        if (page == 1) {
            movieInfoLists.clear();
            movieInfoLists.addAll(movieInfoList);
            filmAdapter = new FilmAdapter(movieInfoList);
            filmAdapter.openLoadAnimation();
            listView.setAdapter(filmAdapter);
            filmAdapter.openLoadMore(movieInfoList.size(), true);
            if (bean.getTotal() > page) {
                hasMore = true;
            } else {
                hasMore = false;
                filmAdapter.addFooterView(mFootView);
            }
            page = bean.getPage() + 1;
        } else {
            movieInfoLists.addAll(movieInfoList);
            // For later pages, getTotal is compared with the page just requested. With a total of
            // 3, the reply to page 2 moves page to 3 and keeps hasMore. The reply to page 3 adds
            // the footer, clears hasMore and resets page to 1.
            if (bean.getTotal() <= page) {
                /*已加载到所有数据*/
                filmAdapter.addFooterView(mFootView);
                filmAdapter.notifyDataChangedAfterLoadMore(movieInfoList, true);

                hasMore = false;
                page = 1;
            } else {
                hasMore = true;
                page = bean.getPage() + 1;
                filmAdapter.notifyDataChangedAfterLoadMore(movieInfoList, true);
            }
        }
        // Listeners are attached after every non-empty reply because the page-1 branch builds a
        // new adapter each time.
        filmAdapter.setOnLoadMoreListener(this);
        filmAdapter.setOnRecyclerViewItemChildClickListener(this);
    }

    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(view.getContext(), msg);
    }
}
