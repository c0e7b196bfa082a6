/*
 * Shows one cinema's movies, the schedule dates of the chosen movie and the sessions of the chosen
 * date, in three linked lists. onCreate reads cinemaId, movieId and isDK from the intent and asks
 * the presenter for the cinema info. The presenter answers through dealCinemaInfo, which picks the
 * starting movie, marks its first date and builds the adapters. onItemChildClick keeps
 * selectedMoviePosition and selectedMovieTimePosition in step with the selected flags on the
 * beans, and rebuilds the lower lists when a choice above them changes. Buying a session needs the
 * stored login flag; without it LoginActivity opens for a result, and onActivityResult goes on to
 * seat selection.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.ICinemaInfoView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.MovieAdapter;
import cn.syrivo.ticketsdk.adapter.MovieScheduleAdapter;
import cn.syrivo.ticketsdk.adapter.MovieTimeAdapter;
import cn.syrivo.ticketsdk.bean.MovieListBean;
import cn.syrivo.ticketsdk.bean.PlanListBean;
import cn.syrivo.ticketsdk.bean.SessionListBean;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;
import cn.syrivo.ticketsdk.presenter.ICinemaInfoPresenter;
import cn.syrivo.ticketsdk.presenter.impl.CinemaInfoPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.List;

/**
 * 影院信息界面：展示影院上映的电影、排期日期和场次
 */
