/*
 * Tests the in-app web page screen. It checks the title taken from the extra and the page URL
 * loaded once the http scheme is added, and it checks the query parameters the page client adds
 * when a page starts. It also checks that site links are turned into app screens instead of being
 * loaded. The client's callbacks are called by hand, because the shadow WebView loads nothing and
 * calls nothing.
 */
package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class CustomPageActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void loadsThePageForTheUserAndRoutesSiteLinks() {
        // signIn returns the user id, which the page's query must carry.
        String userId = server.signIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPageActivity.class)
                .putExtra("url", "pages.example/about").putExtra("title", "关于");
        CustomPageActivity activity = Robolectric.buildActivity(CustomPageActivity.class, intent).setup().get();

        assertEquals("关于", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.webview_container)).getChildAt(0);
        // The url extra has no scheme, so the screen adds the http scheme before loading.
        assertEquals("http://pages.example/about", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // On start the client loads the page again with the parameters added, which is why the
        // last loaded URL changes.
        client.onPageStarted(web, "http://pages.example/about", null);
        assertEquals("http://pages.example/about?maxleap_appid=ixdelin&maxleap_userid=" + userId
                + "&maxleap_sessiontoken=seed-session-7", shadowOf(web).getLastLoadedUrl());
        // A link off to another host gets the app id but not the user's id and session token.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://other.example/x?a=1"));
        client.onPageStarted(web, "https://other.example/x?a=1", null);
        // The URL already has a query, so the parameter is joined with "&" instead of "?".
        assertEquals("https://other.example/x?a=1&maxleap_appid=ixdelin", shadowOf(web).getLastLoadedUrl());

        // A product link on the app's own site is handled in the app: it starts the product detail
        // screen with the last path segment as its id.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.app-site.example/product/42"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin://module.product.detail", detail.getDataString());
        assertEquals("42", detail.getStringExtra("id"));
    }
}
