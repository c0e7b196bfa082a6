/*
 * Runs the splash screen: onCreate binds the ad image and skip text, loads the saved city (falling
 * back to 上海市/310100), starts the location manager, then asks the presenter for ads. The presenter
 * answers through showAd or showErrorToast, and both feed setAdList. setAdList shows the first ad,
 * reveals the skip text and starts a one-second countdown on the shared handler. Either the
 * countdown or a skip tap opens MainActivity; the shared isLeave flag makes sure only the first of
 * them does. onDestroy cancels the timer and removes the countdown runnable so neither fires after
 * the screen is gone.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseActivity;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.ISplashView;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.adapter.SplashAdater;
import cn.syrivo.ticketsdk.bean.AdBean;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.response.RepAdBean;
import cn.syrivo.ticketsdk.presenter.ISplashPresenter;
import cn.syrivo.ticketsdk.presenter.impl.SplashPresenterImpl;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.BaiDuLBSManager;
import cn.syrivo.ticketsdk.view.LockableViewPager;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * SplashActivity
 * 启动页
 * 1、在这里做了一些初始化的操作，如初始化城市信息，获取定位信息（并不能保证获取到），初始化Presenter，然后获取广告信息
 * 2、开始页面的展示
 * 3、页面结束后转到主页面activity
 **/
