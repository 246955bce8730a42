/*
 * Shows parcel tracking by loading an external web page in a ProgressWebView, with the vendor code
 * and tracking number from the intent extras "type" and "id" placed in its query string. A
 * WebViewClient filters resource requests: a request whose URL contains any of four fixed
 * substrings gets an empty reply, and all other requests get the default handling. initViews
 * installs the client before loadUrl runs, so the first page load is already filtered.
 */
package com.ixdelin.mobile.module.order.activities;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.widgets.ProgressWebView;

public class ExpressWebActivity extends OrderBaseActivity {

    private Toolbar toolbar;
    private ProgressWebView webView;
    private String type;
    private String id;
    /**
     * Must run before loadUrl in onCreate, since it assigns webView and installs the filtering
     * client.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_express_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (ProgressWebView) findViewById(R.id.express_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Ad and tracker requests are answered with an empty response instead of being loaded
        webView.setWebViewClient(new WebViewClient() {

            // On API 21 and later the WebView calls this overload; URLs not blocked here go to the
            // superclass, whose default passes the URL string to the overload below, so those URLs
            // are logged there too.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.contains("baidustatic") || url.contains("googleads") || url.contains("baidu") || url.contains("doubleclick")) {
                    // A response with a null data stream gives the page an empty body, so the
                    // resource is not fetched from the network.
                    return new WebResourceResponse("image/png", "UTF-8", null);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.log("url  "+url);
                if (url.contains("baidustatic") || url.contains("googleads") || url.contains("baidu") || url.contains("doubleclick")) {
                    return new WebResourceResponse("image/png", "UTF-8", null);
                }

                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_express_webview);

        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");

        initViews();

        // Uri.encode escapes both values so that spaces or & in the extras cannot break the query
        // string; e.g. a tracking number "A B" becomes "A%20B".
        String url = "http://m.kuaidi100.com/index_all.html?type="+Uri.encode(type)+"&postid="+Uri.encode(id);

        Logger.log("ExpressWebActivity "+url);

        webView.loadUrl(url);
    }
}
