/*
 * Shows a web page passed in the intent's "url" extra under a toolbar titled by the "title" extra.
 * onCreate sets the layout and then calls initData, which reads both extras before setupToolbar
 * and setupWebView use them. setupWebView builds the WebView in code, adds it to the container
 * with a centered spinner, and loads the page. Its WebViewClient reloads each started page with an
 * app id query parameter, and adds the signed-in user's id and session token when the page is on
 * the opened url's host. The back key walks the page history, and activity results go to the
 * chrome client.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.CustomChromeClient;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ModuleRegistry;

/**
 * 自定义页面
 */

public class CustomPageActivity extends BaseActivity {
    private Context context;
    private WebView webView;
    private String url;
    private String title;

    private CustomChromeClient chromeClient;

    /**
     * Must run after setContentView, because setupToolbar and setupWebView look up views in the
     * layout and read the url and title set here.
     */
    private void initData() {
        context = this;
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        setupToolbar();
        setupWebView();
    }

    private void setupWebView(){
        FrameLayout llWebView = (FrameLayout) this.findViewById(R.id.webview_container);
        final ProgressBar progressBar = new ProgressBar(context);
        // The spinner is centered in the container and added after the WebView, so it draws on top
        // of the page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBar.setLayoutParams(params);
        webView = new WebView(context);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        llWebView.addView(webView);
        llWebView.addView(progressBar);
        // onPageStarted below may restart a load with a rewritten url, and onPageFinished hides
        // the spinner.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!url.equals("about:blank") && !url.contains("maxleap_appid")) {
                    String target;
                    if (url.contains("?")) {
                        target = url.concat("&maxleap_appid=").concat(context.getString(R.string.app_id));
                    } else {
                        target = url.concat("?maxleap_appid=").concat(context.getString(R.string.app_id));
                    }
                    String userId = AccountCache.getInstance().getUserId(context);
                    // Only the host of the page this screen opened gets the user's id and session
                    // token, not another host that the page links to.
                    if(userId != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ImageUrlUtils.ensureHttpPrefix(CustomPageActivity.this.url)).getHost())){
                        // Joined with "&" because target already has a query; the token comes from
                        // the same account cache as the user id.
                        target = target.concat("&maxleap_userid=").concat(userId).concat("&maxleap_sessiontoken=").concat(AccountCache.getInstance().getSessionToken(context));
                    }
                    view.loadUrl(target);
                } else {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself, so only urls that
                // ModuleRegistry does not handle load in the page.
                return ModuleRegistry.handleUrl(context, url);
            }
        });
        // With an empty or missing url nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(ImageUrlUtils.ensureHttpPrefix(url));
        }
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.log("event.getAction() : " + event.getAction());
                // Only the key-down half counts, so one press moves back one page; returning false
                // when there is no history lets the activity handle back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        setupChromeClient();
    }

    private void setupChromeClient() {
        // Created during onCreate, so it exists before onActivityResult forwards to it.
        chromeClient = new CustomChromeClient(this);
        webView.setWebChromeClient(chromeClient);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 如果有导航就返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the chrome client after the base class has seen it.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_custom_page);
        initData();
    }
}
