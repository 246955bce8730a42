/*
 * Tests the reservation list and the reservation detail screen against the fake back end in
 * ServerRule. The list test signs in, routes "reserve" to the list, waits for the first page,
 * scrolls to load more and clicks a row to open the detail. The detail tests build the detail from
 * a ReserveOrder parsed from a stored server record. They check the shown fields, and for the
 * unpaid appointment they carry the pay intent through PayActivity and hand its result back to the
 * detail.
 */
package com.ixdelin.mobile.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.account.activities.ReserveOrderActivity;
import com.ixdelin.mobile.module.account.activities.ReserveOrderDetailActivity;
import com.ixdelin.mobile.module.account.models.ReserveOrder;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.testing.Screens;
import com.ixdelin.mobile.testing.ServerRule;
import com.ixdelin.stubbilling.Billing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reservation list (the /member/reserve link) and a reservation's detail with its payment. */
@RunWith(RobolectricTestRunner.class)
public class ReserveOrderActivityTest {
    /**
     * JUnit 4 builds a new test object for each test method, so each test gets a fresh ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Parses the stored "ReserveOrder" record with Gson and passes it under the key the list uses
     * when it opens a detail, so the screen starts as if a row was clicked; setup() runs create,
     * start and resume so the views are filled before any assert.
     */
    private ReserveOrderDetailActivity detail(String id) {
        ReserveOrder order = new Gson().fromJson(server.get("ReserveOrder", id), ReserveOrder.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveOrderDetailActivity.class)
                .putExtra("reserve_order_intent_key", order);
        return Robolectric.buildActivity(ReserveOrderDetailActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPagesOfTenAndOpensTheDetail() {
        server.signIn(RuntimeEnvironment.getApplication());
        Intent intent = Screens.route("reserve");
        assertEquals(ReserveOrderActivity.class.getName(), intent.getComponent().getClassName());
        ReserveOrderActivity activity = Robolectric.buildActivity(ReserveOrderActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.reserve_list_view);

        ServerRule.await(() -> list.getAdapter() != null);
        // The adapter's count is one more than the orders loaded, so a first page of ten gives a
        // count of 11.
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertEquals(View.GONE, activity.findViewById(R.id.reserve_progress_bar).getVisibility());
        // A ListView only creates child views when it is laid out, so without this getChildAt(0)
        // would return null.
        Screens.layoutTall(activity);
        View first = list.getChildAt(0);
        assertEquals("空调清洗", ((TextView) first.findViewById(R.id.reserve_title)).getText().toString());
        assertEquals("已取消", ((TextView) first.findViewById(R.id.reserve_state)).getText().toString());
        assertEquals("￥120.00", ((TextView) first.findViewById(R.id.reserve_price)).getText().toString());

        // Scrolling to the end asks for the next page; the count goes from 11 to 13, and a second
        // scroll to the end, with nothing more to load, gives the toast instead.
        Screens.scrollToEnd(list);
        ServerRule.await(() -> list.getAdapter().getCount() == 13);
        Screens.scrollToEnd(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // Position 11 is a row from the second page; its order is passed on under the same extra
        // key that detail() uses.
        shadowOf(list).performItemClick(11);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReserveOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R20170001", ((ReserveOrder) next.getSerializableExtra("reserve_order_intent_key")).getOrderId());
    }

    @Test
    public void detailOfAnAppointmentPaysItOnce() {
        server.signIn(RuntimeEnvironment.getApplication());
        ReserveOrderDetailActivity activity = detail("r1");
        assertEquals("2017-08-01 14:00-16:00", text(activity, R.id.reserve_order_time));
        assertEquals("预约项目：客厅、卧室", text(activity, R.id.reserve_order_range));
        assertEquals("备注：请带鞋套", text(activity, R.id.reserve_order_contact_remark));
        assertEquals("门店：东城店", text(activity, R.id.reserve_order_store));
        // An appointment shows a store but hides the address; the visit test below checks the
        // reverse.
        assertEquals(View.GONE, activity.findViewById(R.id.reserve_order_contact_address).getVisibility());
        assertEquals("状态：待付款", text(activity, R.id.reserve_order_contact_restate));
        assertEquals("￥99.00", text(activity, R.id.reserve_order_price));

        activity.findViewById(R.id.reserve_order_pay).performClick();
        Intent payIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("R20170001", payIntent.getStringExtra("order_id"));
        // The price goes to PayActivity in hundredths: the shown 99.00 becomes 9900.
        assertEquals(9900L, payIntent.getLongExtra("order_price", 0));
        assertEquals(1, payIntent.getIntExtra("payType", -1));

        // Makes the billing stub answer paid; PayActivityTest covers the unpaid answer.
        Billing.setPaid(true);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        pay.findViewById(R.id.pay_button).performClick();
        ServerRule.await(pay::isFinishing);
        // Robolectric does not pass results between activities on its own, so the pay screen's
        // result code and intent are handed to the detail here.
        shadowOf(activity).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("状态：已付款", text(activity, R.id.reserve_order_contact_restate));
        // Hiding the pay area after a paid result is what keeps the order from being paid twice.
        assertEquals(View.GONE, activity.findViewById(R.id.reserve_order_pay_area).getVisibility());
    }

    @Test
    public void detailOfAVisitShowsItsAddressAndNoPayButton() {
        // No sign-in here; the detail is built wholly from the passed order.
        ReserveOrderDetailActivity activity = detail("r2");
        // Only the label and the start of the time are checked, so the rest of the time text is
        // not pinned.
        assertTrue(text(activity, R.id.reserve_order_time).startsWith("到期时间：2017-"));
        assertEquals("服务范围：5 公里内", text(activity, R.id.reserve_order_range));
        assertEquals("服务地址：东华门街道 12 号", text(activity, R.id.reserve_order_contact_address));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reserve_order_contact_address).getVisibility());
        assertEquals("备注：到楼下打电话", text(activity, R.id.reserve_order_contact_remark));
        assertEquals(View.GONE, activity.findViewById(R.id.reserve_order_store).getVisibility());
        assertEquals("状态：已付款", text(activity, R.id.reserve_order_contact_restate));
        assertEquals(View.GONE, activity.findViewById(R.id.reserve_order_pay_area).getVisibility());
    }
}
