/*
 * Lists cinemas for one movie in the saved city, with keyword search, district filtering,
 * pull-to-refresh and paged loading. Every load goes through ICinemaPresenter.initCinema with the
 * current city, page, movieId, keyword and isDK. Results come back through dealCinema, which
 * either rebuilds the adapter for the first page or appends later pages. The fields page, hasMore,
 * mKeyword and city are shared by all these paths: search, refresh and district selection set page
 * to 1 first, while load-more reuses whatever page dealCinema last advanced to. The city is read
 * from shared preferences and re-read in onStart, so a stored change triggers a fresh first-page
 * load.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.Utils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.ICinemaView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CinemaAdapter;
import cn.syrivo.ticketsdk.adapter.RecipientCityAdapter;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.bean.ItemCinema;
import cn.syrivo.ticketsdk.bean.response.RepCinemaBean;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.presenter.ICinemaPresenter;
import cn.syrivo.ticketsdk.presenter.impl.CinemaPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CinemaActivity extends ParentActivity implements View.OnClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener, ICinemaView, BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener {
    /**
     * Next page to request, where 1 means a fresh list. dealCinema advances it from the page the
     * server reports and sets it back to 1 after the last page has been appended.
     */
    private int page = 1;
    private ICinemaPresenter iCinemaPresenter;
    private RecyclerView listView;
    private CinemaAdapter cinemaAdapter;
    private SuperSwipeRefreshLayout refresh;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    private ImageView headerImage;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;
    private String movieId;
    /**
     * The page most recently returned, which the adapter was built from or appended with.
     */
    private List<ItemCinema> cinemaInfoList;
    private String mKeyword;
    private String isDK;
    private EditText cinemaSearch;
    private ImageView cinemaSearchBtn;
    RecyclerView list_view_city;
    AlertDialog dialog;
    RecipientCityAdapter dkCityAdapter;
    /**
     * Set by dealCinema; onLoadMoreRequested checks it to decide whether to ask for another page.
     */
    private boolean hasMore;
    /**
     * All cinemas loaded so far across pages, in row order; item clicks index into this list
     * rather than cinemaInfoList, so rows past the first page resolve.
     */
    private List<ItemCinema> cinemaInfoLists = new ArrayList<>();
    private TextView mMovieCity;
    private LinearLayout mCityLayout;
    private List<District> list_city;
    /**
     * Current city and district filter, loaded from the txpcConfig preferences; district selection
     * changes it in place and saves it back.
     */
    private CityEntity city;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema);
        immerseTheme(R.color.selected_color);
        iCinemaPresenter = new CinemaPresenterImpl(this);
        Intent intent = getIntent();
        movieId = intent.getStringExtra("movieId");
        isDK = intent.getStringExtra("isDK");
        initTitle(intent, "影院", "", R.mipmap.down, true);
        this.city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", this);
        // initView must run first, because initData writes the city label into mMovieCity, which
        // initView looks up.
        initView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        CityEntity cityNew = (CityEntity) SharePrefUtil.get("txpcConfig", "city", this);
        // Only the city name, district id and type are compared; if any of them differs, the list
        // reloads from page 1 with the current keyword.
        if (!city.getCityName().equals(cityNew.getCityName()) ||
                !city.getDistrict().equals(cityNew.getDistrict()) ||
                !city.getType().equals(cityNew.getType())) {
            city = cityNew;
            page = 1;
            // A null, empty or "全部" district name shows the whole city, so city "A" with no
            // district gives "A全部"; otherwise the district is appended, e.g. "A" and "B" give
            // "AB".
            if (city.getDistrictName() != null && !city.getDistrictName().equals("全部") && !city.getDistrictName().equals("")) {
                mMovieCity.setText(city.getCityName() + city.getDistrictName());
            } else {
                mMovieCity.setText(city.getCityName() + "全部");
            }
            iCinemaPresenter.initCinema(city, page, movieId, mKeyword, isDK);
        }
    }

    @Override
    public void goToNextActivity() {

    }

    private void initData() {
        if (city.getDistrictName() != null && !city.getDistrictName().equals("全部") && !city.getDistrictName().equals("")) {
            mMovieCity.setText(city.getCityName() + city.getDistrictName());
        } else {
            mMovieCity.setText(city.getCityName() + "全部");
        }
        // The first load passes a null keyword, since the search box has not been used yet.
        iCinemaPresenter.initCinema(city, page, movieId, null, isDK);
    }

    private void initView() {
        mCityLayout = (LinearLayout) findViewById(R.id.base_city_layout);
        mMovieCity = (TextView) findViewById(R.id.base_movie_city_text);
        mCityLayout.setVisibility(View.VISIBLE);
        mCityLayout.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.cienma_listview);
        refresh = (SuperSwipeRefreshLayout) findViewById(R.id.cienma_refresh);
        cinemaSearchBtn = (ImageView) findViewById(R.id.cinema_search_btn);
        cinemaSearch = (EditText) findViewById(R.id.cinema_search);
        cinemaSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden only when the input method is active and a view has
                    // focus, because hideSoftInputFromWindow needs that view's window token.
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        View view = getCurrentFocus();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }

                    // A new keyword starts a fresh result set from page 1.
                    page = 1;
                    mKeyword = cinemaSearch.getText().toString().trim();
                    iCinemaPresenter.initCinema(city, page, movieId, mKeyword, isDK);
                    return true;
                }
                return false;
            }
        });
        cinemaSearchBtn.setOnClickListener(this);
        // The header starts in its idle state, with the arrow shown and the spinner hidden;
        // onPullEnable and onRefresh switch it from there.
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);

        nothing__nothing = (LinearLayout) findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) findViewById(R.id.nothing__text);
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.header_loading, null);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.header_loading_progress);
        headerSta = (TextView) headerView.findViewById(R.id.header_loading_text);
        headerSta.setText("下拉刷新");
        headerImage = (ImageView) headerView.findViewById(R.id.header_loading_image);
        headerImage.setVisibility(View.VISIBLE);
        headerProgressBar.setVisibility(View.GONE);
        return headerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cinema_search_btn:
                hideInput();
                page = 1;
                mKeyword = cinemaSearch.getText().toString().trim();
                iCinemaPresenter.initCinema(city, page, movieId, mKeyword, isDK);
                break;
            case R.id.base_city_layout:
                showSelectCityDialog();
                break;
            case R.id.nothing__nothing:
                // Tapping the empty view retries with the current page and keyword, without
                // resetting page; after an empty first page, page is still 1.
                iCinemaPresenter.initCinema(city, page, movieId, mKeyword, isDK);
                break;
        }
    }

    private void showSelectCityDialog() {
        // The dialog and its district list are built once and then reused, so list_city reflects
        // the district name at the time of the first open.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new AlertDialog.Builder(this).create();
            View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_recipient_city, null);
            dialog.setView(layout, 0, 0, 0, 0);// 设置边距为0
            dialog.setCancelable(true);
            list_city = ConstansUtil.getDistricts2(city.getDistrictName());
            list_view_city = (RecyclerView) layout.findViewById(R.id.recipient_list_view_city);
            dkCityAdapter = new RecipientCityAdapter(list_city);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            list_view_city.setLayoutManager(linearLayoutManager);
            list_view_city.setAdapter(dkCityAdapter);
            dkCityAdapter.setOnRecyclerViewItemChildClickListener(new BaseAdapter.OnRecyclerViewItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                    // Clears every selection flag, so exactly one district is marked after the
                    // tap.
                    for (int i = 0; i < list_city.size(); i++) {
                        list_city.get(i).setSelected(false);
                    }
                    city.setDistrict(list_city.get(position).getId());
                    city.setDistrictName(list_city.get(position).getName());
                    if (TextUtils.equals(list_city.get(position).getName(), "全部")) {
                        mMovieCity.setText(city.getCityName() + "全部");
                    } else {
                        mMovieCity.setText(city.getCityName() + city.getDistrictName());
                    }
                    list_city.get(position).setSelected(true);
                    dkCityAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    // Saving keeps the stored city equal to this one, so the next onStart
                    // comparison finds no change; the reload then starts from page 1 with the
                    // current search text.
                    SharePrefUtil.save("txpcConfig", "city", city, view.getContext());
                    page = 1;
                    mKeyword = cinemaSearch.getText().toString().trim();
                    iCinemaPresenter.initCinema(city, page, movieId, mKeyword, isDK);
                }
            });
            dialog.show();

            // The size is applied to the dialog's window after show(): 250 by 400 dp converted to
            // pixels, on a transparent background.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = DensityUtils.dp2px(this, 250f);
            params.height = DensityUtils.dp2px(this, 400f);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onRefresh() {
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        // The reload runs 1000 ms later while the spinner is showing, then requests page 1 with
        // the current search text and closes the header.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                mKeyword = cinemaSearch.getText().toString().trim();
                iCinemaPresenter.initCinema(city, page, movieId, mKeyword, isDK);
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
        // When enable is true, the arrow turns 180 degrees and the text switches to the release
        // prompt; false restores the pull prompt and the upright arrow.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    @Override
    public void dealCinema(RepCinemaBean bean) {
        // An empty or missing first page replaces the adapter with an empty one and shows the
        // "暂无影院" view. The accumulated cinemaInfoLists is not cleared here.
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
            cinemaInfoList = new ArrayList<>();
            cinemaAdapter = new CinemaAdapter(cinemaInfoList);
            listView.setAdapter(cinemaAdapter);
        } else {
            nothing__nothing.setVisibility(View.GONE);
            cinemaInfoList = bean.getList();
            if (cinemaInfoList != null && cinemaInfoList.size() > 0) {
                // First page: the accumulated list is replaced and a new adapter is built, so rows
                // from an earlier city or keyword disappear.
                if (page == 1) {
                    cinemaInfoLists.clear();
                    cinemaInfoLists.addAll(cinemaInfoList);
                    cinemaAdapter = new CinemaAdapter(cinemaInfoList);
                    cinemaAdapter.openLoadAnimation();
                    listView.setAdapter(cinemaAdapter);
                    cinemaAdapter.openLoadMore(cinemaInfoList.size(), true);
                    // getTotal is compared with the page number, so it acts as a page count.
                    // Example: with total 3 on page 1, hasMore becomes true, and if the server
                    // reports page 1, page becomes 2.
                    if (bean.getTotal() > page) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    page = bean.getPage() + 1;
                } else {
                    // A later page is appended to both cinemaInfoLists and the adapter, which
                    // keeps their positions aligned.
                    cinemaInfoLists.addAll(cinemaInfoList);
                    if (bean.getTotal() > page) {
                        hasMore = true;
                        page = bean.getPage() + 1;
                        cinemaAdapter.notifyDataChangedAfterLoadMore(cinemaInfoList, true);
                    } else {
                        // Example: when page 3 arrives with total 3, the test 3 > 3 fails, so this
                        // is the last page; hasMore turns false and page returns to 1 for the next
                        // fresh load.
                        cinemaAdapter.notifyDataChangedAfterLoadMore(cinemaInfoList, true);
                        hasMore = false;
                        page = 1;
                    }
                }
                // Listeners are set after each successful page because the first page replaces the
                // adapter instance.
                cinemaAdapter.setOnLoadMoreListener(this);
                cinemaAdapter.setOnRecyclerViewItemChildClickListener(this);
            }
        }

    }

    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(this, msg);
    }

    @Override
    public void getCinemaInfo(RepCinemaInfoBean bean) {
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
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // The row position indexes the accumulated list; the detail screen gets the cinema id plus
        // this screen's movieId and isDK.
        ItemCinema cinema = cinemaInfoLists.get(position);
        Intent intent = new Intent(this, CinemaInfoActivity.class);
        intent.putExtra("cinemaId", cinema.getId());
        intent.putExtra("movieId", movieId);
        intent.putExtra("isDK", isDK);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);

    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs from the list's message queue rather than inside the adapter's callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no more pages, the adapter is told loading ended without new data;
                // otherwise the current page is fetched after 1000 ms and dealCinema appends it.
                if (!hasMore) {
                    cinemaAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iCinemaPresenter.initCinema(city, page, movieId, mKeyword, isDK);
                        }
                    }, 1000);
                }
            }
        });
    }
}
