/*
 * Shows a paged, searchable list of cinemas for the city kept in shared preferences under
 * "txpcConfig"/"city", with district picking, pull-to-refresh, load-more and opening a cinema.
 * Every fetch goes through the presenter's getCinemaListIndex with the current city, page, keyword
 * and isDK flag, and results return through dealCinema, which builds or extends the adapter and
 * moves page forward. page and hasMore are shared between dealCinema, onLoadMoreRequested and the
 * search, refresh and district handlers, and each of those handlers resets page to 1 before asking
 * for a fresh list. onCreateView must run before onViewCreated, since it reads city and finds the
 * views that initView and dealCinema use.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.ICinemaView;
import cn.syrivo.ticketsdk.activity.impl.CinemaDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.CinemaInfoActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CinemaAdapter;
import cn.syrivo.ticketsdk.adapter.RecipientCityAdapter;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.bean.ItemCinema;
import cn.syrivo.ticketsdk.bean.response.RepCinemaBean;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;
import cn.syrivo.ticketsdk.custom.CustomDialog;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.presenter.ICinemaPresenter;
import cn.syrivo.ticketsdk.presenter.impl.CinemaPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院的Fragment页面
 */
public class CinemaFragment extends BaseFragment implements ICinemaView, View.OnClickListener
        , SuperSwipeRefreshLayout.OnPullRefreshListener, BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener {

    private RecyclerView listView;
    /**
     * The next page to request; 1 means a fresh list. dealCinema sets it to the server's page plus
     * one after a page arrives, and back to 1 when paging ends.
     */
    private int page = 1;
    /**
     * Holds only the rows of the latest response, unlike cinemaInfoLists.
     */
    private List<ItemCinema> cinemaInfoList;
    private ICinemaPresenter iCinemaPresenter;
    private SuperSwipeRefreshLayout refresh;
    private TextView headerSta;
    private ProgressBar headerProgressBar;
    private ImageView headerImage;
    private CustomDialog loadingDialog;
    private ImageView cinemaSearchBtn;
    private EditText cinemaSearch;
    private InputMethodManager imm;
    View view;
    private CinemaAdapter cinemaAdapter;
    /**
     * Loaded from preferences in onCreateView; initView handles a null value when building the
     * label.
     */
    private CityEntity city;
    /**
     * Set by dealCinema by comparing bean.getTotal() with page, and read by onLoadMoreRequested to
     * decide whether to fetch again.
     */
    private boolean hasMore;
    private LinearLayout mCityLayout;
    private LinearLayout mBackLayout;
    private TextView mTitle;
    RecyclerView list_view_city;
    private List<District> list_city;
    AlertDialog dialog;
    RecipientCityAdapter dkCityAdapter;
    private TextView mMovieCity;
    /**
     * Gathers every row shown since the last page-1 response, so an item position from the adapter
     * indexes straight into it.
     */
    private List<ItemCinema> cinemaInfoLists = new ArrayList<>();//用于缓存数据
    /**
     * Lets onStart skip the first start, because onViewCreated has already loaded the list by
     * then.
     */
    private boolean isFirst = true;
    /**
     * The last trimmed search text; it stays null until a search, refresh or district pick reads
     * the search box.
     */
    private String mKeyword;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;
    /**
     * Passed unchanged to every presenter call and to CinemaInfoActivity.
     */
    private String isDK = "1";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cinema, container, false);
        // The city is read before any view is set up so initView can label it and initData can
        // request with it.
        city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);
        loadingDialog = new CustomDialog(view.getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created first because the listeners set in initView and the request in
        // initData both call it.
        iCinemaPresenter = new CinemaPresenterImpl(this);
        initView();
        initData();
    }

    private void initData() {
        // First load: page is still 1 from its initializer and no keyword is sent.
        iCinemaPresenter.getCinemaListIndex(city, page, null, null,isDK);
    }
    @Override
    public void onStart() {
        super.onStart();
        // On later starts the stored city is reread and the list refetched from page 1 only if
        // city name, district or type differ; if all three match, nothing is requested.
        if (isFirst) {
            isFirst = false;
        } else {
            CityEntity cityNew = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
            if (city.getCityName().equals(cityNew.getCityName()) == false || city.getDistrict().equals(cityNew.getDistrict()) == false || city.getType().equals(cityNew.getType()) == false) {
                city = cityNew;
                page = 1;
                mMovieCity.setText(city.getCityName() + city.getDistrictName());
                iCinemaPresenter.getCinemaListIndex(city, page, null,mKeyword,isDK);
            }
        }
    }

    private void initView() {
        mTitle = (TextView) view.findViewById(R.id.title_title);
        mCityLayout = (LinearLayout) view.findViewById(R.id.base_city_layout);
        mBackLayout = (LinearLayout) view.findViewById(R.id.base_back_layout);
        mMovieCity = (TextView) view.findViewById(R.id.base_movie_city_text);
        mCityLayout.setVisibility(View.VISIBLE);
        // The label reads "全部" when there is no city or the district name is missing, empty or
        // "全部"; otherwise it joins city name and district name.
        if (city == null || city.getDistrictName() == null || city.getDistrictName().equals("全部")||city.getDistrictName().equals("")) {
            mMovieCity.setText("全部");
        } else {
            mMovieCity.setText(city.getCityName() + city.getDistrictName());
        }
        mBackLayout.setVisibility(View.GONE);
        mCityLayout.setOnClickListener(this);

        listView = (RecyclerView) view.findViewById(R.id.cienma_listview);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.cienma_refresh);
        cinemaSearchBtn = (ImageView) view.findViewById(R.id.cinema_search_btn);
        cinemaSearch = (EditText) view.findViewById(R.id.cinema_search);
        //软键盘搜索事件
        cinemaSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        View currentFocus = getActivity().getCurrentFocus();
                        if (currentFocus != null) {
                            // The keyboard is hidden with the fragment root's window token, and
                            // only while some view has focus.
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Resetting page makes dealCinema treat the reply as a fresh list and replace
                    // the adapter.
                    page = 1;
                    mKeyword = cinemaSearch.getText().toString().trim();
                    iCinemaPresenter.getCinemaListIndex(city, page, null,mKeyword,isDK);
                    return true;
                }
                return false;
            }
        });
        cinemaSearchBtn.setOnClickListener(this);
        refresh.setHeaderView(createHeaderView());//添加HeaderView
        refresh.setTargetScrollWithLayout(true);//内部RecyclerView随布局一起滑动
        refresh.setOnPullRefreshListener(this);//绑定下拉刷新监听
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(linearLayoutManager);
        initTitle(mTitle);
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText("影院");
    }

    /**
     * Builds the pull header in its idle state, with the arrow shown and the progress bar hidden;
     * onPullEnable and onRefresh switch between the two.
     */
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
    public void showProgressDialog(String msg) {
        loadingDialog.setText(msg);
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void dealCinema(RepCinemaBean bean) {
        // An empty or missing response on page 1 shows the empty view and installs an empty
        // adapter, so earlier rows disappear.
        if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
            // An empty or failed later page keeps the cinemas shown and ends loading more.
            if (page > 1) {
                hasMore = false;
                page = 1;
                cinemaAdapter.notifyDataChangedAfterLoadMore(false);
                return;
            }
            nothing__nothing.setVisibility(View.VISIBLE);
            nothing__text.setText("暂无影院");
            cinemaInfoList = new ArrayList<ItemCinema>();
            cinemaAdapter = new CinemaAdapter(cinemaInfoList);
            listView.setAdapter(cinemaAdapter);
        } else {
            nothing__nothing.setVisibility(View.GONE);
            cinemaInfoList = bean.getList();
            if (cinemaInfoList != null && cinemaInfoList.size() > 0) {
                // A first page replaces the cache and the adapter. Example: with page 1 and
                // getTotal() 3, hasMore becomes true, and if the server reports page 1, page
                // becomes 2.
                if (page==1){
                    cinemaInfoLists.clear();
                    cinemaInfoLists.addAll(cinemaInfoList);
                    cinemaAdapter = new CinemaAdapter(cinemaInfoList);
                    cinemaAdapter.openLoadAnimation();
                    listView.setAdapter(cinemaAdapter);
                    // Turns on load-more for the new adapter, passing the first page's row count.
                    cinemaAdapter.openLoadMore(cinemaInfoList.size(), true);
                    if (bean.getTotal()>page) {
                        hasMore=true;
                    } else {
                        hasMore=false;
                    }
                    page = bean.getPage() + 1;
                }else {
                    // A later page is appended to the cache and the adapter. Example: page 3 with
                    // getTotal() 3 gives 3 > 3 false, so hasMore turns false and page drops back
                    // to 1.
                    cinemaInfoLists.addAll(cinemaInfoList);
                    if (bean.getTotal()>page) {
                        hasMore=true;
                        page = bean.getPage() + 1;
                        cinemaAdapter.notifyDataChangedAfterLoadMore(cinemaInfoList, true);
                    } else {
                        cinemaAdapter.notifyDataChangedAfterLoadMore(cinemaInfoList, true);
                        hasMore=false;
                        page = 1;
                    }
                }
                // Listeners are bound after every page, since a first-page response creates a new
                // adapter without them.
                cinemaAdapter.setOnLoadMoreListener(this);//绑定上拉加载监听
                cinemaAdapter.setOnRecyclerViewItemChildClickListener(this);//绑定条目中按钮的监听
            }
        }
    }

    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(view.getContext(), msg);
    }

    @Override
    public void getCinemaInfo(RepCinemaInfoBean bean) {
        Intent cinemaDetailIntent = new Intent();
        cinemaDetailIntent.setClass(view.getContext(), CinemaDetailActivity.class);
        cinemaDetailIntent.putExtra("cinemaInfo", bean);
        cinemaDetailIntent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(cinemaDetailIntent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same steps as the keyboard search action: hide the keyboard, reset to page 1 and
            // search with the trimmed text.
            case R.id.cinema_search_btn:
                //隐藏软键盘
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                page = 1;
                mKeyword = cinemaSearch.getText().toString().trim();
                iCinemaPresenter.getCinemaListIndex(city, page, null,mKeyword,isDK);
                break;
            case R.id.base_city_layout:
                showSelectCityDialog();
                break;
            case R.id.nothing__nothing:
                // Tapping the empty view repeats the request with the current page and keyword.
                iCinemaPresenter.getCinemaListIndex(city, page, null,mKeyword,isDK);
                break;
            default:
                break;
        }
    }

    private void showSelectCityDialog() {
        // The dialog is built once and reused; on later opens only the district list is reloaded
        // for the current district name.
        if (dialog != null) {
            list_city = ConstansUtil.getDistricts2(city.getDistrictName());
            dkCityAdapter.setNewData(list_city);
            dialog.show();
        } else {
            dialog = new AlertDialog.Builder(view.getContext()).create();
            View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.alert_dialog_recipient_city, null);
            dialog.setView(layout, 0, 0, 0, 0);
            dialog.setCancelable(true);

            list_city = ConstansUtil.getDistricts2(city.getDistrictName());
            list_view_city = (RecyclerView) layout.findViewById(R.id.recipient_list_view_city);
            dkCityAdapter = new RecipientCityAdapter(list_city);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            list_view_city.setLayoutManager(linearLayoutManager);
            list_view_city.setAdapter(dkCityAdapter);
            dkCityAdapter.setOnRecyclerViewItemChildClickListener(new BaseAdapter.OnRecyclerViewItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                    // Clears every selection flag so just the picked district ends up marked.
                    for (int i = 0; i < list_city.size(); i++) {
                        list_city.get(i).setSelected(false);
                    }
                    city.setDistrict(list_city.get(position).getId());
                    city.setDistrictName(list_city.get(position).getName());
                    if (TextUtils.equals(list_city.get(position).getName(),"全部")) {
                        mMovieCity.setText(city.getCityName()+"全部");
                    } else {
                        mMovieCity.setText(city.getCityName()+city.getDistrictName());
                    }
                    list_city.get(position).setSelected(true);
                    dkCityAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    // Saving the changed city means onStart later finds preferences equal to city
                    // and does not fetch a second time.
                    SharePrefUtil.save("txpcConfig", "city", city, view.getContext());
                    page = 1;
                    mKeyword = cinemaSearch.getText().toString().trim();
                    iCinemaPresenter.getCinemaListIndex(city, page, null,mKeyword,isDK);
                }

            });

            // The size and transparent background are applied after show(), once the dialog's
            // window is up; the size is 250 by 400 dp converted to pixels.
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = DensityUtils.dp2px(view.getContext(),250);
            params.height = DensityUtils.dp2px(view.getContext(),400);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Hides the keyboard on a finger-down when the activity's focused view has a window token; the
     * activity to use is passed in.
     */
    public void onTouchEvent(MotionEvent event, Activity activity) {
        //触屏事件影响软键盘收回
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(activity.getCurrentFocus()!=null && activity.getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onRefresh() {
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        // After a 1000 ms delay page 1 is requested with the current search text; the spinner
        // stops as soon as the request is made, not when dealCinema runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                mKeyword = cinemaSearch.getText().toString().trim();
                iCinemaPresenter.getCinemaListIndex(city, page, null,mKeyword,isDK);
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
        // enable is true once the pull is far enough to refresh; the arrow turns 180 degrees and
        // the text changes to match.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Runs posted to the list; with no more pages the adapter is told to stop loading,
        // otherwise the stored page is requested after one second and dealCinema appends it
        // because page is above 1.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    cinemaAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iCinemaPresenter.getCinemaListIndex(city, page, null,mKeyword,isDK);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override

    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Looks up cinemaInfoLists, which holds every loaded page, so positions past the first
        // page still match a cinema.
        ItemCinema cinema=cinemaInfoLists.get(position);
        Intent intent=new Intent();
        // A cinema with hasPlan 1 opens CinemaInfoActivity directly with an empty movieId; any
        // other value asks the presenter for details, which return through getCinemaInfo.
        if (cinema.getHasPlan() == 1) {
            intent.setClass(view.getContext(), CinemaInfoActivity.class);
            intent.putExtra("cinemaId", cinema.getId());
            intent.putExtra("movieId", "");
            intent.putExtra("isDK", isDK);
            intent.putExtra("prifex", "返回");
            startActivity(intent);
        } else {
            iCinemaPresenter.getCinemaInfo(cinemaInfoLists.get(position).getId(),isDK);
        }

    }

    //返回城市刷新影院列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; any other result leaves the list as is.
        if (resultCode == 1) {
            switch (requestCode) {
                case ConstansUtil.CINEMA_REQUEST_CODE:
                    // Setting isFirst makes the next onStart skip its own city check, since the
                    // change is handled here.
                    isFirst = true;
                    CityEntity cityNew = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
                    // When the city changed, the label shows only the city name and page 1 is
                    // refetched with the current search text; otherwise control falls through to
                    // the default break.
                    if (city.getCityName().equals(cityNew.getCityName()) == false || city.getDistrict().equals(cityNew.getDistrict()) == false || city.getType().equals(cityNew.getType()) == false) {
                        mMovieCity.setText(cityNew.getCityName());
                        city = cityNew;
                        page = 1;
                        mKeyword = cinemaSearch.getText().toString().trim();
                        iCinemaPresenter.getCinemaListIndex(city, page, null,mKeyword,isDK);
                        break;
                    }
                default:
                    break;
            }
        }
    }
}
