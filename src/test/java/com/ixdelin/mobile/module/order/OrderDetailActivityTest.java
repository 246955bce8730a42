/*
 * Drives the order detail screen against the seed server and checks what it shows, where its
 * buttons lead and the status it hands back. open signs in, starts the screen for one order id and
 * waits for the load; text reads the two status buttons; part and footer read views from the
 * product list's header or footer. The action tests click a button, let the server or a faked
 * payment result change the order, then read the status through reportedStatus. The activity field
 * always holds the screen from the latest open call.
 */
package com.ixdelin.mobile.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.order.activities.ExpressActivity;
import com.ixdelin.mobile.module.order.activities.OrderDetailActivity;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One order in full, its two status buttons and the status it reports back. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set only by open and read by every other helper, so each test must call open first; a later
     * open in the same test replaces it, and the helpers then read the new order.
     */
    private OrderDetailActivity activity;

    /**
     * Signs in before building the screen, because the screen starts loading the order as soon as
     * setup runs and the order id travels only in the intent extra.
     */
    private OrderDetailActivity open(String orderId) {
        server.signIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("intent_order_id_key", orderId);
        activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The second button gets its label only after the order has loaded, so a non-empty label
        // is the condition passed to await before any assertion reads the screen.
        ServerRule.await(() -> text(R.id.order_detail_btn2).length() > 0);
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A view of the list's header or footer. */
    private View part(int id) {
        // The order's fields live in the list's header and footer views rather than in its rows.
        ListView list = (ListView) activity.findViewById(R.id.order_detail_products);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // With a header added, position 0 of a HeaderViewListAdapter is that header, so ids in the
        // header are found here.
        View found = adapter.getView(0, null, list).findViewById(id);
        // Any id not in the header is looked up in the last position, the footer. An id in neither
        // gives null, and the caller's cast or call then fails.
        return found != null ? found : adapter.getView(adapter.getCount() - 1, null, list).findViewById(id);
    }

    private String footer(int id) {
        return ((TextView) part(id)).getText().toString();
    }

    private int reportedStatus() {
        // The status comes from the result the screen set for its caller, so the screen is
        // finished first and the result code is checked as RESULT_OK before the extra is read.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A missing extra reads as 0, which matches none of the statuses these tests expect.
        return shadowOf(activity).getResultIntent().getIntExtra("intent_order_state_key", 0);
    }

    @Test
    public void showsTotalsAddressPayMethodAndTheButtonsOfItsStatus() {
        open("o3");
        assertEquals("订单号：2017000003", footer(R.id.order_detail_no));
        assertEquals("已发货", footer(R.id.order_detail_state));
        // The goods total of 264.00 plus the 8.00 carriage gives the 272.00 paid below.
        assertEquals("￥264.00", footer(R.id.order_total_price_data));
        assertEquals("商品总价（共2件）", footer(R.id.order_total_price_label));
        assertEquals("￥8.00", footer(R.id.order_transfer_price_data));
        assertEquals("￥272.00", footer(R.id.order_pay_money));
        assertEquals("收货人：林晓 13800138000", footer(R.id.order_receive_user));
        assertEquals("收货地址：北京市 东城区-东华门街道 12 号", footer(R.id.order_receive_address));
        assertEquals("支付方式：支付宝", footer(R.id.order_detail_deliver_type));
        assertEquals("删除订单", text(R.id.order_detail_btn1));
        assertEquals("确认收货", text(R.id.order_detail_btn2));
    }

    @Test
    public void theTrackingRowShowsTheShipmentsStateAndRecords() {
        open("o3");
        // The tracking row is reached through part because it sits in the list's header or footer.
        part(R.id.order_express_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the click started, so it gets exactly the
        // extras the detail screen passed.
        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class, intent).setup().get();
        final RecyclerView entries = (RecyclerView) express.findViewById(R.id.express_recyclerview);
        // The record list gets its adapter only after the tracking data loads.
        ServerRule.await(() -> entries.getAdapter() != null);
        assertEquals(3, entries.getAdapter().getItemCount());
        // No layout pass has run, so row 0 is created and bound by hand to read its text.
        RecyclerView.ViewHolder holder = entries.getAdapter().createViewHolder(entries, 0);
        entries.getAdapter().bindViewHolder(holder, 0);
        assertEquals("已签收，签收人：林晓",
                ((TextView) holder.itemView.findViewById(R.id.express_item_context)).getText().toString());
        assertEquals("已签收", ((TextView) express.findViewById(R.id.express_status_info)).getText().toString());
        assertEquals("运单号：SF1003", ((TextView) express.findViewById(R.id.express_no)).getText().toString());
        assertEquals("快递公司：shunfeng", ((TextView) express.findViewById(R.id.express_vendor)).getText().toString());
    }

    @Test
    public void voucherReceiptAndOtherStatusesShowTheirRows() {
        open("o1");
        assertEquals("-￥5.00", footer(R.id.order_off_voucher_data));
        assertEquals("发票抬头：个人", footer(R.id.order_detail_receipt_heading));
        assertEquals("备注：工作日送货", footer(R.id.order_detail_remarks));
        assertEquals("取消订单", text(R.id.order_detail_btn1));
        assertEquals("去支付", text(R.id.order_detail_btn2));

        // Each open here starts a fresh screen for another seed order and shows the buttons that
        // belong to that order's status.
        open("o2");
        // Order o2 shows no receiver block at all.
        assertEquals(View.GONE, part(R.id.receiver_layout).getVisibility());
        assertEquals("取消订单", text(R.id.order_detail_btn1));
        assertEquals("再次购买", text(R.id.order_detail_btn2));
        open("o4");
        assertEquals("评价晒单", text(R.id.order_detail_btn1));
        open("o7");
        assertEquals("已取消", footer(R.id.order_detail_state));
        assertEquals("删除订单", text(R.id.order_detail_btn1));
    }

    @Test
    public void cancelIsSavedAndReported() {
        open("o1");
        // On an unpaid order the first button cancels it.
        activity.findViewById(R.id.order_detail_btn1).performClick();
        // The await passes only when the server holds status 6 and the screen has redrawn the
        // button for that status, so both the save and the redraw are covered.
        ServerRule.await(() -> server.get("Order", "o1").get("status").getAsInt() == 6
                && "删除订单".equals(text(R.id.order_detail_btn1)));
        assertEquals(6, reportedStatus());
    }

    @Test
    public void payingRedrawsTheButtonsAndReportsPaid() {
        open("o1");
        activity.findViewById(R.id.order_detail_btn2).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2017000001", pay.getStringExtra("order_id"));
        // Prices travel in hundredths: 26700 is the 267.00 the order costs.
        assertEquals(26700L, pay.getLongExtra("order_price", 0));
        assertEquals(0, pay.getIntExtra("payType", -1));
        // Stands in for the pay screen returning success, so the detail screen moves the order to
        // paid and redraws without any server round trip.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals("待发货", footer(R.id.order_detail_state));
        assertEquals("再次购买", text(R.id.order_detail_btn2));
        assertEquals(2, reportedStatus());
    }
}
