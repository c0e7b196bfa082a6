/*
 * Shows a pull-to-refresh list of movies with an auto-turning image banner and a notification
 * image above it, and routes taps to movie detail, seat selection, web or cinema screens.
 * onCreateView creates a DKPresenterImpl with this fragment as its view. onViewCreated then runs
 * initView before initData, because initData sets the adapter on the RecyclerView that initView
 * looks up and then asks the presenter for the first page, the banner and the notification.
 * Results come back through the IDKView callbacks, which replace or extend mDkMovieList and the
 * banner list. showNotification also writes static fields on DkFragment that other screens read.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.CinemaActivity;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.activity.impl.MovieDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.WebActivity;
import cn.syrivo.ticketsdk.adapter.SCDKMovieAdapter;
import cn.syrivo.ticketsdk.bean.Banner;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;
import cn.syrivo.ticketsdk.bean.NotificationBean;
import cn.syrivo.ticketsdk.custom.CompanyClassicsFooter;
import cn.syrivo.ticketsdk.event.TabEvent;
import cn.syrivo.ticketsdk.fragment.IDKView;
import cn.syrivo.ticketsdk.presenter.IDKPresenter;
import cn.syrivo.ticketsdk.presenter.impl.DKPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view and as the listener for banner taps, list item taps, empty-state
 * taps, refresh and load-more, so all these callbacks arrive on this single object.
 */
