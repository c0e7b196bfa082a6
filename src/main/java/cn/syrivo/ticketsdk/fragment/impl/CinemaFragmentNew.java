/*
 * Shows a pull-to-refresh, paged list of cinemas for the city and district saved in preferences,
 * optionally filtered by a search keyword. Every trigger calls autoRefresh: the keyboard search
 * action, the search button, a district picked in the dialog and a tap on the empty view.
 * autoRefresh leads to onRefresh, which after a delay asks the presenter for the first page. The
 * presenter answers through the ICinemaViewNew callbacks, which replace or extend mList and close
 * the refresh or load-more animation. initView must run before initData, because initData reads
 * the views and creates the presenter that onRefresh needs.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.ICinemaViewNew;
import cn.syrivo.ticketsdk.activity.impl.CinemaDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.CinemaInfoActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CinemaAdapter2;
import cn.syrivo.ticketsdk.adapter.RecipientCityAdapter;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.bean.ItemCinema;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;
import cn.syrivo.ticketsdk.custom.CustomDialog;
import cn.syrivo.ticketsdk.presenter.ICinemaPresenter;
import cn.syrivo.ticketsdk.presenter.impl.CinemaPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.DensityUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院列表
 */

public class CinemaFragmentNew extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener, ICinemaViewNew {

    /**
     * Root of the inflated layout, used to find child views and as the Context source throughout.
     */
    private View view;
    private ICinemaPresenter presenter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refresh;
    /**
     * The same list instance is given to the adapter and indexed by onItemClick, so it has to stay
     * in step with what is shown. A first page replaces its contents and a next page appends to
     * it.
     */
    private List<ItemCinema> mList = new ArrayList<>();
    private CinemaAdapter2 mAdapter;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;

    /**
     * Null until the first search, then the trimmed search text. It is sent with every first-page
     * and next-page request, so load-more keeps the current filter.
     */
    private String mKeyword;

    private TextView mTitle;
    private TextView mMovieCity;
    private LinearLayout mCityLayout;
    private LinearLayout mBackLayout;
    private EditText cinemaSearch;
    private ImageView cinemaSearchBtn;
    /**
     * Passed unchanged to every presenter call and to CinemaInfoActivity.
     */
    private String isDK = "1";
    private InputMethodManager imm;

    /**
     * Loaded from preferences in initData and assumed non-null there. The district dialog changes
     * its district fields and saves it back.
     */
    private CityEntity city;