public class CinemaInfoActivity extends ParentActivity implements View.OnClickListener,
        ICinemaInfoView, BaseAdapter.OnRecyclerViewItemChildClickListener {

    private TextView mCinemaName;
    private LinearLayout mCinemaNameLayout;
    private TextView mMovieName;
    private LinearLayout mMovieNameLayout;
    private RecyclerView mMovieListView;
    private RecyclerView mMovieScheduleTimeListView;
    private RecyclerView mMovieScheduleListView;
    private ImageView base_right_img;
    private List<MovieListBean> movieList;
    private ICinemaInfoPresenter mICinemaInfoPresenter;
    private MovieAdapter movieAdapter;
    /**
     * Stays -1 until dealCinemaInfo has a non-empty movie list, then indexes movieList.
     */
    private int selectedMoviePosition = -1;
    private MovieTimeAdapter movieTimeAdapter;
    /**
     * Indexes the plan list of the selected movie, and is set back to 0 whenever another movie is
     * chosen.
     */
    private int selectedMovieTimePosition = 0;
    private MovieScheduleAdapter movieScheduleAdapter;
    private String cinemaId;
    private String movieId;
    private MovieListBean movieListBean;
    /**
     * Holds the session from the last buy tap, so openSeatsView can still read it after the login
     * screen returns.
     */
    private SessionListBean sessionListBean;
    /**
     * Is passed through unchanged, both to the presenter request and to the seat screen.
     */
    private String isDK;
    /**
     * Stays null until the presenter delivers data; both ways into CinemaDetailActivity check it
     * first.
     */
    private RepCinemaInfoBean cinemaInfoBean;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_info);
        immerseTheme(R.color.selected_color);
        mICinemaInfoPresenter = new CinemaInfoPresenterImpl(this);
        Intent intent = getIntent();
        cinemaId = intent.getStringExtra("cinemaId");
        movieId = intent.getStringExtra("movieId");
        isDK = intent.getStringExtra("isDK");
        initTitle(intent, "影院信息", "", R.mipmap.txpc_cinema_detail, true);
        // initView must run before initData, because dealCinemaInfo writes into the views that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * Opens CinemaDetailActivity with the loaded cinema bean, or only shows a toast while no data
     * has arrived.
     */
    @Override
    public void goToNextActivity() {
        if (cinemaInfoBean==null){
            ToastUtils.showShortToast("没有影院数据");
        }else {
            Intent cinemaDetailIntent = new Intent();
            cinemaDetailIntent.setClass(this, CinemaDetailActivity.class);
            // putExtra accepts the bean only because RepCinemaInfoBean is Serializable or
            // Parcelable.
            cinemaDetailIntent.putExtra("cinemaInfo",cinemaInfoBean);
            cinemaDetailIntent.putExtra("prifex",getString(R.string.txpc_back));
            startActivity(cinemaDetailIntent);
        }
    }

    /**
     * 初始化请求数据
     */
    private void initData() {
        mICinemaInfoPresenter.initCinemaInfo(cinemaId,isDK);
    }

    // 初始化视图相关操作
    private void initView() {
        mCinemaNameLayout = (LinearLayout) findViewById(R.id.cinema_info_cinema_name_llt);
        mMovieNameLayout = (LinearLayout) findViewById(R.id.cinema_info_movie_name_llt);
        mCinemaName = (TextView) findViewById(R.id.cinema_info_cinema_name);
        mMovieName = (TextView) findViewById(R.id.cinema_info_movie_name);
        mMovieListView = (RecyclerView) findViewById(R.id.cinema_info_movie_listView);
        mMovieScheduleTimeListView = (RecyclerView) findViewById(R.id.cinema_info_film_schedule_time_listView);
        mMovieScheduleListView = (RecyclerView) findViewById(R.id.cinema_info_film_schedule_listView);
        base_right_img = (ImageView) findViewById(R.id.base_right_img);
        // Forces the right title image to 20 × 20 dp, turned into pixels for the screen density.
        ViewGroup.LayoutParams params = base_right_img.getLayoutParams();
        params.width = DensityUtils.dp2px(this,20);
        params.height =  DensityUtils.dp2px(this,20);
        base_right_img.setLayoutParams(params);

        mCinemaNameLayout.setOnClickListener(this);
        mMovieNameLayout.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The movie strip and the date strip scroll sideways, while the session list below keeps
        // the default vertical layout.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMovieListView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager timeLinearLayoutManager = new LinearLayoutManager(this);
        timeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMovieScheduleTimeListView.setLayoutManager(timeLinearLayoutManager);

        LinearLayoutManager scheduleLinearLayoutManager = new LinearLayoutManager(this);
        mMovieScheduleListView.setLayoutManager(scheduleLinearLayoutManager);
    }

    // 按钮点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cinema_info_cinema_name_llt:
                // As in goToNextActivity, a press before the data has loaded only shows a toast.
                if (cinemaInfoBean==null){
                    ToastUtils.showShortToast("没有影院数据");
                    break;
                }
                Intent cinemaDetailIntent = new Intent();
                cinemaDetailIntent.setClass(this, CinemaDetailActivity.class);
                cinemaDetailIntent.putExtra("cinemaInfo",cinemaInfoBean);
                cinemaDetailIntent.putExtra("prifex",getString(R.string.txpc_back));
                startActivity(cinemaDetailIntent);
                break;
            // Opens the movie detail for the current movieId, which is either the one from the
            // intent or the one set by dealCinemaInfo or a movie tap.
            case R.id.cinema_info_movie_name_llt:
                Intent movieDetailIntent = new Intent();
                movieDetailIntent.setClass(this, MovieDetailActivity.class);
                movieDetailIntent.putExtra("movieId",movieId);
                movieDetailIntent.putExtra("prifex","影院信息");
                startActivity(movieDetailIntent);
                break;
            default:
                break;
        }
    }

    // 展示进度条
    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText(msg);
        customDialog.show();
    }

    // 隐藏进度条
    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    // 处理数据
    @Override
    public void dealCinemaInfo(RepCinemaInfoBean bean) {
        // The bean is stored before the empty-list return, so the cinema detail screen can open
        // even for a cinema that shows no movies.
        cinemaInfoBean = bean;
        movieList = cinemaInfoBean.getMovieList();
        setTitle(bean.getName(),16);
        // With no movies, no adapter is set, and all three lists stay empty.
        if (bean.getMovieList() == null || bean.getMovieList().size()==0){
            return;
        }
        if (!TextUtils.isEmpty(movieId)) {
            // Each miss sets the position to 0 and a hit breaks out. For movieId "B" in [A, B],
            // the loop gives 0 and then 1, and B is flagged. If no id matches, the position ends
            // at 0, but no movie is flagged and the name stays unset.
            for (int i = 0; i < movieList.size(); i++) {
                if (movieList.get(i).getMovieId().equals(movieId)) {
                    movieList.get(i).setSelected(true);
                    selectedMoviePosition = i;
                    mMovieName.setText(movieList.get(i).getName());
                    break;
                }else {
                    selectedMoviePosition = 0;
                }
            }
        }else {
            // Without a movieId in the intent, the first movie is chosen, and its id becomes
            // movieId for the movie detail row.
            movieList.get(0).setSelected(true);
            selectedMoviePosition = 0;
            mMovieName.setText(movieList.get(0).getName());
            movieId = movieList.get(0).getMovieId();
        }

        movieAdapter = new MovieAdapter(movieList);
        mMovieListView.setAdapter(movieAdapter);
        // Scrolls the strip so that a preselected movie further along is in view.
        mMovieListView.scrollToPosition(selectedMoviePosition);
        movieAdapter.setOnRecyclerViewItemChildClickListener(this);
        // A movie with no plans leaves the date and session lists without adapters, so clicks on
        // those lists cannot happen.
        if (bean.getMovieList().get(selectedMoviePosition).getPlanList()==null || bean.getMovieList().get(selectedMoviePosition).getPlanList().size()==0){
            return;
        }
        // selectedMovieTimePosition is still 0 here, so the first date of the chosen movie is the
        // one highlighted.
        movieList.get(selectedMoviePosition).getPlanList().get(selectedMovieTimePosition).setSelected(true);
        movieTimeAdapter = new MovieTimeAdapter(movieList.get(selectedMoviePosition).getPlanList());
        mMovieScheduleTimeListView.setAdapter(movieTimeAdapter);
        movieTimeAdapter.setOnRecyclerViewItemChildClickListener(this);

        List<SessionListBean> sessionList = movieList.get(selectedMoviePosition).getPlanList().get(selectedMovieTimePosition).getSessionList();
        movieScheduleAdapter = new MovieScheduleAdapter(sessionList);
        mMovieScheduleListView.setAdapter(movieScheduleAdapter);
        movieScheduleAdapter.setOnRecyclerViewItemChildClickListener(this);
    }

    // toast
    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(this,msg);
    }

    /**
     * All three adapters report to this method, so the id of the tapped child view tells which
     * list the tap came from.
     */
    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        List<SessionListBean> sessionListMovie;
        List<SessionListBean> sessionListTime;
        switch (view.getId()) {
            case R.id.item_movie_flt:
                // A tap on the movie already selected changes nothing.
                if (selectedMoviePosition != position) {
                    List<PlanListBean> oldPlans = movieList.get(selectedMoviePosition).getPlanList();
                    // The old movie's date flag is cleared only if that movie had plans, since
                    // otherwise there is no entry to clear.
                    if (oldPlans != null && oldPlans.size() > 0) {
                        oldPlans.get(selectedMovieTimePosition).setSelected(false); // 之前选中的数据设置为 false
                    }
                    movieList.get(selectedMoviePosition).setSelected(false); // 上次选择的
                    movieList.get(position).setSelected(true); // 当前选择的
                    selectedMoviePosition = position;
                    movieId = movieList.get(position).getMovieId();
                    movieAdapter.notifyDataSetChanged(); // 刷新 adapter
                    mMovieName.setText(movieList.get(position).getName());
                    // Every newly chosen movie starts on its first date.
                    selectedMovieTimePosition = 0;
                    // A movie with no plans empties the date and session lists.
                    if (movieList.get(position).getPlanList() == null || movieList.get(position).getPlanList().size() == 0) {
                        mMovieScheduleTimeListView.setAdapter(null);
                        mMovieScheduleListView.setAdapter(null);
                        break;
                    }
                    movieList.get(position).getPlanList().get(selectedMovieTimePosition).setSelected(true);
                    movieTimeAdapter = new MovieTimeAdapter(movieList.get(position).getPlanList());
                    mMovieScheduleTimeListView.setAdapter(movieTimeAdapter);
                    movieTimeAdapter.setOnRecyclerViewItemChildClickListener(this);
                    sessionListMovie = movieList.get(selectedMoviePosition).getPlanList().get(selectedMovieTimePosition).getSessionList();
                    movieScheduleAdapter = new MovieScheduleAdapter(sessionListMovie);
                    mMovieScheduleListView.setAdapter(movieScheduleAdapter);
                    movieScheduleAdapter.setOnRecyclerViewItemChildClickListener(this);

                }
                break;
            case R.id.item_schedule_buy:
                // Position indexes the sessions of the movie and date on screen now, read through
                // both selection indexes.
                sessionListBean = movieList.get(selectedMoviePosition).getPlanList().get(selectedMovieTimePosition).getSessionList().get(position);
                // Reads the login flag from the "txpcConfig" preferences; it counts as logged out
                // when the flag is missing.
                if (!SharePrefUtil.getBoolean("txpcConfig","isLogin",false,this)){
                    Intent intent = new Intent();
                    intent.setClass(CinemaInfoActivity.this, LoginActivity.class);
                    intent.putExtra("prifex", getString(R.string.txpc_back));
                    // The request code lets onActivityResult know to resume this purchase after
                    // login.
                    startActivityForResult(intent, ConstansUtil.CINEMA_INFO_REQUEST_CODE);
                    return;
                }
                openSeatsView();
                break;
            case R.id.item_movie_time:
                if (selectedMovieTimePosition != position) {
                    // The old date is cleared before the new one is set, so only one date stays
                    // highlighted.
                    movieList.get(selectedMoviePosition).getPlanList().get(selectedMovieTimePosition).setSelected(false); // 之前选中的数据设置为 false
                    movieList.get(selectedMoviePosition).getPlanList().get(position).setSelected(true);
                    selectedMovieTimePosition=position;
                    movieTimeAdapter.notifyDataSetChanged();
                    sessionListTime = movieList.get(selectedMoviePosition).getPlanList().get(selectedMovieTimePosition).getSessionList();
                    movieScheduleAdapter = new MovieScheduleAdapter(sessionListTime);
                    mMovieScheduleListView.setAdapter(movieScheduleAdapter);
                    movieScheduleAdapter.setOnRecyclerViewItemChildClickListener(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the id of sessionListBean as planId, so a buy tap must have set sessionListBean first.
     */
    private void openSeatsView() {
        Intent intent = new Intent();
        intent.setClass(this, FilmSelectSeatActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("isDK", isDK);
        intent.putExtra("planId", sessionListBean.getId());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the custom result code 1 goes on to seat selection. Any other code does nothing,
        // including RESULT_OK (-1) and RESULT_CANCELED (0).
        if (resultCode == 1) {
            switch (requestCode) {
                case ConstansUtil.CINEMA_INFO_REQUEST_CODE:
                    openSeatsView();
                    break;
                default:
                    break;
            }
        }
    }
}
