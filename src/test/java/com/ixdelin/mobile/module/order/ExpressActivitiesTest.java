package com.ixdelin.mobile.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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

/** Shipment tracking, in the app and as the courier's web page. */
@RunWith(RobolectricTestRunner.class)
public class ExpressActivitiesTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static Intent shipment(Class<?> screen, String type, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type).putExtra("id", id);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTrackingEntriesAndStateOfAShipment() {
        ExpressActivity activity = Robolectric.buildActivity(ExpressActivity.class,
                shipment(ExpressActivity.class, "shunfeng", "SF1003")).setup().get();
        final RecyclerView entries = (RecyclerView) activity.findViewById(R.id.express_recyclerview);
        ServerRule.await(() -> entries.getAdapter() != null);
        assertEquals(3, entries.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = entries.getAdapter().createViewHolder(entries, 0);
        entries.getAdapter().bindViewHolder(holder, 0);
        assertEquals("已签收，签收人：林晓",
                ((TextView) holder.itemView.findViewById(R.id.express_item_context)).getText().toString());
        assertEquals("已签收", text(activity, R.id.express_status_info));
        assertEquals("运单号：SF1003", text(activity, R.id.express_no));
        assertEquals("快递公司：shunfeng", text(activity, R.id.express_vendor));

        Robolectric.buildActivity(ExpressActivity.class, shipment(ExpressActivity.class, "shunfeng", "none")).setup();
        ServerRule.await(() -> "服务器错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void webPageLoadsTheTrackingPageAndBlanksAds() {
        ExpressWebActivity activity = Robolectric.buildActivity(ExpressWebActivity.class,
                shipment(ExpressWebActivity.class, "shunfeng", "SF 1003")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.express_webview);
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF%201003",
                shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceResponse ad = client.shouldInterceptRequest(web, "http://googleads.g.doubleclick.net/pagead");
        assertEquals("image/png", ad.getMimeType());
        assertNull(ad.getData());
        assertNull(client.shouldInterceptRequest(web, "http://m.kuaidi100.com/result.js"));
    }
}
