/*
 * Builds a movie screen with an auto-rotating image banner above a two-page pager, one page
 * listing hot movies and the other upcoming movies. Two header buttons switch the pager between
 * those pages. onCreateView reads the stored CityEntity from the "txpcConfig" preferences before
 * initView, because the city label and both list models are built from it. Each page is a
 * MovieListView made from a PagedListViewDataAdapter, a view-holder class and a model created with
 * 15 and the city. A tap on a header button clears both buttons' selected state, selects the
 * tapped one and moves the pager; a tap on the banner shows the tapped position in a toast.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.ViewPagerAdapter;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.ItemMovie;
import cn.syrivo.ticketsdk.custom.MovieListView;
import cn.syrivo.ticketsdk.model.HotMovieModel;
import cn.syrivo.ticketsdk.model.UpComingMovieModle;
import cn.syrivo.ticketsdk.view.LockableViewPager;
import cn.syrivo.ticketsdk.viewholder.HotMovieViewHolder;
import cn.syrivo.ticketsdk.viewholder.UnComingMovieViewHolder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;

import in.srain.cube.views.list.PagedListViewDataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MovieFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    private TextView hotMovieBtn;
    private TextView upComingMovieBtn;
    private TextView cityNameText;
    /**
     * These two views are the pager's pages: index 0 is hot movies and index 1 is upcoming movies,
     * and onClick relies on that order.
     */
    private MovieListView hotMovieView;
    private MovieListView upComingMovieView;
    View view;
    private List<View> list;
    private ViewPagerAdapter adapter;
    LockableViewPager movie_viewpager;
    private ConvenientBanner banner;
    private List<String> networkImages;
    /**
     * Addresses of the banner's images, shown in array order.
     */
    private String[] images = {"http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};

    private PagedListViewDataAdapter hotMovieAdapter;
    private PagedListViewDataAdapter<ItemMovie> upComingMovieApapter;
    private HotMovieModel hotMovieModel;
    private UpComingMovieModle upComingMovieModle;
    private CityEntity city;


    @Override
    protected void initTitle(TextView tvTitle) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_movie, container, false);
        // Read before initView, which uses city for the label and for both models.
        city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
        initView();
        return view;
    }


    private void initView() {
        hotMovieBtn = (TextView) view.findViewById(R.id.main_movie_hot_movie);
        upComingMovieBtn = (TextView) view.findViewById(R.id.main_movie_upcoming_movie);
        cityNameText = (TextView) view.findViewById(R.id.main_movie_city_text);
        hotMovieBtn.setOnClickListener(this);
        upComingMovieBtn.setOnClickListener(this);
        initBannerView();
        //设置当前城市
        cityNameText.setText(city.getCityName());
        movie_viewpager = (LockableViewPager) view.findViewById(R.id.main_movie_viewpager);
        list = new ArrayList<>();
        hotMovieAdapter = new PagedListViewDataAdapter();
        upComingMovieApapter = new PagedListViewDataAdapter();
        // Both models receive the city read when the view was created, so both lists are tied to
        // that city.
        hotMovieModel = new HotMovieModel(15, city);
        upComingMovieModle = new UpComingMovieModle(15, city);
        hotMovieView = new MovieListView(view.getContext(), null, HotMovieViewHolder.class, hotMovieAdapter, hotMovieModel);
        upComingMovieView = new MovieListView(view.getContext(), null, UnComingMovieViewHolder.class, upComingMovieApapter, upComingMovieModle);
        // 添加两个list
        list.add(hotMovieView);
        // The order in which the views are added fixes the pager indices used in onClick.
        list.add(upComingMovieView);
        adapter = new ViewPagerAdapter(list);
        movie_viewpager.setAdapter(adapter);
        movie_viewpager.setCurrentItem(0);
        // performClick goes through onClick, so the hot-movie button is also marked selected, not
        // only the pager page.
        hotMovieBtn.performClick();
    }

    private void initBannerView() {
        banner = (ConvenientBanner) view.findViewById(R.id.main_movie_banner);
        // Arrays.asList wraps the images array as a fixed-size list backed by it.
        networkImages = Arrays.asList(images);
        // The creator gives each banner page a new NetworkImageHolderView. startTurning(3000)
        // advances the pages every 3000 ms, and setManualPageable(true) also lets the user swipe
        // between them.
        banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, networkImages).setPointViewVisible(true)
                .startTurning(3000)
                .setPageIndicator(new int[]{R.mipmap.dot_2, R.mipmap.dot_1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(this)
                .setManualPageable(true);
    }


    /**
     * 重置 查看热门电影 和 查看即将上映 按钮的状态
     */
    private void resetHeaderMovieBtn() {
        hotMovieBtn.setSelected(false);
        upComingMovieBtn.setSelected(false);
    }


    @Override
    public void onClick(View v) {
        // Both buttons are reset only for the two header ids, so a click from any other view
        // leaves the current selection unchanged.
        if (v.getId() == R.id.main_movie_hot_movie || v.getId() == R.id.main_movie_upcoming_movie) {
            resetHeaderMovieBtn();
        }
        switch (v.getId()) {
            //查看热门电影
            case R.id.main_movie_hot_movie:
                hotMovieBtn.setSelected(true);
                movie_viewpager.setCurrentItem(0);
                break;
            //查看即将上映
            case R.id.main_movie_upcoming_movie:
                upComingMovieBtn.setSelected(true);
                movie_viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position is turned into the toast text by concatenating it onto an empty string.
        ToastUtils.showShortToast("" + position);
    }

    /**
     * Declared as an inner class, not a static one, so UpdateUI can reach
     * MovieFragment.this.getActivity() for Glide.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // The ImageView is kept in the holder's field because UpdateUI loads into that same
            // field, so createView must run first for each holder.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide is bound to the host activity, and it loads the address for this position into
            // the holder's ImageView.
            Glide.with(MovieFragment.this.getActivity())
                    .load(data)
                    .into(imageView);
        }
    }


}
