/*
 * Common base for the app's screens. Each instance is pushed onto ViewManager's stack in onCreate
 * and removed in onDestroy, and the InputMethodManager fetched in onCreate backs the keyboard
 * helpers. The immerseTheme variants choose a status-bar strategy by API level: Lollipop and later
 * set the window's own bar color, while KitKat makes the bar translucent and, when given a color,
 * lays a SystemBarTintManager view under it. Older versions are left unchanged. The other helpers
 * read the status-bar height and network type and start other screens.
 */
package cn.syrivo.tickets.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.syrivo.tickets.utils.SystemBarTintManager;

/**
 * Base of every screen: registers itself with ViewManager, and offers the status-bar, keyboard
 * and network helpers the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 输入法管理
     */
    protected InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so hideInput and showInput must not run before onCreate.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ViewManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // By this point the activity reports itself destroyed, so ViewManager only removes it from
        // the stack instead of finishing it again.
        ViewManager.getInstance().finishActivity(this);
    }

    /**
     * findViewById，返回值按接收的类型转换
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V $(int id) {
        // The cast is unchecked: a mismatched target type fails with ClassCastException where the
        // result is assigned, and a missing id gives null.
        return (V) findViewById(id);
    }

    /**
     * 状态栏着色为指定颜色
     */
    protected void immerseTheme(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared because a window with it set ignores the solid color
            // applied below.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Before Lollipop the window cannot color the bar itself, so a tint view of status-bar
            // height is pinned to the top of the decor view under the now translucent bar.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(colorRes);
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下（布局自己用getStatusBarHeight留出位置）
     */
    protected void immerseTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets fixed when bars show or hide.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 全屏显示图片（隐藏状态栏），须在setContentView之前调用
     */
    protected void immerseTheme_IMG() {
        // FLAG_FULLSCREEN hides the status bar entirely, whereas the immerseTheme variants only
        // tint or clear it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 状态栏高度(px)
     */
    public int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimen is not found, so callers add no padding instead of
        // failing.
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 隐藏软键盘
     */
    public void hideInput() {
        View view = getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's token is used instead. peekDecorView may
            // itself be null before the window is set up, and then nothing is hidden.
            view = getWindow().peekDecorView();
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 为当前焦点控件弹出软键盘
     */
    public void showInput() {
        View view = getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 软键盘是否正在显示：能收起说明在显示，此时重新弹出
     */
    public boolean isSHowKeyboard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only when it actually hid the keyboard, so the
        // immediate showSoftInput puts it back and the check leaves the visible state as it was.
        if (manager.hideSoftInputFromWindow(editText.getWindowToken(), 0)) {
            manager.showSoftInput(editText, 0);
            return true;
        }
        return false;
    }

    /**
     * 当前网络类型："WIFI"、移动网络的制式名（如"LTE"），无网络时为""
     */
    public String GetNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Mobile networks report their subtype, e.g. "LTE"; a null or empty subtype falls back to
        // the type name, such as "MOBILE".
        return info.getSubtypeName() == null || info.getSubtypeName().isEmpty()
                ? info.getTypeName() : info.getSubtypeName();
    }

    /**
     * 跳转到指定页面
     *
     * @param isFinish 是否关闭当前页面
     */
    public void startActivity(Class<?> cls, boolean isFinish) {
        // The new screen is launched first, and the current one is closed only afterwards when
        // isFinish is true.
        startActivity(new Intent(this, cls));
        if (isFinish) {
            finish();
        }
    }
}