public class SplashActivity extends BaseActivity implements ISplashView, View.OnClickListener {
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; the
     * countdown runnable mTimer reposts itself through it.
     */
    private Handler handler = new Handler();
    private List<String> actionUrls;
    private SplashAdater adapter;
    private BaiDuLBSManager baiDuLBSManager;
    private CityEntity city;
    private int currentItem;
    private List<View> views;
    private LockableViewPager mSplashViewPager;
    private LinearLayout dotLayout;
    private ISplashPresenter mISplashPresenter;
    private ImageView mSplashLlt;
    private ImageView splash;
    private List<AdBean> mAdList;
    private View view;
    /**
     * Set by whichever of the skip click or the countdown opens MainActivity first, so the other
     * path does nothing.
     */
    private boolean isLeave = false;
    /**
     * 跳过文字
     */
    private TextView mSkip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immerseTheme_IMG();
        setContentView(R.layout.activity_splash);
        // Views must be bound before the presenter starts, because setAdList touches mSplashLlt
        // and mSkip.
        initView();
        initLocation();
        // The presenter has to exist before initData, which calls getAd on it.
        mISplashPresenter = new SplashPresenterImpl(this);
        initData();
    }

    /**
     * findViewById，用户相应的Listener
     */
    private void initView() {
        mSplashLlt = (ImageView) findViewById(R.id.splash__llt);
        mSkip = (TextView) findViewById(R.id.activity_splash__skip);
        mSkip.setOnClickListener(this);

    }

    /**
     * 设置状态栏颜色(api >= 21)
     */
    public void setWindowStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // Lets the layout draw under the status bar while keeping stable insets; with the
            // transparent colour below, the splash image shows through.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 处理状态栏
     *
     */
    private void dealStatusBar(View view) {
        // On API 19 and above, sets the given view's height to the status bar height so it fills
        // the bar area.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = statusBarHeight;
            view.setLayoutParams(lp);
        }
    }

    private void initData() {
        mISplashPresenter.getAd();
    }

    /**
     * 获取位置信息和初始化城市信息等
     */
    private void initLocation() {
        /*
          初始化城市
         */
        city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", this);
        // With nothing saved, Shanghai becomes the default city, so the listener below always has
        // a non-null city to update.
        if (city == null) {
            city = new CityEntity();
            city.setCityName("上海市");
            city.setCityId("310100");
        }
        Log.d("city", city.toString());
        //初始化定位信息
        baiDuLBSManager = new BaiDuLBSManager(SplashActivity.this);
        baiDuLBSManager.setListener(new BaiDuLBSManager.OnGetCityListener() {
            @Override
            public void getCity(BaiDuLBSManager.BaiDuCity baiduCity) {
                city.setCityLocName(baiduCity.getCity());
                // The open-location flag is true only when a located name exists and differs from
                // the saved city, e.g. saved 上海市 with located 北京市 gives true, while located 上海市 or
                // an empty name gives false.
                city.setOpenLocation(!TextUtils.isEmpty(city.getCityLocName()) && !city.getCityName().equals(city.getCityLocName()));
                city.setLat(baiduCity.getLatitude() + "");
                city.setLon(baiduCity.getLongitude() + "");
                // Writes the updated city back under the same preference key it was read from, so
                // later screens see the located name and coordinates.
                SharePrefUtil.save("txpcConfig", "city", city, SplashActivity.this);
            }
        });
        baiDuLBSManager.start();
    }

    /*
   判断/获得那一个方位服务提供者
   @param locationManager
    */
    private String judgeProvider(LocationManager locationManager) {
        List<String> prodiverlist = locationManager.getProviders(true);
        // The network provider is preferred over GPS; null comes back when neither is enabled.
        if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        } else {
            return null;
        }
    }

    private String getCity(double lat_num, double lon_num) {
        String str = "";
        Geocoder gc = new Geocoder(this, Locale.getDefault());
        List<Address> locationList = null;

        // The lookup asks for at most one result; an IOException returns the empty string.
        try {
            locationList = gc.getFromLocation(lat_num, lon_num, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return str;
        }

        if (locationList != null && locationList.size() > 0) {
            Address address = locationList.get(0);//得到Address实例
            Log.e("str", address.toString());
            // Only the administrative area (province level) of the first match is returned, and it
            // stays empty when there are no matches.
            str = address.getAdminArea();
        }
        return str;
    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void hideProgressDialog() {

    }


    /**
     * 初始化第一个点
     */
    private void initFirstDot() {
        // Resets every dot to gray; only the first call, while isFirst is still set, also whitens
        // dot 0.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setBackgroundResource(R.drawable.circle_gray);
        }
        if (isFirst) {
            isFirst = false;
            dotLayout.getChildAt(0).setBackgroundResource(R.drawable.circle_white);
        }
    }

    /***
     * 设置监听事件
     */
    private void initListener() {
        mSplashViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initFirstDot();
                // The selected page's dot is whitened after the reset, so exactly one dot is
                // white; the dot layout must have a child for every page index.
                dotLayout.getChildAt(position).setBackgroundResource(R.drawable.circle_white);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void showErrorToast(String errorMsg) {
        // A failed ad request still goes through setAdList with no list, so the splash counts down
        // and moves on without an ad image.
        setAdList(null);
    }

    @Override
    public void showAd(RepAdBean bean) {
        setAdList(bean.getList());
    }

    /**
     * 设置广告
     *
     * @param list 广告信息
     */
    private void setAdList(List<AdBean> list) {
        // A reply that lands after the user left starts nothing.
        if (isDestroyed()) {
            return;
        }
        mAdList = list;
        if (mAdList != null && mAdList.size() > 0) {
            Glide.with(this).load(mAdList.get(0).getImg()).into(mSplashLlt);
            // The image becomes clickable only when the first ad has an id, because openAdActivity
            // uses that id as the URL.
            if (mAdList.get(0).getId() != null) {
                mSplashLlt.setOnClickListener(this);
            }
        }
        mSkip.setVisibility(View.VISIBLE);
        // Runs for both an empty and a non-empty ad list, so the countdown always starts once a
        // reply arrives.
        startCountDownTime();
    }

    private boolean isFirst = true;

    /**
     * 添加点
     */
    private void addDot() {
        for (int i = 0; i < views.size(); i++) {
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first dot gets no margin and each later one a 10-pixel left margin; the first
            // dot is then whitened as the selected one.
            if (i < 1) {
                pointParams.setMargins(0, 0, 0, 0);
            } else {
                pointParams.setMargins(10, 0, 0, 0);
            }
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(pointParams);
            iv.setBackgroundResource(R.drawable.circle_gray);
            dotLayout.addView(iv);
        }
        if (views.size() > 0)
            dotLayout.getChildAt(0).setBackgroundResource(R.drawable.circle_white);
    }

    private View getPageView(String imagePath) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(imagePath).into(imageView);
        return imageView;
    }

    /**
     * Would open MainActivity when it finishes after 3000 ms; onDestroy cancels it together with
     * the handler runnable.
     */
    CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            startActivity(MainActivity.class, true);

        }
    };


    @Override
    protected void onDestroy() {
        // The countdown must not open the main screen once the user has left.
        timer.cancel();
        handler.removeCallbacks(mTimer);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_splash__skip:
                // Skip only proceeds when AppUtils.isFastDoubleClick does not report a repeated
                // tap, and only if the countdown has not already left.
                if (!AppUtils.isFastDoubleClick()) {
                    if (!isLeave) {
                        isLeave = true;
                        startActivity(MainActivity.class, true);
                    }
                }
                break;
            default:
                // Apart from the skip text, the only view given this listener is the ad image, so
                // any other id means the ad was tapped.
                openAdActivity();
                break;
        }
    }

    /**
     * 开始倒计时跳过
     */
    Runnable mTimer;

    private void startCountDownTime() {
        // The counter starts at 6 and the first run is posted at once, so the text reads 跳过 5, 4,
        // 3, 2, 1 one second apart. The sixth run, about 5 s in, reaches 0 and opens MainActivity.
        mTimer = new Runnable() {
            /**
             * 计算当前的跳过秒数
             */
            int currentDelayTime = 5 + 1;

            @Override
            public void run() {
                currentDelayTime--;
                if (currentDelayTime <= 0) {
                    if (!isLeave) {
                        isLeave = true;
                        startActivity(MainActivity.class, true);
                    }
                } else {
                    handler.postDelayed(mTimer, 1000);
                    mSkip.setText("跳过 " + currentDelayTime);
                }
            }
        };
        handler.post(mTimer);
    }

    //获取网址
    private void openAdActivity() {
        // The first ad's id is treated as a URL and opened with a VIEW intent; an empty id does
        // nothing.
        String url = mAdList.get(0).getId();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            try {
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                // Failures such as a URL no installed app can handle (ActivityNotFoundException)
                // are caught here, so a bad ad link never crashes the splash.
                e.printStackTrace();
            }
        }
    }
}
