/*
 * Base activity for screens with a three-part title bar (left back area, middle title, right
 * action) and two dialogs that are created in onCreate and dismissed in onDestroy. Subclasses call
 * an initTitle overload after setContentView. Every overload ends in the five-argument String
 * version, which finds the title views by id and wires their clicks. A left click runs the
 * overridable backPrefixActivity hook and, when asked, finishes the activity. A right click runs
 * the abstract goToNextActivity. A touch-down that reaches the activity itself hides the soft
 * keyboard.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseActivity;
import cn.syrivo.tickets.base.ViewManager;
import cn.syrivo.tickets.utils.SystemBarTintManager;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.custom.CustomDialog;
import cn.syrivo.ticketsdk.custom.LoadingDialog;

public abstract class ParentActivity extends BaseActivity {
    /**
     * 标题左侧文字
     */
    public static final String PRIFEX_KEY = "prifex";
    /**
     * 标题文字
     */
    public static final String MIDDLE_KEY = "middle";
    /**
     * 是否关闭两遍
     */
    public static final String TWO_CLOSE_KEY = "two_close";
    /**
     * 如果标题左侧为返回，则需要添加此标识
     **/
    public static final String IS_PRIFEX_KEY = "is_prifex_activity";
    /**
     * 自定义的对话框
     */
    protected CustomDialog customDialog;

    protected LoadingDialog loadingDialog;

    /**
     * 标题上的控件组合
     */
    private LinearLayout mPrifexLayout;
    /**
     * These title views are assigned only inside the five-argument initTitle, so they stay null
     * until some initTitle overload has run.
     */
    private TextView mPrifex;
    private TextView mMiddle;
    private LinearLayout mNextLayout;
    private TextView mNext;
    private ImageView mNextImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customDialog = new CustomDialog(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is removed from the ViewManager before its dialogs are dismissed. The null
        // checks keep dismissal from failing if a dialog was never created.
        ViewManager.getInstance().finishActivity(this);
        if (customDialog != null)
            customDialog.dismiss();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * 初始化标题
     *
     * @param intent     设置跳转控制
     * @param middleText 标题中间文字
     * @param nextText   标题右侧文字
     */
    public void initTitle(Intent intent, String middleText, String nextText) {
        if (intent == null) {
            // A null intent passes an empty left text, so the back area is hidden. The -1 hides
            // the right image, and isCloseTwo defaults to true.
            initTitle("", middleText, nextText, -1, true);
            return;
        } else {
            // The left text comes from the PRIFEX_KEY extra. If the caller did not put it,
            // getStringExtra gives null and the back area is hidden, just as for an empty string.
            String prifexText = intent.getStringExtra(PRIFEX_KEY);
            initTitle(prifexText, middleText, nextText, true);
        }
    }

    /**
     * 设置4.4以上沉浸式效果
     */
    protected void initState() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on, so older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 初始化标题
     *
     * @param intent
     * @param middleText
     * @param nextText
     * @param isCloseTwo
     */
    public void initTitle(Intent intent, String middleText, String nextText, boolean isCloseTwo) {
        if (intent == null) {
            initTitle("", middleText, nextText, -1, isCloseTwo);
            return;
        } else {
            String prifexText = intent.getStringExtra(PRIFEX_KEY);
            initTitle(prifexText, middleText, nextText, isCloseTwo);
        }
    }

    /**
     * 初始化标题
     *
     * @param intent
     * @param middleText
     * @param nextText
     * @param right_res
     * @param isCloseTwo
     */
    public void initTitle(Intent intent, String middleText, String nextText, int right_res, boolean isCloseTwo) {
        if (intent == null) {
            initTitle("", middleText, nextText, right_res, isCloseTwo);
            return;
        } else {
            String prifexText = intent.getStringExtra(PRIFEX_KEY);
            initTitle(prifexText, middleText, nextText, right_res, isCloseTwo);
        }
    }

    /**
     * 布局中添加的返回标题栏
     */
    public void initTitle(String prifexText, String middleText, String nextText) {
        initTitle(prifexText, middleText, nextText, -1, true);
    }

    public void initTitle(String prifexText, String middleText, String nextText, boolean isCloseTwo) {
        initTitle(prifexText, middleText, nextText, -1, isCloseTwo);
    }

    /**
     * Must run after setContentView, since every view here comes from findViewById on the current
     * layout. An id missing from the layout yields null and fails on first use.
     */
    public void initTitle(String prifexText, String middleText, String nextText, int right_res, final boolean isCloseTwo) {
        mPrifexLayout = (LinearLayout) findViewById(R.id.base_back_layout);
        mPrifex = (TextView) findViewById(R.id.base_back_view_name);
        /**
         * 左侧控件
         */
        if (!TextUtils.isEmpty(prifexText)) {
            // The back area is shown, and its click wired, only for non-empty text. For an empty
            // or null text it is GONE and gets no listener.
            mPrifexLayout.setVisibility(View.VISIBLE);
            mPrifexLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hook runs before finish. With isCloseTwo false the click only calls the
                    // hook, which does nothing unless a subclass overrides it.
                    backPrefixActivity();
                    if (isCloseTwo) {
                        finish();
                        hideInput();
                    }
                }
            });
            mPrifex.setText(prifexText);
        } else {
            mPrifexLayout.setVisibility(View.GONE);
        }
        /**
         * 中间控件
         */
        mMiddle = (TextView) findViewById(R.id.title_title);
        // A null middle text keeps whatever the layout already shows, while an empty string clears
        // it.
        if (middleText != null) {
            mMiddle.setText(middleText);
        }
        /**
         * 右侧控件
         */
        mNextLayout = (LinearLayout) findViewById(R.id.base_city_layout);
        mNext = (TextView) findViewById(R.id.base_movie_city_text);
        mNextImg = (ImageView) findViewById(R.id.base_right_img);
        // -1 marks "no image" and hides the image. Any other value is set as the drawable without
        // changing its visibility.
        if (right_res != -1) {
            mNextImg.setImageResource(right_res);
        } else {
            mNextImg.setVisibility(View.GONE);
        }
        // Unlike the left side this checks only for null, so an empty string still shows the right
        // area and makes it clickable.
        if (nextText != null) {
            mNextLayout.setVisibility(View.VISIBLE);
            mNext.setText(nextText);
            mNextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextActivity();
                    hideInput();
                }
            });
        } else {
            mNextLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Relies on mMiddle, which only initTitle assigns, so this must be called after initTitle. The
     * size goes to TextView.setTextSize, which treats it as scaled pixels.
     */
    public void setTitle(String titleText, float titleSize) {
        mMiddle.setText(titleText);
        mMiddle.setTextSize(titleSize);
    }

    public void backPrefixActivity() {
        // 点击标题左侧时调用，子类可重写

    }

    /**
     * 点击下一步
     */
    public abstract void goToNextActivity();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent receives only touches that no view consumed. Tapping blank space
        // on touch-down therefore hides the keyboard of the focused view, and the token check
        // avoids passing a null token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    public void showBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On KitKat and later the status bar is made translucent, and SystemBarTintManager
            // tints both status and navigation bars with R.color.selected_color.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.selected_color);
        }
    }
}
