/*
 * Opens the two shipment-tracking screens with a courier type and a shipment id in the intent. The
 * in-app screen gets an id the test server does not know and must report a server error. The web
 * screen must load the courier's tracking page with the id URL-encoded, answer ad requests with an
 * empty PNG response, and let other requests through.
 */
package com.ixdelin.mobile.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdelin.mobile.module.order.activities.ExpressActivity;
import com.ixdelin.mobile.module.order.activities.ExpressWebActivity;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shipment tracking: an unknown shipment in the app (a known one: OrderDetailActivityTest), the courier's web page. */
@RunWith(RobolectricTestRunner.class)
public class ExpressActivitiesTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Both screens read the courier from the type extra and the shipment number from the id extra.
     */
    private static Intent shipment(Class<?> screen, String type, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type).putExtra("id", id);
    }

    @Test
    public void anUnknownShipmentReportsAServerError() {
        Robolectric.buildActivity(ExpressActivity.class, shipment(ExpressActivity.class, "shunfeng", "none")).setup();
        // The error appears only after the server call returns, so the test waits for the toast
        // text.
        ServerRule.await(() -> "服务器错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void webPageLoadsTheTrackingPageAndBlanksAds() {
        ExpressWebActivity activity = Robolectric.buildActivity(ExpressWebActivity.class,
                shipment(ExpressWebActivity.class, "shunfeng", "SF 1003")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.express_webview);
        // The space in the shipment id is percent-encoded as %20 in the postid parameter.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF%201003",
                shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ad-host request gets an image/png response with no body, which blanks the ad. A null
        // return for the tracking script lets the WebView load it normally.
        WebResourceResponse ad = client.shouldInterceptRequest(web, "http://googleads.g.doubleclick.net/pagead");
        assertEquals("image/png", ad.getMimeType());
        assertNull(ad.getData());
        assertNull(client.shouldInterceptRequest(web, "http://m.kuaidi100.com/result.js"));
    }
}
