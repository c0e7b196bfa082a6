/*
 * Displays one web page in an Html5Webview, taking the page address from the WEB_URL extra and the
 * title bar text from the TITLE extra.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.custom.web.Html5Webview;

public class WebActivity extends ParentActivity {

    /**
     * Extra keys a launching intent fills in: the address to load and the title text.
     */
    public static final String WEB_URL = "web_url";
    public static final String TITLE = "title";

    private Html5Webview web_web_view;
    private String url;
    private Intent intent;
    private TextView title_title;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        intent = getIntent();
        // Tints the status area with the selected colour before the views are set up.
        immerseTheme(R.color.selected_color);
        initView();
    }

    private void initView() {
        title = intent.getStringExtra(TITLE);
        initTitle(intent, title, null);
        web_web_view = (Html5Webview) findViewById(R.id.web_web_view);
        title_title = (TextView) findViewById(R.id.title_title);

        url = intent.getStringExtra(WEB_URL);
        web_web_view.loadUrl(url);
        // JavaScript, file access and automatic image loading are turned on, and pages are laid
        // out with a wide viewport zoomed out to fit, with UTF-8 as the default text encoding.
        WebSettings settings = web_web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        web_web_view.requestFocus();
    }

    @Override
    public void goToNextActivity() {

    }
}
