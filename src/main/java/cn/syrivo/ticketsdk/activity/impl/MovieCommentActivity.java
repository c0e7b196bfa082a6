/*
 * Shows the full, paged comment list for one movie, using the "movieId" and "movieName" extras.
 * onCreate builds the views, then initData asks the presenter for the first page and the report
 * reasons; the presenter answers through the IMovieCommentView callbacks. A click on a comment row
 * stores its index in currentPosition. The report dialog's select, the success callbacks and the
 * retry in onActivityResult all read that index to find the comment. Pulling down reloads the
 * first page after a one-second delay, and scrolling to the end asks for the next page.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IMovieCommentView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CommentAdapter;
import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.custom.ReportDialog;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.presenter.IMovieCommentPresenter;
import cn.syrivo.ticketsdk.presenter.impl.MovieCommentPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieCommentActivity extends ParentActivity implements
        BaseAdapter.OnRecyclerViewItemChildClickListener, BaseAdapter.RequestLoadMoreListener,
        SuperSwipeRefreshLayout.OnPullRefreshListener, IMovieCommentView, ReportDialog.OnSelectListener {
    private Intent intent;
    private SuperSwipeRefreshLayout refresh;
    private RecyclerView listView;
    private List<ItemComment> list;
    private CommentAdapter adapter;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;
    private String movieId;
    private IMovieCommentPresenter presenter;
    private String movieName;
    private ReportDialog dialog;
    /**
     * Index of the last clicked comment row, or -1 before any click; select and onActivityResult
     * index list with it, so it must point at a real row by then.
     */
    private int currentPosition = -1;
    /**
     * The reason chosen in the report dialog; the retry after login sends it again.
     */
    private String mReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immerseTheme(R.color.selected_color);
        setContentView(R.layout.activity_movie_comment);
        intent = getIntent();
        // movieId is parsed with Integer.valueOf in initData, onLoadMoreRequested and onRefresh,
        // so a missing or non-numeric extra throws NumberFormatException there.
        movieId = intent.getStringExtra("movieId");
        movieName = intent.getStringExtra("movieName");
        initTitle(intent, movieName, null);
        initView();
        initData();
    }

    @Override
    public void goToNextActivity() {

    }

    private void initView() {
        listView = (RecyclerView) findViewById(R.id.activity_movie_comment__listview);
        refresh = (SuperSwipeRefreshLayout) findViewById(R.id.activity_movie_comment__refresh);
        // createHeaderView fills headerSta, headerImage and headerProgressBar, which onPullEnable
        // and onRefresh use, so it must run before the pull listener can fire.
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        adapter = new CommentAdapter(list);
        adapter.openLoadAnimation();
        listView.setAdapter(adapter);
        // These load-more settings apply only until showFirstComment calls openLoadMore again with
        // the real page size.
        adapter.openLoadMore(3, false);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnRecyclerViewItemChildClickListener(this);
    }

    private void initData() {
        presenter = new MovieCommentPresenterImpl(this);
        presenter.getFirstComment(ConstansUtil.mUser, ConstansUtil.mToken, Integer.valueOf(movieId));
        // Report reasons are fetched up front so the dialog can exist before the first report
        // click; showReportOption builds it only once.
        presenter.getReportOption(ConstansUtil.mUser, ConstansUtil.mToken);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, final int position) {
        // The index is stored before the switch so a later select or login retry acts on this same
        // row.
        this.currentPosition = position;
        switch (view.getId()) {
            case R.id.item_comment__report_llt:
                // Report and praise react only to rows whose state is "1"; the reply case below
                // has no such check.
                if (TextUtils.equals(list.get(position).getState(), "1")) {
                    if (dialog == null) {
                        // With no dialog yet, this click only fetches the reasons;
                        // showReportOption here creates the dialog without showing it, so a later
                        // click opens it.
                        presenter.getReportOption(ConstansUtil.mUser, ConstansUtil.mToken);
                    } else {
                        dialog.show();
                    }
                }
                break;
            case R.id.item_comment__praise_llt:
                if (TextUtils.equals(list.get(position).getState(), "1")) {
                    currentPosition = position;
                    // The flag is the opposite of the current like: a liked comment sends "0" and
                    // an unliked one sends "1". The position goes with the request so
                    // showPraiseSuccess updates the same row.
                    String likeFlag = list.get(position).isLike_message() ? "0" : "1";
                    presenter.pariseMessage(ConstansUtil.mUser,
                            ConstansUtil.mToken,
                            list.get(position).getId(),
                            likeFlag, position);
                }
                break;
            case R.id.item_comment__reply_llt:
                // A reply sends from_key 5 and the clicked comment's id as father_id;
                // MovieDetailActivity sends 3 for a new comment and 4 for a reply.
                Intent intent = new Intent(view.getContext(), LeaveCommentActivity.class);
                intent.putExtra("prifex", getString(R.string.txpc_back));
                intent.putExtra("from_key", 5);
                intent.putExtra("father_id", list.get(position).getId());
                intent.putExtra("movie_id", movieId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The request carries only user, token and movie id, with no page index.
        presenter.getNextComment(ConstansUtil.mUser, ConstansUtil.mToken, Integer.valueOf(movieId));
    }

    @Override
    public void onRefresh() {
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        // After 1000 ms the first page is requested, and the spinner is stopped straight away
        // without waiting for the response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getFirstComment(ConstansUtil.mUser, ConstansUtil.mToken, Integer.valueOf(movieId));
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
        // When enable is true the arrow turns 180 degrees and the release text shows; otherwise it
        // returns to 0 degrees and the pull text.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    private View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_loading, null);
        headerProgressBar = (ProgressBar) view.findViewById(R.id.header_loading_progress);
        headerSta = (TextView) view.findViewById(R.id.header_loading_text);
        headerSta.setText("下拉刷新");
        headerImage = (ImageView) view.findViewById(R.id.header_loading_image);
        headerImage.setVisibility(View.VISIBLE);
        headerProgressBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void showProgressDialog(String msg) {
        // customDialog comes from ParentActivity; its text is set to empty here whatever msg
        // holds.
        customDialog.setText("");
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void showFirstComment(List<ItemComment> list, boolean hasNext) {
        // The list is refilled in place because the adapter was built on this same instance.
        this.list.clear();
        this.list.addAll(list);
        // Load-more is reopened with the new row count, and the listeners are set again, before
        // the data is handed over.
        adapter.openLoadMore(this.list.size(), true);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        adapter.setNewData(this.list);
        adapter.notifyDataChangedAfterLoadMore(hasNext);
    }

    @Override
    public void showNextComment(List<ItemComment> list, boolean hasNext) {
        // An empty or null page adds no rows but still ends the load-more with its hasNext.
        if (list != null && list.size() != 0) {
            adapter.notifyDataChangedAfterLoadMore(list, hasNext);
        } else {
            adapter.notifyDataChangedAfterLoadMore(hasNext);
        }
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void showReportSuccess(int currentPosition) {
        ToastUtils.showShortToast("举报成功");
        // State "5" no longer equals "1", so this row stops reacting to further report and praise
        // clicks here.
        list.get(currentPosition).setState("5");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPraiseSuccess(int currentPosition) {
        // The count moves against the old flag, for example 10 likes while liked becomes 9 and
        // unliked; the flag is flipped only afterwards so this branch still reads the old value.
        if (list.get(currentPosition).isLike_message()) {
            //本来赞了 取消
            list.get(currentPosition).setLike_count(list.get(currentPosition).getLike_count() - 1);
        } else {
            //没赞 添加
            list.get(currentPosition).setLike_count(list.get(currentPosition).getLike_count() + 1);
        }
        list.get(currentPosition).setLike_message(!list.get(currentPosition).isLike_message());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void goToLogin(int requestCode) {
        // The "isLogin" flag in "txpcConfig" is cleared before the login screen opens; requestCode
        // comes back in onActivityResult to choose which action to retry.
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showReportOption(List<String> list) {
        // Only the first non-empty reply builds the dialog; later replies are ignored, and an
        // empty or null reply leaves dialog null so the next report click fetches again.
        if (list != null && list.size() != 0 && dialog == null) {
            dialog = new ReportDialog(this, list);
            dialog.setListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than 1 closes this screen; result 1 repeats the action that asked for
        // login, chosen by requestCode, on currentPosition.
        if (resultCode != 1) {
            finish();
        } else {
            if (requestCode == ConstansUtil.MOVIE_COMMENT_PRAISE_REQUEST_CODE) {
                // The flag is worked out again from the row's current state rather than kept from
                // the first click.
                String likeFlag = list.get(currentPosition).isLike_message() ? "0" : "1";
                presenter.pariseMessage(ConstansUtil.mUser,
                        ConstansUtil.mToken,
                        list.get(currentPosition).getId(),
                        likeFlag, currentPosition);
            } else if (requestCode == ConstansUtil.MOVIE_COMMENT_REPORT_REQUEST_CODE) {
                presenter.reportMessage(ConstansUtil.mUser,
                        ConstansUtil.mToken,
                        list.get(currentPosition).getId(),
                        mReport, currentPosition);
            }
        }
    }

    @Override
    public void select(String report) {
        // The reason is kept so a report retried after login can send it again.
        mReport = report;
        presenter.reportMessage(ConstansUtil.mUser,
                ConstansUtil.mToken,
                list.get(currentPosition).getId(),
                report, currentPosition);
    }
}
