package cn.syrivo.ticketsdk.custom.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the H5 pages of WebActivity and ExchangeContent: DOM storage on, and pages (and their
 * redirects) load inside the view. The callers set JavaScript and the other settings themselves.
 */
public class Html5Webview extends WebView {

    public Html5Webview(Context context) {
        super(context);
        init();
    }

    public Html5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Html5Webview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Lets pages use localStorage and sessionStorage.
        getSettings().setDomStorageEnabled(true);
        // With a plain client, links and redirects stay in this view instead of going to another
        // app. Setting another client later replaces this.
        setWebViewClient(new WebViewClient());
    }
}
