/*
 * Shows one movie's details and the first page of its comments, using the "movieId", "isDK" and
 * "prifex" extras. initData sends two separate presenter requests, one for the movie detail and
 * one for the first comments; the replies arrive through dealMovieDetail and showFirstComment.
 * Clicks on comment rows store currentPosition. Report and praise clicks open the login screen
 * when there is no token, and call the presenter otherwise; the dialog's select reports the stored
 * row. A footer under the comments opens MovieCommentActivity for the full list, and the buy
 * button opens CinemaActivity unless this screen came from cinema info.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrivo.tickets.base.ViewManager;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IMovieDetailView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CommentAdapter;
import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.bean.response.RepMovieDetail;
import cn.syrivo.ticketsdk.custom.ReportDialog;
import cn.syrivo.ticketsdk.presenter.IMovieDetailPresenter;
import cn.syrivo.ticketsdk.presenter.impl.MovieDetailPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailActivity extends ParentActivity implements View.OnClickListener, IMovieDetailView, BaseAdapter.OnRecyclerViewItemChildClickListener, ReportDialog.OnSelectListener {

    private String mMovieId;
    private ImageView moviePoster;
    private TextView movieName;
    private TextView movieType;
    private TextView movieLanguage;
    private TextView movieLength;
    private TextView movieShowtime;
    private TextView movieDirector;
    private TextView movieActor;
    private TextView movieDesc;
    private RecyclerView movie_detail_movie_message_listview;
    private TextView movieBuy;
    private List<ItemComment> list;
    private CommentAdapter adapter;
    private LinearLayout footerMessageLLT;
    private String mMovieName;
    private IMovieDetailPresenter mIMovieDetailPresenter;
    private NestedScrollView activity_movie_detail__nestedscrollview;
    private RelativeLayout movie_detail_movie_buy_rlt;
    private ReportDialog dialog;
    /**
     * Index of the last clicked comment row, or -1 before any click; select reads it to pick the
     * comment to report.
     */
    private int currentPosition = -1;
    private TextView title_title;
    private TextView activity_movie_detail__write_leave_message;
    /**
     * When this "prifex" extra equals "影院信息", initData hides the buy row and a buy click only
     * closes this screen.
     */
    private String askfrom;
    /**
     * Not read here; passed on unchanged to CinemaActivity.
     */
    private String isDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        immerseTheme(R.color.selected_color);
        Intent intent = getIntent();
        mMovieId = intent.getStringExtra("movieId");
        isDK = intent.getStringExtra("isDK");
        askfrom = intent.getStringExtra("prifex");
        initTitle(getString(R.string.txpc_back), "影片详情", null);
        initView();
        initData();
    }

    @Override
    public void goToNextActivity() {

    }

    private void initView() {
        title_title = (TextView) findViewById(R.id.title_title);
        activity_movie_detail__nestedscrollview = (NestedScrollView) findViewById(R.id.activity_movie_detail__nestedscrollview);
        moviePoster = (ImageView) findViewById(R.id.item_main_hot_movie_poster);
        movieName = (TextView) findViewById(R.id.movie_detail_movie_name);
        movieType = (TextView) findViewById(R.id.movie_detail_movie_type);
        movieLanguage = (TextView) findViewById(R.id.movie_detail_movie_language);
        movieLength = (TextView) findViewById(R.id.movie_detail_movie_length);
        movieShowtime = (TextView) findViewById(R.id.movie_detail_movie_showtime);
        movieDirector = (TextView) findViewById(R.id.movie_detail_movie_director);
        movieActor = (TextView) findViewById(R.id.movie_detail_movie_actor);
        movieDesc = (TextView) findViewById(R.id.movie_detail_movie_desc);
        movieBuy = (TextView) findViewById(R.id.movie_detail_movie_buy);
        movieBuy.setOnClickListener(this);
        movie_detail_movie_buy_rlt = (RelativeLayout) findViewById(R.id.movie_detail_movie_buy_rlt);
        movie_detail_movie_message_listview = (RecyclerView) findViewById(
                R.id.movie_detail_movie_message_listview);
        // With nested scrolling off, the comment list scrolls with the outer NestedScrollView
        // instead of on its own.
        movie_detail_movie_message_listview.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        movie_detail_movie_message_listview.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        adapter = new CommentAdapter(list);
        movie_detail_movie_message_listview.setAdapter(adapter);
        movie_detail_movie_message_listview.setFocusable(false);
        activity_movie_detail__nestedscrollview
                .setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                               int oldScrollX, int oldScrollY) {
                        // The two thresholds leave a band: the title changes to the movie name
                        // only above 670 and back only below 400. For example, scrolling down to
                        // 500 keeps the default title, 700 shows the name, and moving back up to
                        // 500 still shows the name.
                        if (scrollY > 670) {
                            title_title.setText(mMovieName);
                        } else if (scrollY < 400) {
                            title_title.setText("影片详情");
                        }
                    }
                });
        adapter.setOnRecyclerViewItemChildClickListener(this);
        activity_movie_detail__write_leave_message = (TextView) findViewById(
                R.id.activity_movie_detail__write_leave_message);
        activity_movie_detail__write_leave_message.setOnClickListener(this);
    }

    private void initData() {
        // The buy row's visibility depends only on the prefix extra, not on the movie data.
        if ("影院信息".equals(askfrom)) {
            movie_detail_movie_buy_rlt.setVisibility(View.GONE);
        } else {
            movie_detail_movie_buy_rlt.setVisibility(View.VISIBLE);
        }
        mIMovieDetailPresenter = new MovieDetailPresenterImpl(this);
        // Detail and comments are requested separately, and either reply can arrive first.
        mIMovieDetailPresenter.getMovieDetail(mMovieId);
        mIMovieDetailPresenter
                .getFirstComment(ConstansUtil.mUser, ConstansUtil.mToken, Integer.valueOf(mMovieId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_movie_detail__write_leave_message:
                goToLeaveCommentActivity();
                break;
            case R.id.movie_detail_movie_buy:
                if ("影院信息".equals(askfrom)) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    // The CinemaActivity intent is built on the activity ViewManager reports as
                    // current, not directly on this one.
                    intent.setClass(ViewManager.getInstance().currentActivity(), CinemaActivity.class);
                    intent.putExtra("prifex", getString(R.string.txpc_back));
                    intent.putExtra("movieId", mMovieId);
                    intent.putExtra("isDK", isDK);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void goToLeaveCommentActivity() {
        Intent intent = new Intent(this, LeaveCommentActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        // from_key 3 marks a new comment on the movie; replies below send 4 with a father_id.
        intent.putExtra("from_key", 3);
        intent.putExtra("movie_id", mMovieId);
        startActivity(intent);
    }

    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void dealMovieDetail(String code, String msg, RepMovieDetail repMovieDetail) {
        // Code "0" fills the page; "100" and "200" show msg and then fall through to the empty
        // default; any other code is ignored.
        switch (code) {
            case "0":
                showData(repMovieDetail);
                break;
            case "100":
            case "200":
                MyToastUtils.showShortToast(this, msg);
            default:
                break;
        }
    }

    @Override
    public void showFirstComment(List<ItemComment> list, boolean hasMore) {
        // The list is refilled in place because the adapter holds this instance; the footer is
        // added only when there is at least one comment.
        this.list.clear();
        this.list.addAll(list);
        if (this.list.size() > 0) {
            // showFirstComment is requested only from initData in this class, so this adds the
            // footer once.
            adapter.addFooterView(createFooterView());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void showReportSuccess(int currentPosition) {
        ToastUtils.showShortToast("举报成功");
        // State "5" still passes the "1" or "5" checks in onItemChildClick, so a reported row
        // stays clickable here.
        list.get(currentPosition).setState("5");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPraiseSuccess(int currentPosition) {
        // The count moves against the old flag, for example 3 likes while unliked becomes 4 and
        // liked; the flag is flipped only after that.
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
        // The "isLogin" flag in "txpcConfig" is cleared before the login screen opens for a
        // result.
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void doLogout() {
        ConstansUtil.userLogout(this);
    }

    @Override
    public void showReportOption(List<String> list) {
        // Unlike MovieCommentActivity, the dialog is shown as soon as it is built. It is built
        // only while dialog is null, so a report click without a token, which resets dialog, leads
        // to a fresh dialog on the next fetch.
        if (list != null && list.size() != 0 && dialog == null) {
            dialog = new ReportDialog(this, list);
            dialog.setListener(this);
            dialog.show();
        }
    }


    private void showData(RepMovieDetail repMovieDetail) {
        // Glide loads the poster into the image view without blocking this method.
        Glide.with(this).load(repMovieDetail.getMoviePoster()).into(moviePoster);
        mMovieName = repMovieDetail.getName();
        movieName.setText(mMovieName);
        movieType.setText(repMovieDetail.getType());
        movieLanguage.setText(repMovieDetail.getLanguage());
        // Text is set before visibility; an empty language or length hides its view, so the "分钟"
        // suffix never shows alone.
        movieLength.setText(repMovieDetail.getLength() + "分钟");
        movieShowtime.setText(repMovieDetail.getShowTime() + "上映");
        movieLanguage
                .setVisibility(TextUtils.isEmpty(repMovieDetail.getLanguage()) ? View.GONE
                        : View.VISIBLE);
        movieLength.setVisibility(TextUtils.isEmpty(repMovieDetail.getLength()) ? View.GONE
                : View.VISIBLE);
        movieDesc.setText(repMovieDetail.getDesc());
        // Each "/" or "," becomes "、", so "A/B,C" shows as "A、B、C"; director and actor must be
        // non-null or replaceAll throws.
        String regex = "[/,]";
        movieDirector.setText(repMovieDetail.getDirector().replaceAll(regex, "、"));
        movieActor.setText(repMovieDetail.getActor().replaceAll(regex, "、"));

        // Any hasPlan value other than 1 makes the buy button unclickable and grey; nothing here
        // turns it back on.
        if (repMovieDetail.getHasPlan() != 1) {
            movieBuy.setClickable(false);
            movieBuy.setBackgroundColor(getResources().getColor(R.color.gray_dcdcdc));
        }
    }


    private View createFooterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.footer_message, null);
        footerMessageLLT = (LinearLayout) view.findViewById(R.id.footer_message_llt);
        footerMessageLLT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMovieName is set in showData, so it is null if the detail reply has not arrived
                // before the footer is clicked.
                Intent intent = new Intent(MovieDetailActivity.this, MovieCommentActivity.class);
                intent.putExtra("movieId", mMovieId);
                intent.putExtra("movieName", mMovieName);
                intent.putExtra("prifex", getString(R.string.txpc_back));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, final int position) {
        // The index is stored before the switch so the dialog's select reports this same row.
        this.currentPosition = position;
        switch (view.getId()) {
            case R.id.item_comment__report_llt:
                // Rows in state "1" or "5" accept report, praise and reply clicks; other states do
                // nothing.
                if (TextUtils.equals(list.get(position).getState(), "1") || TextUtils
                        .equals(list.get(position).getState(),"5")) {
                    // With no token the dialog is dropped and login opens with code 1901.
                    // onActivityResult here only calls super, so nothing is repeated after login
                    // and the user must click again.
                    if (TextUtils.isEmpty(ConstansUtil.mToken)){
                        dialog = null;
                        ToastUtils.showShortToast("请登录后重新操作...");
                        goToLogin(1901);
                    }else if (dialog == null) {
                        // The reply from this fetch reaches showReportOption, which builds and
                        // shows the dialog.
                        mIMovieDetailPresenter.getReportOption(ConstansUtil.mUser, ConstansUtil.mToken);
                    }else {
                        dialog.show();
                    }
                }
                break;
            case R.id.item_comment__praise_llt:
                if (TextUtils.equals(list.get(position).getState(), "1") || TextUtils
                        .equals(list.get(position).getState(),"5")) {
                    if (TextUtils.isEmpty(ConstansUtil.mToken)){
                        ToastUtils.showShortToast("请登录后重新操作...");
                        goToLogin(ConstansUtil.MOVIE_DETAIL_PRAISE_REQUEST_CODE);
                    }else{

                        currentPosition = position;
                        // A liked comment sends "0" and an unliked one "1"; the position lets
                        // showPraiseSuccess update the same row.
                        String likeFlag = list.get(position).isLike_message() ? "0" : "1";
                        mIMovieDetailPresenter.pariseMessage(ConstansUtil.mUser,
                                ConstansUtil.mToken,
                                list.get(position).getId(),
                                likeFlag, position);
                    }
                }
                break;
            case R.id.item_comment__reply_llt:
                if (TextUtils.equals(list.get(position).getState(), "1") || TextUtils
                        .equals(list.get(position).getState(),"5")) {
                    Intent intent = new Intent(view.getContext(), LeaveCommentActivity.class);
                    intent.putExtra("prifex", getString(R.string.txpc_back));
                    intent.putExtra("from_key", 4);
                    intent.putExtra("father_id", list.get(position).getId());
                    intent.putExtra("movie_id", mMovieId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here, so returning from login repeats no action.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void select(String report) {
        // The comment is looked up by the currentPosition stored at the last row click.
        mIMovieDetailPresenter.reportMessage(ConstansUtil.mUser,
                ConstansUtil.mToken,
                list.get(currentPosition).getId(),
                report, currentPosition);
    }
}
