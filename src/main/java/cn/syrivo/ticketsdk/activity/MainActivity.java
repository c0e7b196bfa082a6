/*
 * Runs a bottom tab bar whose five tabs each show one fragment in main_viewpage_fragment and mark
 * that tab's icon and label as selected. onCreate binds the tab views, builds or recovers the
 * fragments, selects the dk tab, then starts the presenter, which answers through the IMainView
 * callbacks: a version result may open an update dialog once per process, and a login check either
 * opens the bookmark fragment's first page or sends the user to LoginActivity. Tab changes come
 * from taps, from sticky TabEvent posts on EventBus and from DkFragment's callback. Each path
 * hides every fragment, adds the chosen one if needed, shows it and commits in a single
 * transaction.
 */
package cn.syrivo.ticketsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseActivity;
import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.bean.AppVersion;
import cn.syrivo.ticketsdk.custom.CustomDialog;
import cn.syrivo.ticketsdk.event.TabEvent;
import cn.syrivo.ticketsdk.fragment.impl.BookMarkFragment;
import cn.syrivo.ticketsdk.fragment.impl.CinemaFragment;
import cn.syrivo.ticketsdk.fragment.impl.DkFragment;
import cn.syrivo.ticketsdk.fragment.impl.DkFragment_New;
import cn.syrivo.ticketsdk.fragment.impl.MineFragment;
import cn.syrivo.ticketsdk.fragment.impl.ModelClassFragment;
import cn.syrivo.ticketsdk.fragment.impl.MovieFragmentNew;
import cn.syrivo.ticketsdk.presenter.IMainPresenter;
import cn.syrivo.ticketsdk.presenter.impl.MainPresenterImpl;
import cn.syrivo.ticketsdk.utils.ActivityUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.TXPCDownLoadManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as DkFragment's navigation listener, so both drive the same
 * tab and fragment state.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, IMainView, DkFragment.GoToActivityListener {

    /**
     * Each tab has a container that takes clicks, plus an icon and a label whose selected flag
     * marks the current tab.
     */
    LinearLayout main_cinema_llt, main_bookmark_llt, main_dk_llt, main_mine_llt, main_model_llt;
    ImageView main_cinema_iv, main_bookmark_iv, main_dk_iv, main_mine_iv, main_model_iv;
    TextView main_cinema_tv, main_bookmark_tv, main_dk_tv, main_mine_tv, main_model_tv;
    private IMainPresenter presenter;
    /**
     * Time in ms of the last back press that showed the exit prompt. It starts at 0, so the first
     * back press always prompts.
     */
    private long lastClickTime;
    private Context context;
    private DkFragment_New dkFragment;
    private MineFragment mineFragment;
    private BookMarkFragment bookMarkFragment;
    private CinemaFragment cinemaFragment;
    private MovieFragmentNew movieFragmentNew;
    private ModelClassFragment modelClassFragment;
    /**
     * Holds the five tab fragments in tab order dk, model, cinema, bookmark, mine, which matches
     * their tags "0" to "4".
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    protected CustomDialog customDialog;
    TXPCDownLoadManager download;
    /**
     * Main-thread handler that reposts the notice runnable until the layout has been measured.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between those reposts.
     */
    private int detchTime = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        immerseTheme(R.color.selected_color);
        context = this;

        main_cinema_llt = (LinearLayout) $(R.id.main_cinema_llt);
        main_bookmark_llt = (LinearLayout) $(R.id.main_bookmark_llt);
        main_dk_llt = (LinearLayout) $(R.id.main_dk_llt);
        main_mine_llt = (LinearLayout) $(R.id.main_mine_llt);
        main_model_llt = (LinearLayout) $(R.id.main_model_llt);
        
        main_cinema_iv = (ImageView) $(R.id.main_cinema_iv);
        main_bookmark_iv = (ImageView) $(R.id.main_bookmark_iv);
        main_dk_iv = (ImageView) $(R.id.main_dk_iv);
        main_mine_iv = (ImageView) $(R.id.main_mine_iv);
        main_model_iv = (ImageView) $(R.id.main_model_iv);

        main_cinema_tv = (TextView) $(R.id.main_cinema_tv);
        main_bookmark_tv = (TextView) $(R.id.main_bookmark_tv);
        main_dk_tv = (TextView) $(R.id.main_dk_tv);
        main_mine_tv = (TextView) $(R.id.main_mine_tv);
        main_model_tv = (TextView) $(R.id.main_model_tv);

        main_cinema_llt.setOnClickListener(this);
        main_bookmark_llt.setOnClickListener(this);
        main_dk_llt.setOnClickListener(this);
        main_mine_llt.setOnClickListener(this);
        main_model_llt.setOnClickListener(this);

        // Fragments must exist before any tab is touched. clickDk only marks the dk tab, which
        // matches the one fragment that initFragment adds.
        initFragment();
        clickDk();

        // EventBus registration happens inside initData, after the fragments exist. A sticky
        // TabEvent is delivered at registration, and its handler hides and shows those fragments.
        initData();

        customDialog = new CustomDialog(this);

        //公告
        showNotice((Activity) context);
    }

    /**
     * Builds a popup holding a notice image and a close button. It waits on mHandler until ll_main
     * has a nonzero size, then loads the image with Glide; the popup is shown only once the bitmap
     * arrives.
     */
    private void showNotice(final Activity activity) {

        View view_p = LayoutInflater.from(activity).inflate(R.layout.pop_notice, null);
        LinearLayout ll_close = (LinearLayout) view_p.findViewById(R.id.ll_close);
        final ImageView imageView = (ImageView) view_p.findViewById(R.id.img_notice);
        final PopupWindow popupWindow = new PopupWindow(view_p, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older platform versions setOutsideTouchable only takes effect when a background is
        // set, so this lets a tap outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Whether the popup closes by the close button, an outside tap or back, this undoes the
        // dim applied when it was shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackGroundAlpha(1f);
            }
        });
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Polls every detchTime ms. While ll_main is missing, or its width or height is 0, the
        // runnable reposts itself; if the first layout pass finishes after three checks, the image
        // load starts on the fourth.
        final Runnable showPopWindowRunnable = new Runnable() {
            @Override
            public void run() {
                View view =  findViewById(R.id.ll_main);
                if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                    mHandler.postDelayed(this, detchTime);
                } else {
                    // The image address comes from the ticketsdk.notice system property, with a
                    // built-in default when the property is unset.
                    Glide.with(activity).load(System.getProperty("ticketsdk.notice", "http://notice-cdn.example/others/1632793649349.jpg")).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                            int tempHeight = resource.getHeight();
                            // Caps the popup at 70% of the decor view height. With a 2000-pixel
                            // decor view, a 1600-pixel image gives a 1400-pixel popup, while a
                            // 1200-pixel image leaves the height as wrap_content.
                            if (tempHeight > activity.getWindow().getDecorView().getHeight() * 0.7) {
                                popupWindow.setHeight((int) (activity.getWindow().getDecorView().getHeight() * 0.7));//这里可以自由设置popwindow高
                            }
                            // The window is dimmed only once the popup shows; it stays dimmed
                            // until the popup is dismissed.
                            setBackGroundAlpha(0.5f);
                            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                    });

                    // Drops any still-queued copy of this runnable so polling ends once the load
                    // has started.
                    mHandler.removeCallbacks(this);
                }
            }
        };
        mHandler.post(showPopWindowRunnable);
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it behind the popup and 1 restores it.
     */
    private void setBackGroundAlpha(float bgAlpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /**
     * Creates or recovers one fragment per tab under tags "0" to "4". Every later add in onClick,
     * receiveEventBus and goToModelClassActivity uses those same tags, so a restore can find them.
     */
    private void initFragment() {

        // After a restore the fragment manager already holds the tabs it had under their tags;
        // those are kept instead of new ones beside them.
        FragmentManager fm = getSupportFragmentManager();
        // The movie fragment is always created fresh, with no tag lookup, and is not added here.
        movieFragmentNew = new MovieFragmentNew();
        cinemaFragment = fm.findFragmentByTag("2") != null ? (CinemaFragment) fm.findFragmentByTag("2") : new CinemaFragment();
        modelClassFragment = fm.findFragmentByTag("1") != null ? (ModelClassFragment) fm.findFragmentByTag("1") : new ModelClassFragment();
        bookMarkFragment = fm.findFragmentByTag("3") != null ? (BookMarkFragment) fm.findFragmentByTag("3") : new BookMarkFragment();
        dkFragment = fm.findFragmentByTag("0") != null ? (DkFragment_New) fm.findFragmentByTag("0") : new DkFragment_New();
        mineFragment = fm.findFragmentByTag("4") != null ? (MineFragment) fm.findFragmentByTag("4") : new MineFragment();

        fragmentList.add(dkFragment);
        fragmentList.add(modelClassFragment);
        fragmentList.add(cinemaFragment);
        fragmentList.add(bookMarkFragment);
        fragmentList.add(mineFragment);

        // Only the dk tab is added up front, unless restored. The other tabs are added lazily on
        // their first selection, guarded by isAdded().
        if (!dkFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_viewpage_fragment, dkFragment, "0")
                    .commit();
        }
    }

    /**
     * The presenter is created before the version request is sent; the answer comes back through
     * updateVersion or onFail.
     */
    private void initData() {
        presenter = new MainPresenterImpl(this);
        download = new TXPCDownLoadManager(this);
        presenter.getAppVersion(getAppVersionCode(this), getAppVersionName(this));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // A finished MainActivity must not go on receiving tab events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns the app's version name.
     *
     * @param context
     * @return versionName
     */
    public static String getAppVersionName(Context context) {
        // Returns "" when the package lookup throws or the version name is null or empty.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the app's version code.
     *
     * @param context
     * @return versionCode
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 if the package lookup throws.
        int versioncode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    @Override
    public void onClick(View v) {
        unClickActivity();
        unClickDk();
        unClickMine();
        unClickCinema();
        unClickModelClass();

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction
                .hide(movieFragmentNew)
                .hide(cinemaFragment)
                .hide(bookMarkFragment)
                .hide(dkFragment)
                .hide(mineFragment)
                .hide(modelClassFragment);

        switch (v.getId()) {
            case R.id.main_dk_llt:
                clickDk();
                // Adding a fragment instance that is already added throws, so the add happens only
                // on first selection or when the fragment was not restored.
                if (!dkFragment.isAdded()) {
                    beginTransaction.add(R.id.main_viewpage_fragment, dkFragment, "0");
                }
                beginTransaction.show(dkFragment);
                break;
            case R.id.main_model_llt:
                clickModelClass();
                if (!modelClassFragment.isAdded()) {
                    beginTransaction.add(R.id.main_viewpage_fragment, modelClassFragment, "1");
                }
                beginTransaction.show(modelClassFragment);
                break;
            case R.id.main_cinema_llt:
                clickCinema();
                if (!cinemaFragment.isAdded()) {
                    beginTransaction.add(R.id.main_viewpage_fragment, cinemaFragment, "2");
                }
                beginTransaction.show(cinemaFragment);
                break;
            case R.id.main_bookmark_llt:
                clickActivity();
                if (!bookMarkFragment.isAdded()) {
                    beginTransaction.add(R.id.main_viewpage_fragment, bookMarkFragment, "3");
                }
                beginTransaction.show(bookMarkFragment);
                // Opening the bookmark tab starts a login check. Success shows its first page, and
                // failure leads to goToLogin.
                presenter.checkUserIsLogin(ConstansUtil.mUser, ConstansUtil.mToken);
                break;
            case R.id.main_mine_llt:
                clickMine();
                if (!mineFragment.isAdded()) {
                    beginTransaction.add(R.id.main_viewpage_fragment, mineFragment, "4");
                }
                beginTransaction.show(mineFragment);
                break;
            default:
                break;
        }
        // A single commit applies the hides, the add and the show together.
        beginTransaction.commit();
    }


    /**
     * Because the subscription is sticky, a TabEvent posted before registration is still delivered
     * when initData registers, on the main thread. Only the BOOKMARK index selects a tab; any
     * other index leaves every tab unmarked and every fragment hidden.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveEventBus(TabEvent event) {
        unClickActivity();
        unClickDk();
        unClickMine();
        unClickCinema();
        unClickModelClass();

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction
                .hide(movieFragmentNew)
                .hide(cinemaFragment)
                .hide(bookMarkFragment)
                .hide(dkFragment)
                .hide(mineFragment)
                .hide(modelClassFragment);

        switch (event.getIndex()) {
            case ConstansUtil.MainIndex.BOOKMARK:
                clickActivity();
                if (!bookMarkFragment.isAdded()) {
                    beginTransaction.add(R.id.main_viewpage_fragment, bookMarkFragment, "3");
                }
                beginTransaction.show(bookMarkFragment);
                // When the event carries a plan id, the login check passes it on, so success opens
                // the first page through checkUserIsLoginedSuccess(planId).
                if (TextUtils.isEmpty(event.getPlanId())) {
                    presenter.checkUserIsLogin(ConstansUtil.mUser, ConstansUtil.mToken);
                } else {
                    presenter.checkUserIsLogin(ConstansUtil.mUser, ConstansUtil.mToken, event.getPlanId());
                }
                break;
        }
        beginTransaction.commit();
    }

    /**
     * Clears the stored login, then opens LoginActivity for a result under
     * MAIN_BOOKMARK_REQUEST_CODE. onActivityResult reacts to that code whatever the result is.
     */
    private void goToLogin() {
        ConstansUtil.userLogout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity", true);
        startActivityForResult(intent, ConstansUtil.MAIN_BOOKMARK_REQUEST_CODE);
    }

    /**
     * The click and unClick helpers set or clear the selected flag on one tab's icon and label.
     * The null checks skip views that were not bound.
     */
    private void clickDk() {
        if (main_dk_iv != null) {
            main_dk_iv.setSelected(true);
        }
        if (main_dk_tv != null) {
            main_dk_tv.setSelected(true);
        }
    }

    private void clickCinema() {
        if (main_cinema_iv != null) {
            main_cinema_iv.setSelected(true);
        }
        if (main_cinema_tv != null) {
            main_cinema_tv.setSelected(true);
        }
    }

    private void clickActivity() {
        if (main_bookmark_iv != null) {
            main_bookmark_iv.setSelected(true);
        }
        if (main_bookmark_tv != null) {
            main_bookmark_tv.setSelected(true);
        }
    }

    private void clickMine() {
        if (main_mine_iv != null) {
            main_mine_iv.setSelected(true);
        }
        if (main_mine_tv != null) {
            main_mine_tv.setSelected(true);
        }
    }

    private void clickModelClass() {
        if (main_model_iv != null) {
            main_model_iv.setSelected(true);
        }
        if (main_model_tv != null) {
            main_model_tv.setSelected(true);
        }
    }

    private void unClickCinema() {
        if (main_cinema_iv != null) {
            main_cinema_iv.setSelected(false);
        }
        if (main_cinema_tv != null) {
            main_cinema_tv.setSelected(false);
        }
    }

    private void unClickModelClass() {
        if (main_model_iv != null) {
            main_model_iv.setSelected(false);
        }
        if (main_model_tv != null) {
            main_model_tv.setSelected(false);
        }
    }

    private void unClickActivity() {
        if (main_bookmark_iv != null) {
            main_bookmark_iv.setSelected(false);
        }
        if (main_bookmark_tv != null) {
            main_bookmark_tv.setSelected(false);
        }
    }

    private void unClickDk() {
        if (main_dk_iv != null) {
            main_dk_iv.setSelected(false);
        }
        if (main_dk_tv != null) {
            main_dk_tv.setSelected(false);
        }
    }


    private void unClickMine() {
        if (main_mine_iv != null) {
            main_mine_iv.setSelected(false);
        }
        if (main_mine_tv != null) {
            main_mine_tv.setSelected(false);
        }
    }

    /**
     * Clears every tab's mark. goToModelClassActivity uses it, while onClick and receiveEventBus
     * inline the same five calls.
     */
    private void resetClick() {
        unClickActivity();
        unClickDk();
        unClickMine();
        unClickCinema();
        unClickModelClass();
    }

    /**
     * Static, so the flag lasts for the whole process: the update dialog shows at most once, even
     * if MainActivity is recreated.
     */
    private static boolean isFirstOpen = true;
    @Override
    public void updateVersion(AppVersion appVersion) {
        if(isFirstOpen) {
            showUpdateVersionDialog(appVersion);
        }
    }
    
    @Override
    public void onFail(String errMsg) {

    }

    @Override
    public void checkUserIsLoginedSuccess() {
        // Passes an empty plan id, where the planId overload passes the one carried by the
        // TabEvent.
        bookMarkFragment.showFirstPage("");
    }

    @Override
    public void checkUserIsLoginedSuccess(String planId) {
        bookMarkFragment.showFirstPage(planId);
    }
    
    @Override
    public void checkUserIsLoginedFail() {
        goToLogin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exit, and the default back handling is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // Two back presses within 2000 ms quit. A press at t=10000 after one at t=9000 (1000 ms
        // apart) finishes the activity and ends the process with System.exit. A press 2500 ms
        // after the last prompt shows the prompt again and restarts the window.
        if ((System.currentTimeMillis() - lastClickTime) > 2000) {
            ToastUtils.showShortToast("再按一次退出程序");
            lastClickTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void showUpdateVersionDialog(final AppVersion appVersion) {
        // Marks the dialog as shown before building it, so later version results in this process
        // are ignored.
        isFirstOpen = false;
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_update_version, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        // Back and outside taps cannot close the dialog. The submit button opens the update
        // address but does not dismiss it.
        builder.setCancelable(false);

        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_update_version_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_update_version_message);

        TextView submit = (TextView) layout.findViewById(R.id.alert_dialog_update_version_submit);
        TextView cancel = (TextView) layout.findViewById(R.id.alert_dialog_update_version_cancel);

        title.setText(appVersion.getUpdate_title());
        message.setText(appVersion.getUpdate_log());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goToUrl(MainActivity.this, appVersion.getUpdate_address());

            }
        });

        // Only is_forced_update equal to "0" keeps a cancel button that dismisses. Any other
        // value, including null, hides cancel, and the dialog then stays up.
        if (TextUtils.equals(appVersion.getIs_forced_update(), "0")) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
        } else {
            cancel.setVisibility(View.GONE);
        }
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the login started by goToLogin resets the bookmark fragment whatever
        // resultCode is. Every other request is forwarded to the bookmark fragment.
        if (requestCode == ConstansUtil.MAIN_BOOKMARK_REQUEST_CODE) {
            bookMarkFragment.setExchangeFragment();
        } else {
            bookMarkFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void goToModelClassActivity() {
        resetClick();
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction
                .hide(movieFragmentNew)
                .hide(cinemaFragment)
                .hide(bookMarkFragment)
                .hide(dkFragment)
                .hide(mineFragment)
                .hide(modelClassFragment);
        clickModelClass();
        if (!modelClassFragment.isAdded()) {
            beginTransaction.add(R.id.main_viewpage_fragment, modelClassFragment, "1");
        }
        beginTransaction.show(modelClassFragment);
        beginTransaction.commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent receives only touches that no view consumed; these are
        // passed to the cinema fragment before the default handling.
        cinemaFragment.onTouchEvent(event, this);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, before any view sees it, hides the keyboard when the focused
        // EditText lies away from the touch. The event is still dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds, with edges counting as outside. For an EditText at (40, 300) sized 200x60, a touch
     * at (100, 330) returns false, and one at (100, 400) returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
