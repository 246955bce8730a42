/*
 * Adds its own horizontal ProgressBar as a child of the WebView and drives it from the page's load
 * progress through a WebChromeClient.
 */
package com.ixdelin.mobile.module.order.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.ixdelin.mobile.module.common.util.UnitUtils;

/**
 * A WebView with a thin loading bar along its top edge, hidden once the page has loaded.
 */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params place the bar at x 0, y 0, with full width and a height of 3 dp;
        // WebView lays out its children by these params, so the bar sits over the top edge of the
        // content.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UnitUtils.dpToPx(context, 3), 0, 0));
        addView(progressBar);
        // Setting another WebChromeClient on this view later replaces this one, and the bar then
        // stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100. The bar hides at exactly 100 and shows again on the
                // next lower value, such as when a new page starts loading.
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }
        });
    }
}
