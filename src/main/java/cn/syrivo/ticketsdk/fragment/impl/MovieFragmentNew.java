/*
 * Shows the movie screen: a banner carousel, a city label and a two-page pager that switches
 * between now-showing and upcoming film lists. The city is read from shared preferences under
 * "txpcConfig"/"city" when the view is created. It is then handed to both film pages and to the
 * presenter, whose banner data returns through initBanner. A changed city can arrive from the
 * location-switch dialog, from the city picker's result or from onStart rereading preferences, and
 * each route pushes it into both pages through updateView. The isFirst flag links onActivityResult
 * to the following onStart so that the same change is not applied twice.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.CityActivity;
import cn.syrivo.ticketsdk.activity.impl.MovieDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.WebActivity;
import cn.syrivo.ticketsdk.adapter.ViewPagerAdapter;
import cn.syrivo.ticketsdk.bean.Banner;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.fragment.IMovieView;
import cn.syrivo.ticketsdk.fragment.content.HotFilmContent;
import cn.syrivo.ticketsdk.fragment.content.NextFilmContent;
import cn.syrivo.ticketsdk.presenter.IMovieFragmentPresenter;
import cn.syrivo.ticketsdk.presenter.impl.MovieFragmentPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;
import cn.syrivo.ticketsdk.view.LockableViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 电影的Fragment
 * @特殊说明 包含已经上映电影和即将上映电影的选择，并包含城市选择
 */
public class MovieFragmentNew extends BaseFragment implements View.OnClickListener, OnItemClickListener, IMovieView {

    /**
     * Root view inflated in onCreateView; the dialog, the toast, onStart, onActivityResult and the
     * banner holder all use its context, so they rely on onCreateView having run first.
     */
    View view;
    //热映电影的按钮
    private TextView hotMovieBtn;
    //即将上映电影的按钮
    private TextView upComingMovieBtn;
    //显示城市的文本
    private TextView cityNameText;
    /**
     * Tapping this layout opens the city picker through onClick.
     */
    private LinearLayout cityLayout;
    /**
     * Carousel filled by initBanner, or hidden when there are no banners.
     */
    private ConvenientBanner banner;
    /**
     * Two pages in this order: index 0 is the now-showing list and index 1 the upcoming list;
     * onClick selects pages by these indices.
     */
    LockableViewPager movie_viewpager;
    //被选择的城市
    private CityEntity city;
    //热映的界面
    private HotFilmContent hotMovieView;
    //即将上映的界面
    private NextFilmContent upComingMovieView;
    /**
     * Built from list, so page order follows the order of the add calls in initView.
     */
    private ViewPagerAdapter adapter;
    private List<View> list;
    /**
     * Created with this fragment as its IMovieView.
     */
    private IMovieFragmentPresenter mIMovieFragmentPresenter;
    /**
     * Banners last passed to initBanner; onItemClick indexes it by carousel position.
     */
    private List<Banner> bannerList;
    private AlertDialog dialog;
    /**
     * Receives taps on type 0 banners; while it is null, those taps do nothing.
     */
    private GoToListener goToListener;
    /**
     * Set in onActivityResult after a city change has already been applied, so the next onStart
     * skips its own preference check once and then clears the flag.
     */
    private boolean isFirst;