    private CustomDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initData, because initData writes to them and starts the first
        // refresh.
        view = inflater.inflate(R.layout.fragment_cinema_new, container, false);
        initView();
        initData();
        return view;
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText("影院");
    }

    private void initView() {
        mTitle = (TextView) view.findViewById(R.id.title_title);
        mCityLayout = (LinearLayout) view.findViewById(R.id.base_city_layout);
        mCityLayout.setOnClickListener(this);
        mBackLayout = (LinearLayout) view.findViewById(R.id.base_back_layout);

        mMovieCity = (TextView) view.findViewById(R.id.base_movie_city_text);
        cinemaSearchBtn = (ImageView) view.findViewById(R.id.cinema_search_btn);
        cinemaSearch = (EditText) view.findViewById(R.id.cinema_search);
        cinemaSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed by returning true. Other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
                    if (isOpen) {
                        View currentFocus = getActivity().getCurrentFocus();
                        if (currentFocus != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // The keyword is captured before autoRefresh, so the delayed request in
                    // onRefresh already sees the new text.
                    mKeyword = cinemaSearch.getText().toString().trim();
                    refresh.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        cinemaSearchBtn.setOnClickListener(this);

        initTitle(mTitle);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.fragment_cienma__refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_cienma__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CinemaAdapter2(mList);
        mAdapter.setOnItemClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more is not triggered when the results do not fill the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false);
        mRecyclerView.setAdapter(mAdapter);

        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);

        // Created once here and reused by showProgressDialog and hideProgressDialog.
        loadingDialog = new CustomDialog(view.getContext());
    }

    private void initData() {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", view.getContext());
        mCityLayout.setVisibility(View.VISIBLE);

        // The district name is shown only when it is non-null and neither "全部" nor empty. For
        // example, a null district on city X shows "X全部".
        if (city.getDistrictName() != null && (!city.getDistrictName().equals("全部") && !city.getDistrictName().equals(""))) {
            mMovieCity.setText(city.getCityName() + city.getDistrictName());
        } else {
            mMovieCity.setText(city.getCityName() + "全部");
        }

        mBackLayout.setVisibility(View.GONE);
        nothing__nothing.setVisibility(View.GONE);

        // The presenter must exist before autoRefresh, because the refresh callback calls it.
        presenter = new CinemaPresenterImpl(this);
        refresh.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same steps as the keyboard search action: hide the keyboard, read the keyword,
            // refresh.
            case R.id.cinema_search_btn:

                boolean isOpen;//isOpen若返回true，则表示输入法打开
                isOpen = imm.isActive();
                if (isOpen) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                mKeyword = cinemaSearch.getText().toString().trim();
                refresh.autoRefresh();
                break;
            case R.id.base_city_layout:
                showSelectCityDialog();
                break;
            // Tapping the empty-state view retries the first-page load.
            case R.id.nothing__nothing:
                refresh.autoRefresh();
                break;
        }
    }

    /**
     * The dialog and its list, adapter and RecyclerView are built on the first open and reused
     * after that.
     */
    AlertDialog dialog;
    private List<District> list_city;
    RecipientCityAdapter dkCityAdapter;
    RecyclerView list_view_city;

    private void showSelectCityDialog() {
        if (dialog != null) {
            // On reopen the district list is rebuilt from the current district name before the
            // dialog is shown again.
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
                    // 区县
                    for (int i = 0; i < list_city.size(); i++) {
                        list_city.get(i).setSelected(false);
                    }
                    // Changes the shared city object that every later page request receives.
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
                    // Saved so that the next initData restores the chosen district, then the list
                    // is reloaded for it.
                    SharePrefUtil.save("txpcConfig", "city", city, view.getContext());
                    refresh.autoRefresh();
                }
            });
            dialog.show();
            // The size is applied after show(), using 250 by 400 dp converted to pixels, with a
            // transparent background behind the custom layout.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = DensityUtils.dp2px(view.getContext(), 250f);
            params.height = DensityUtils.dp2px(view.getContext(), 400f);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * 为了隐藏键盘的
     */
    public void onTouchEvent(MotionEvent event, Activity activity) {
        // Uses the given activity's input manager, not the field. The keyboard is hidden only on
        // ACTION_DOWN and only when a focused view with a window token exists.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.getCurrentFocus() != null) {
                if (null != activity.getCurrentFocus().getWindowToken()) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList, which is why mList must mirror the adapter's rows.
        ItemCinema cinema = mList.get(position);
        Intent intent = new Intent();
        // When getHasPlan() is 1, CinemaInfoActivity opens directly. Otherwise the presenter
        // fetches the cinema info, and its reply reaches getCinemaInfo, which opens
        // CinemaDetailActivity.
        if (cinema.getHasPlan() == 1) {
            intent.setClass(view.getContext(), CinemaInfoActivity.class);
            intent.putExtra("cinemaId", cinema.getId());
            intent.putExtra("movieId", "");
            intent.putExtra("isDK", isDK);
            intent.putExtra("prifex", "返回");
            startActivity(intent);
        } else {
            presenter.getCinemaInfo(mList.get(position).getId(), isDK);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The first page is requested after 1000 ms, with null as the second argument.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getFirstPageCinemaList(city, null, mKeyword, isDK);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The next page is requested after 2000 ms, with the same city, keyword and isDK as the
        // first page.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getNextPageCinemaList(city, null, mKeyword, isDK);
            }
        }, 2000);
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
    public void showFirstPageCinemaListView(List<ItemCinema> list, boolean hasMore) {
        // Clearing and refilling keeps the list instance the adapter was built with.
        mList.clear();
        mList.addAll(list);
        mAdapter.refresh(mList);
        // The no-more-data flag is set before the refresh finishes. With no further pages, the
        // footer is also put into its no-more-data state.
        refresh.setNoMoreData(!hasMore);
        refresh.finishRefresh();
        if (!hasMore) {
            refresh.finishLoadMoreWithNoMoreData();
        }
        // Any earlier empty-state view is hidden once a page has arrived.
        nothing__nothing.setVisibility(View.GONE);
    }

    @Override
    public void showFirstPageCinemaListFail() {
        refresh.finishRefresh();
        // On failure the old rows are left in mList, and the empty-state view is shown over them
        // with its text.
        nothing__nothing.setVisibility(View.VISIBLE);
        nothing__text.setText("暂无影院");
    }

    @Override
    public void showNextPageCinemaListView(List<ItemCinema> list, boolean hasMore) {
        // mList is extended directly, and only the new page is passed to loadMore, so onItemClick
        // positions stay valid for the appended rows.
        mList.addAll(list);
        mAdapter.loadMore(list);
        if (hasMore) {
            refresh.finishLoadMore();
        } else {
            // With no further pages, later pull-ups show the no-more-data footer instead of
            // loading.
            refresh.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showNextPageCinemaListFail() {
        // A failed page only stops the animation and leaves the no-more-data state unchanged, so
        // pulling up can retry the same page.
        refresh.finishLoadMore();
    }

    @Override
    public void onFail(String msg) {
        // Presenter error messages are shown as a short toast.
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void getCinemaInfo(RepCinemaInfoBean bean) {
        Intent cinemaDetailIntent = new Intent();
        // Opens the detail screen with the fetched bean as the "cinemaInfo" extra, for cinemas
        // without a plan.
        cinemaDetailIntent.setClass(view.getContext(), CinemaDetailActivity.class);
        cinemaDetailIntent.putExtra("cinemaInfo", bean);
        cinemaDetailIntent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(cinemaDetailIntent);
    }
}