public class DkFragment_New extends BaseFragment implements View.OnClickListener, IDKView, OnItemClickListener, OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    private LinearLayout nothing__nothing;
    private TextView nothing__text;
    private LinearLayout dk_movie_nothing;
    /**
     * Root view set in onCreateView; initView finds its children on it, and the toast, banner
     * holder and Glide calls take their context from it.
     */
    View view;
    private RecyclerView mDkMovieListView;
    /**
     * Stays null until showDKBanner runs; onClick treats null or empty as "banner not loaded", and
     * onItemClick(int) reads it by banner page position.
     */
    private List<Banner> bannerList;
    private ConvenientBanner banner;
    /**
     * The list the adapter is built with; onItemClick and the notice popup's dismiss handler read
     * movies from it by position.
     */
    private List<ItemDKMovie> mDkMovieList;
    private SCDKMovieAdapter mDkMovieAdapter;
    private SmartRefreshLayout refresh;
    private CompanyClassicsFooter mFootView;
    private ImageView mDkMovieNotification;
    private IDKPresenter mIDKPresenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_dk_new, container, false);
        mIDKPresenter = new DKPresenterImpl(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, since initData uses mDkMovieListView and the refresh
        // callbacks use refresh, both set in initView.
        initView();
        initData();
    }

    private void initData() {
        mDkMovieList = new ArrayList<>();
        // The adapter gets the same list instance that showFirstDKMovie later clears and refills.
        mDkMovieAdapter = new SCDKMovieAdapter(mDkMovieList);
        mDkMovieListView.setAdapter(mDkMovieAdapter);
        mDkMovieAdapter.setOnItemClickListener(this);
        // These three requests are independent; each result arrives later through its own show
        // callback.
        mIDKPresenter.getFirstDKMovie();
        mIDKPresenter.getDKBanner();
        mIDKPresenter.getNotification();

    }

    private void initView() {
        //推荐影片
        mDkMovieListView = (RecyclerView) view.findViewById(R.id.dk_movie_list);
        // A single-column grid, so movies stack as a plain vertical list, and the override lets it
        // scroll vertically in every case.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 1) {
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
        mDkMovieListView.setNestedScrollingEnabled(false);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.dk_movie_refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more is not offered while the rows do not fill the screen, so a short first page
        // cannot trigger a next-page request.
        refresh.setEnableLoadMoreWhenContentNotFull(false);
        mFootView = (CompanyClassicsFooter) view.findViewById(R.id.dk_movie_classics_footer);
        banner = (ConvenientBanner) view.findViewById(R.id.txpc_dk_banner);
        banner.setFitsSystemWindows(true);
        banner.setClipToPadding(true);
        mDkMovieNotification = (ImageView) view.findViewById(R.id.dk_movie_notification);
        dk_movie_nothing = (LinearLayout) view.findViewById(R.id.dk_movie_nothing);
        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        // Tapping the empty-state panel retries the requests through onClick.
        dk_movie_nothing.setOnClickListener(this);
        // The inner panel is always visible; whether the empty state shows is decided by its
        // parent dk_movie_nothing in showFirstDKMovie.
        nothing__nothing.setVisibility(View.VISIBLE);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);

    }

    /**
     * Left empty, so the fragment sets no title.
     */
    @Override
    protected void initTitle(TextView tvTitle) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The movie list is always re-requested, but the banner and notification are
            // re-requested only while no banner is loaded. After a three-item banner has arrived,
            // a tap refetches only the movies.
            case R.id.dk_movie_nothing:
                mIDKPresenter.getFirstDKMovie();
                if (bannerList == null || bannerList.size() == 0) {
                    mIDKPresenter.getDKBanner();
                    mIDKPresenter.getNotification();
                }
                break;
        }
    }

    /**
     * Left empty, so presenter progress calls show nothing.
     */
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
        // A null or empty first page shows the empty state with the "暂无影片" text; any other page
        // hides it.
        if(list == null||list.size() == 0){
            dk_movie_nothing.setVisibility(View.VISIBLE);
            nothing__text.setText("暂无影片");
        }else{
            dk_movie_nothing.setVisibility(View.GONE);
        }
        // Clearing first makes a refresh replace the old rows instead of appending to them; a null
        // list leaves the list empty.
        mDkMovieList.clear();
        if (list != null) {
            mDkMovieList.addAll(list);
        }
        mDkMovieAdapter.refresh(mDkMovieList);
        refresh.finishRefresh();
        // setNoMoreData(!hasMore) resets the footer's no-more state after a refresh. When hasMore
        // is false, the footer also finishes in its no-more-data state.
        refresh.setNoMoreData(!hasMore);
        if (!hasMore) {
            refresh.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showNextDKMovie(List<ItemDKMovie> list, boolean hasMore) {
        // The page is appended to the backing list and also handed to the adapter's loadMore.
        mDkMovieList.addAll(list);
        mDkMovieAdapter.loadMore(list);
        // finishLoadMore keeps load-more enabled; finishLoadMoreWithNoMoreData stops further
        // load-more triggers.
        if (hasMore) {
            refresh.finishLoadMore();
        } else {
            refresh.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showDKBanner(List<Banner> list) {
        // Stored even when null or empty, so onClick will request the banner again.
        bannerList = list;
        if (bannerList == null || bannerList.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            // Looping is off for a single page and on for two or more, for example three banners
            // wrap from the last back to the first.
            if (bannerList.size() == 1) {
                banner.setCanLoop(false);
            } else {
                banner.setCanLoop(true);
            }
            // Pages are built by NetworkImageHolderView, turn automatically every 3000 ms, use the
            // two dot drawables as indicator and send taps to onItemClick(int).
            banner
                    .setPages(
                            new CBViewHolderCreator<NetworkImageHolderView>() {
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
        // The image is loaded only when a URL is present; otherwise the ImageView keeps whatever
        // it already shows.
        if (!TextUtils.isEmpty(bean.getImage_url())) {
            Glide.with(view.getContext())
                    .load(bean.getImage_url())
                    .into(mDkMovieNotification);
        }
        // Company tag, use explanation and booking URL are always overwritten, even with empty
        // values. The pay and appointment URLs are replaced only when non-empty, so an empty value
        // keeps the previous one.
        DkFragment.companyT = bean.getCompany_tag();
        DkFragment.userExplain = bean.getUse_explain();
        DkFragment.book_success_url = bean.getBook_success_url();
        if (!TextUtils.isEmpty(bean.getPay_success_url())) {
            DkFragment.pay_success_url = bean.getPay_success_url();
        }
        if (!TextUtils.isEmpty(bean.getAppointment_url())) {
            DkFragment.appointment_url = bean.getAppointment_url();
        }
        // The footer text shows the company tag received here.
        if (mFootView != null) {
            mFootView.setContent(DkFragment.companyT);
        }
    }

    /**
     * Type 1 opens the movie detail when the banner has no plan id and seat selection with planId
     * otherwise. Type 2 opens the web page only when a URL is present. Type 4 posts a TabEvent for
     * the BOOKMARK tab. Any other type does nothing.
     */
    @Override
    public void onItemClick(int position) {
        int type = bannerList.get(position).getType();
        Intent intent;
        switch (type) {
            case 1:
                intent = new Intent();
                if (TextUtils.isEmpty(bannerList.get(position).getPlan_id())) {
                    intent.setClass(getActivity(), MovieDetailActivity.class);
                    intent.putExtra("movieId", bannerList.get(position).getParameter());
                } else {
                    intent.putExtra("planId", bannerList.get(position).getPlan_id());
                    intent.setClass(getActivity(), FilmSelectSeatActivity.class);
                    intent.putExtra("two_close", true);
                }
                // Both type-1 targets receive the same isDK and prifex extras.
                intent.putExtra("isDK", "1");
                intent.putExtra("prifex", "返回");
                startActivity(intent);
                break;
            case 2:
                if (!TextUtils.isEmpty(bannerList.get(position).getUrl())) {
                    intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("prifex", "返回");
                    intent.putExtra("title", bannerList.get(position).getTitle());
                    intent.putExtra("web_url", bannerList.get(position).getUrl());
                    startActivity(intent);
                }
                break;
            case 4:
                EventBus.getDefault().post(new TabEvent(ConstansUtil.MainIndex.BOOKMARK, ""));
                break;
        }
    }

    /**
     * Builds a popup from pop_notice, loads the notice image, and shows the popup only once the
     * bitmap is ready. Any dismissal opens the cinema list for the movie at position in
     * mDkMovieList.
     */
    private void showNotice(final Activity activity, final int position) {
        //创建一个PopupWindow
        //参数1：contentView 指定PopupWindow的内容
        //参数2：width 指定PopupWindow的宽度
        //参数3：height 指定PopupWindow的高度
        View view_p = LayoutInflater.from(activity).inflate(R.layout.pop_notice, null);
        LinearLayout ll_close = (LinearLayout) view_p.findViewById(R.id.ll_close);
        final ImageView imageView = (ImageView) view_p.findViewById(R.id.img_notice);
        new Thread() {
            @Override
            public void run() {
            }
        }.start();

        final PopupWindow popupWindow = new PopupWindow(view_p, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup and the back key dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);  //设置PopupWindow外部区域是否可触摸
        popupWindow.setFocusable(true); //设置PopupWindow可获得焦点
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在这里写dismiss后逻辑
                setBackGroundAlpha(activity, 1f);
                // This runs on every dismissal (close button, outside touch or back), so each one
                // continues to the cinema list.
                Intent intent = new Intent();
                intent.setClass(getActivity(), CinemaActivity.class);
                intent.putExtra("prifex", "返回");
                intent.putExtra("isDK", "1");
                intent.putExtra("movieId", "" + mDkMovieList.get(position).getMovie_id());
                startActivity(intent);
            }
        });
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The image URL comes from the ticketsdk.notice system property, with the literal as the
        // default. If loading fails, onResourceReady never runs and the popup is neither shown nor
        // followed by navigation.
        Glide.with(activity).load(System.getProperty("ticketsdk.notice", "http://cdn.example/others/1632793649349.jpg")).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(bitmap);
                int bt_h = bitmap.getHeight();
                // limit the popup to 70% of the window height
                if (bt_h > activity.getWindow().getDecorView().getHeight() * 0.7) {
                    popupWindow.setHeight((int) (activity.getWindow().getDecorView().getHeight() * 0.7));
                }
                // Dims the activity window while the popup shows; onDismiss restores alpha 1.
                setBackGroundAlpha(activity, 0.5f);
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Changes the alpha of the whole window through its layout attributes; this dims the screen
     * content behind the popup.
     */
    private void setBackGroundAlpha(Activity activity, float bgAlpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // The first-page request is posted on the refresh layout 1000 ms later; the refresh
        // animation is ended in showFirstDKMovie when results arrive.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIDKPresenter.getFirstDKMovie();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        // The next-page request runs 2000 ms later; showNextDKMovie ends the load-more state.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIDKPresenter.getNextDKMovie();
            }
        }, 2000);

    }

    /**
     * Page holder for the banner; the creator in showDKBanner makes one per page, and each keeps
     * its own ImageView.
     */
    private class NetworkImageHolderView implements Holder<Banner> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Inflates with the fragment root's context rather than the context argument, so view
            // must already be set.
            View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.item_banner, null);
            imageView = (ImageView) layout.findViewById(R.id.item_banner);
            return layout;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            // The poster load is tied to the host activity through Glide.with(getActivity()).
            Glide.with(getActivity()).load(data.getPoster()).into(imageView);
        }
    }

    /**
     * The adapter reports the clicked child view, so its id picks the action: the row opens movie
     * details, and the buy button opens the cinema list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.item_event__rlt:
                intent.setClass(getActivity(), MovieDetailActivity.class);
                intent.putExtra("prifex", "返回");
                intent.putExtra("isDK", "1");
                intent.putExtra("movieId", "" + mDkMovieList.get(position).getMovie_id());
                startActivity(intent);
                break;
            case R.id.item_event__movie_buy:
                // Buying goes further only when hasPlan is 1; otherwise the tap does nothing.
                if (mDkMovieList.get(position).getHasPlan() == 1) {
                    // these movies show a notice popup before opening the cinema list
                    if (mDkMovieList.get(position).getMovie_id() == 5104 || mDkMovieList.get(position).getMovie_id() == 5202) {
                        showNotice(getActivity(), position);
                    } else {
                        // Uses the same extras that the popup's dismiss handler builds, so both
                        // routes open CinemaActivity the same way; the numeric movie id is passed
                        // as a string.
                        intent.setClass(getActivity(), CinemaActivity.class);
                        intent.putExtra("prifex", "返回");
                        intent.putExtra("isDK", "1");
                        intent.putExtra("movieId", "" + mDkMovieList.get(position).getMovie_id());
                        startActivity(intent);
                    }
                }
                break;
        }
    }
}