    /**
     * Order matters: the presenter and city must exist before initView and initData, because both
     * read city; the stored preference is cast to CityEntity.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_movie, container, false);
        mIMovieFragmentPresenter = new MovieFragmentPresenterImpl(this);
        city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
        initView();
        initData();
        return view;
    }

    /**
     * The prompt appears only when the stored city carries the open-location flag, and only after
     * the root view exists, since the dialog uses its context.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (city.isOpenLocation()) {
            showChangeCityDialog();
        }
    }

    /**
     * Builds a non-cancelable dialog asking whether to switch to the located city. Both buttons
     * clear the open-location flag and cityLocName. Confirm also copies cityLocName into cityName
     * and clears cityId before refreshing the label and both pages. Because the flag is saved as
     * false, the prompt will not return on the next view creation.
     */
    private void showChangeCityDialog() {
        View alertDialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.alert_dialog, null);
        dialog = new AlertDialog.Builder(view.getContext()).create();
        dialog.setView(alertDialogView);
        dialog.setCancelable(false);
        dialog.show();
        TextView message = (TextView) alertDialogView.findViewById(R.id.alert_dialog_message);
        TextView submit = (TextView) alertDialogView.findViewById(R.id.alert_dialog__submit);
        submit.setText("确定");
        message.setText("是否切换到定位的城市");
        alertDialogView.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city.setOpenLocation(false);
                city.setCityLocName("");
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city.setOpenLocation(false);
                city.setCityName(city.getCityLocName());
                // The id of the previous city is cleared so it is not kept alongside the new name.
                city.setCityId("");
                city.setCityLocName("");
                dialog.dismiss();
                cityNameText.setText(city.getCityName());
                hotMovieView.updateView(city);
                upComingMovieView.updateView(city);
            }
        });
        // Saving in the dismiss listener covers both buttons, since each of them calls dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharePrefUtil.save(
                        "txpcConfig", "city", city,
                        view.getContext());
            }
        });
    }

    /**
     * 功能描述 初始化网络数据
     */
    private void initData() {
        // Banners are requested for the city loaded from preferences.
        mIMovieFragmentPresenter.initBanners(city);
    }

    /**
     * 功能描述 初始化控件
     */
    private void initView() {
        //显示热映界面的按钮
        hotMovieBtn = (TextView) view.findViewById(R.id.main_movie_hot_movie);
        //显示即将上映界面的按钮
        upComingMovieBtn = (TextView) view.findViewById(R.id.main_movie_upcoming_movie);
        //显示城市的文本
        cityNameText = (TextView) view.findViewById(R.id.main_movie_city_text);
        //城市选择的布局
        cityLayout = (LinearLayout) view.findViewById(R.id.main_movie_city_layout);
        //设置监听事件
        hotMovieBtn.setOnClickListener(this);
        upComingMovieBtn.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        banner = (ConvenientBanner) view.findViewById(R.id.main_movie_banner);
        cityNameText.setText(city.getCityName());
        movie_viewpager = (LockableViewPager) view.findViewById(R.id.main_movie_viewpager);
        list = new ArrayList<View>();
        //初始化热映的界面
        hotMovieView = new HotFilmContent(view.getContext(), city, "");
        //初始化即将上映的界面
        upComingMovieView = new NextFilmContent(view.getContext(), city, "");
        list.add(hotMovieView);
        list.add(upComingMovieView);
        adapter = new ViewPagerAdapter(list);
        movie_viewpager.setAdapter(adapter);
        movie_viewpager.setCurrentItem(0);
        // Runs onClick, so the hot button is marked selected to match page 0.
        hotMovieBtn.performClick();
    }

    /**
     * 功能描述 重置按钮状态
     */
    private void resetHeaderMovieBtn() {
        hotMovieBtn.setSelected(false);
        upComingMovieBtn.setSelected(false);
    }


    @Override
    public void onClick(View v) {
        // Only the two tab buttons clear the selection; tapping the city layout leaves the tab
        // state alone.
        if (v.getId() == R.id.main_movie_hot_movie || v.getId() == R.id.main_movie_upcoming_movie) {
            resetHeaderMovieBtn();
        }
        switch (v.getId()) {
            //切换到热映的界面
            case R.id.main_movie_hot_movie:
                hotMovieBtn.setSelected(true);
                movie_viewpager.setCurrentItem(0);
                break;
            //切换到即将上映的界面
            case R.id.main_movie_upcoming_movie:
                upComingMovieBtn.setSelected(true);
                movie_viewpager.setCurrentItem(1);
                break;
            //跳转到城市选择界面
            case R.id.main_movie_city_layout:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CityActivity.class);
                intent.putExtra("prifex", getString(R.string.txpc_back));
                startActivityForResult(intent, ConstansUtil.MOVIE_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void initTitle(TextView tvTitle) {
    }

    /**
     * The banner type picks the action: 0 calls goToListener, 1 opens movie detail with the banner
     * parameter as movieId and isDK "0", and 2 opens a web page only when the URL is non-empty.
     * Any other type is ignored.
     */
    @Override
    public void onItemClick(int position) {
        int type = bannerList.get(position).getType();
        switch (type) {
            case 0:
                if (goToListener != null) {
                    goToListener.goToActivity();
                }
                break;
            case 1:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MovieDetailActivity.class);
                intent.putExtra("movieId", bannerList.get(position).getParameter());
                intent.putExtra("isDK", "0");
                intent.putExtra("prifex", getString(R.string.txpc_back));
                startActivity(intent);
                break;
            case 2:
                if (!TextUtils.isEmpty(bannerList.get(position).getUrl())) {
                    Intent webIntent = new Intent();
                    webIntent.setClass(getActivity(), WebActivity.class);
                    webIntent.putExtra("prifex", getString(R.string.txpc_back));
                    webIntent.putExtra("title", bannerList.get(position).getTitle());
                    webIntent.putExtra("web_url", bannerList.get(position).getUrl());
                    startActivity(webIntent);
                }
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
    public void initBanner(final List<Banner> titleCarouselList) {
        // The list is stored before the null and empty check, so bannerList can be null when the
        // carousel is hidden.
        bannerList = titleCarouselList;
        if (titleCarouselList != null && titleCarouselList.size() != 0) {
            // Pages turn automatically every 3000 ms, show indicator dots centred horizontally,
            // can also be swiped, and report taps to onItemClick.
            banner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, titleCarouselList).setPointViewVisible(true)
                    .startTurning(3000)
                    .setPageIndicator(new int[]{R.mipmap.dot_2, R.mipmap.dot_1})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this)
                    .setManualPageable(true);
        } else {
            // GONE removes the empty carousel from the layout entirely.
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(view.getContext(), msg);
    }

    /**
     * Except right after onActivityResult, preferences are reread on every start and compared by
     * cityName, district and type. If any of the three differs, for example when another screen
     * saved a new district, the new city is adopted and both pages reload.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            isFirst = false;
        } else {
            CityEntity cityNew = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
            if (!city.getCityName().equals(cityNew.getCityName())
                    || !city.getDistrict().equals(cityNew.getDistrict())
                    || !city.getType().equals(cityNew.getType())) {
                city = cityNew;
                cityNameText.setText(city.getCityName());
                hotMovieView.updateView(city);
                upComingMovieView.updateView(city);
            }
        }


    }

    /**
     * Carousel holder: createView inflates item_banner and keeps its ImageView, then UpdateUI
     * loads the banner poster into that view with Glide. It is an inner class so that it can use
     * the fragment's root view and getActivity.
     */
    public class NetworkImageHolderView implements Holder<Banner> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Inflates with the fragment's root-view context rather than the context passed in.
            View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.item_banner, null);
            imageView = (ImageView) inflate.findViewById(R.id.item_banner);
            return inflate;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            Glide.with(getActivity()).load(data.getPoster()).into(imageView);
        }
    }

    /**
     * Only resultCode 1 with MOVIE_REQUEST_CODE is handled. The label is refreshed from
     * preferences in every such case, but the pages reload only when cityName, district or type
     * differs. isFirst is then set so the onStart that follows does not reload them again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            switch (requestCode) {
                case ConstansUtil.MOVIE_REQUEST_CODE:
                    CityEntity cityNew = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
                    cityNameText.setText(cityNew.getCityName());
                    if (city.getCityName().equals(cityNew.getCityName())
                            && city.getDistrict().equals(cityNew.getDistrict())
                            && city.getType().equals(cityNew.getType())) {
                    } else {
                        isFirst = true;
                        city = cityNew;
                        cityNameText.setText(cityNew.getCityName());
                        hotMovieView.updateView(cityNew);
                        upComingMovieView.updateView(cityNew);
                    }
                    break;
            }
        }
    }

    /**
     * Callback run for type 0 banner taps.
     */
    public interface GoToListener {
        void goToActivity();
    }

    public void setGoToListener(GoToListener goToListener) {
        this.goToListener = goToListener;
    }

}
