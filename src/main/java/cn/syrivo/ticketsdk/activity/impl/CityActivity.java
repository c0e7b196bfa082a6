/*
 * Lets the user edit the cinema filters (city, district and film type), all held in one CityEntity
 * loaded from the "txpcConfig" preferences. Three tabs switch between panels. The district and
 * type lists are requested only when their tab is first opened for the current city, and a city
 * change makes them load again. Each tap writes into the shared city object, which is saved back
 * and reported with result code 1 when the user leaves through the title back action or the back
 * key.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.ICityView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CityAdapter;
import cn.syrivo.ticketsdk.adapter.DistrictAdapter;
import cn.syrivo.ticketsdk.adapter.SpecialAdapter;
import cn.syrivo.ticketsdk.bean.City;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.bean.Special;
import cn.syrivo.ticketsdk.presenter.ICityPresenter;
import cn.syrivo.ticketsdk.presenter.impl.CityPresenterImpl;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.List;

/**
 * 城市过滤条件列表的界面
 */
public class CityActivity extends ParentActivity implements View.OnClickListener,
        ICityView, BaseAdapter.OnRecyclerViewItemChildClickListener {

    private TextView mCityCity;
    private TextView mCityDistrict;
    private TextView mCitySpecial;
    private LinearLayout mCityCityLlt;
    private LinearLayout mCityDistrictLlt;
    private LinearLayout mCitySpecialLlt;
    private View mCityCityLine;
    private View mCityDistrictLine;
    private View mCitySpecialLine;
    private TextView mCityCityName;
    private TextView mCityDistrictName;
    private TextView mCitySpecialName;
    private RecyclerView mCityListView;
    private RecyclerView mDistrictListView;
    private RecyclerView mSpecialListView;
    private RelativeLayout mCityLlt;
    private ICityPresenter iCityPresenter;
    private List<City> mCityList;
    private CityAdapter mCityAdapter;
    /**
     * The same object is passed to each of the three adapters along with their rows, and every
     * selection is written into it.
     */
    private CityEntity city;
    private List<District> mDistrictList;
    private DistrictAdapter mDistrictAdapter;
    private SpecialAdapter mSpecialAdapter;
    private List<Special> mSpecialList;
    /**
     * These flags make initDistrict and initSpecial run once per city; choosing a new city sets
     * both back to true.
     */
    private boolean districtFirstClick = true; // 区域默认第一次点击
    private boolean specialFirstClick = true; // 电影特色类型
    private int districtPosition = -1; // 区域当前位置的标记
    /**
     * Starting at -1 means the first tap on any city applies it, even if it is the city already
     * stored.
     */
    private int cityPosition = -1; // 城市时的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        immerseTheme(R.color.selected_color);
        Intent intent = getIntent();
        initTitle(intent, "影院过滤条件", null); // 设置标题
        // Must be read before initView, which shows the city's name.
        city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", this);
        iCityPresenter = new CityPresenterImpl(this);
        initView(); // 初始化视图 相关操作
        initData(); // 初始化请求数据
    }

    /**
     * This screen has nothing further to open.
     */
    @Override
    public void goToNextActivity() {
    }

    // 初始化请求数据
    private void initData() {
        iCityPresenter.initCity();
    }

    // 初始化视图相关操作
    private void initView() {
        mCityCity = (TextView) findViewById(R.id.city_city);
        mCityCityLlt = (LinearLayout) findViewById(R.id.city_city_llt);
        mCityCityName = (TextView) findViewById(R.id.city_current_city_name);
        mCityDistrict = (TextView) findViewById(R.id.city_district);
        mCityDistrictLlt = (LinearLayout) findViewById(R.id.city_district_llt);
        mCitySpecial = (TextView) findViewById(R.id.city_special);
        mCitySpecialLlt = (LinearLayout) findViewById(R.id.city_special_llt);
        mCityListView = (RecyclerView) findViewById(R.id.city_list);
        mCityLlt = (RelativeLayout) findViewById(R.id.city_llt);
        mDistrictListView = (RecyclerView) findViewById(R.id.district_list);
        mSpecialListView = (RecyclerView) findViewById(R.id.special_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mCityListView.setLayoutManager(linearLayoutManager);
        mDistrictListView.setLayoutManager(new LinearLayoutManager(this));
        mSpecialListView.setLayoutManager(new LinearLayoutManager(this));

        mCityCityLlt.setOnClickListener(this);
        mCityDistrictLlt.setOnClickListener(this);
        mCitySpecialLlt.setOnClickListener(this);

        mCityCityName.setText(city.getCityName());
    }

    @Override
    public void backPrefixActivity() {
        super.backPrefixActivity();
        // Saves the edited filter object and sets result code 1, the same as the back key path in
        // onKeyDown.
        SharePrefUtil.save("txpcConfig", "city", city, this);
        setResult(1);
    }

    // 按钮点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_city_llt:
                changeShowColor("city");
                setMyVisibility("city");
                break;
            case R.id.city_district_llt:
                changeShowColor("district");
                setMyVisibility("district");
                // Only the first opening asks for districts of the current city; later openings
                // reuse the list already loaded.
                if (districtFirstClick) {
                    districtFirstClick = false;
                    iCityPresenter.initDistrict(city);
                }
                break;
            case R.id.city_special_llt:
                changeShowColor("special");
                setMyVisibility("special");
                if (specialFirstClick) {
                    specialFirstClick = false;
                    iCityPresenter.initSpecial(city);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置 视图层级 相关操作
     */
    private void setMyVisibility(String clickFrom) {
        // Exactly one panel is visible at a time. The city tab shows the mCityLlt container, not
        // the list alone.
        mCityLlt.setVisibility("city".equals(clickFrom) ? View.VISIBLE : View.GONE);
        mDistrictListView.setVisibility("district".equals(clickFrom) ? View.VISIBLE : View.GONE);
        mSpecialListView.setVisibility("special".equals(clickFrom) ? View.VISIBLE : View.GONE);
    }

    // 修改文字颜色相关操作
    private void changeShowColor(String clickFrom) {
        // The active tab's label turns white and the other two use red_e9bebc, so the colour
        // follows the visible panel.
        int cityColor = "city".equals(clickFrom) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.red_e9bebc);
        int districtColor = "district".equals(clickFrom) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.red_e9bebc);
        int specialColor = "special".equals(clickFrom) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.red_e9bebc);
        mCityCity.setTextColor(cityColor);
        mCityDistrict.setTextColor(districtColor);
        mCitySpecial.setTextColor(specialColor);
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

    // 获取到数据之后进行的操作
    @Override
    public void dealCity(List<City> bean) {
        mCityList = bean;
        // City rows and the shared filter object go to the adapter together.
        mCityAdapter = new CityAdapter(bean, city);
        mCityListView.setAdapter(mCityAdapter);
        mCityAdapter.setOnRecyclerViewItemChildClickListener(this);
    }

    // toast
    @Override
    public void showErrorToast(String msg) {
        MyToastUtils.showShortToast(this,msg);
    }

    // 区域数据的适配器
    @Override
    public void dealDistrict(List<District> districts) {
        mDistrictList = districts;
        mDistrictAdapter = new DistrictAdapter(districts, city);
        mDistrictListView.setAdapter(mDistrictAdapter);
        mDistrictAdapter.setOnRecyclerViewItemChildClickListener(this);
    }

    // 电影特色数据的使配器
    @Override
    public void dealSpecial(List<Special> types) {
        mSpecialList = types;
        mSpecialAdapter = new SpecialAdapter(types, city);
        mSpecialListView.setAdapter(mSpecialAdapter);
        mSpecialAdapter.setOnRecyclerViewItemChildClickListener(this);
    }

    /**
     * 适配器的点击事件回调方法
     */
    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        City clickCity;
        District clickDistrict;
        Special clickSpecial;
        switch (view.getId()) {
            case R.id.item_city_name:
                // Tapping the same city again does nothing, so the district and type stay as they
                // are.
                if (cityPosition != position) {
                    cityPosition = position;
                    clickCity = mCityList.get(position);
                    // Changing the city clears the district and the type, since those belong to
                    // the old city, and the district row marker, since the list is reloaded.
                    city.setCityId(clickCity.getId());
                    city.setCityName(clickCity.getName());
                    city.setDistrict("");
                    city.setDistrictName("");
                    city.setType("");
                    city.setTypeId("");
                    districtPosition = -1;
                    mCityAdapter.notifyDataSetChanged();
                    mCityCityName.setText(clickCity.getName());
                    districtFirstClick = true;
                    specialFirstClick = true;
                }
                break;
            case R.id.item_district_llt:
                // A second tap on the same district row is ignored, so the row cannot be toggled
                // back. A tap on another row flips that row's flag; if the flag becomes true, the
                // district id and name are stored, otherwise both are set to "".
                if (districtPosition != position) {
                    districtPosition = position;
                    clickDistrict = mDistrictList.get(position);
                    clickDistrict.setSelected(!clickDistrict.isSelected());
                    city.setDistrict(clickDistrict.isSelected() ? clickDistrict.getId() : "");
                    city.setDistrictName(clickDistrict.isSelected() ? clickDistrict.getName() : "");
                    mDistrictAdapter.notifyDataSetChanged();
                }
                break;
            // Type rows have no position guard, so each tap toggles. A first tap stores the type
            // name and id, and a second tap on the same row clears both to "".
            case R.id.item_sepcial_llt:
                clickSpecial = mSpecialList.get(position);
                clickSpecial.setSelected(!clickSpecial.isSelected());
                city.setType(clickSpecial.isSelected() ? clickSpecial.getName() : "");
                city.setTypeId(clickSpecial.isSelected() ? clickSpecial.getId() : "");
                mSpecialAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    // 返回按钮的操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // The back key saves the filters and sets result 1 before super handles the key. All
            // other keys pass straight to super.
            case KeyEvent.KEYCODE_BACK:
                SharePrefUtil.save("txpcConfig", "city", city, this);
                setResult(1);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
