/*
 * Follows rejoining an undrawn period from its records screen through order confirmation to
 * payment. The default address is blanked first, so the confirm screen opens without one. A
 * closed-period product is added to the cart before the confirm screen is built, so it must be
 * shown but left out of the order. Submitting is refused until an address is picked through
 * AddressActivity, whose result is fed back by hand. The second submit writes one GambleOrder on
 * the test server, empties the cart and starts PayActivity with the order's bill number and total.
 */
package com.ixdelin.mobile.module.gamble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.activities.AddressActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.gamble.activities.MyBuyRecordsActivity;
import com.ixdelin.mobile.module.gamble.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.gamble.cart.CartManager;
import com.ixdelin.mobile.module.gamble.models.OrderItem;
import com.ixdelin.mobile.module.gamble.models.ProductData;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Joining an undrawn period again: its line in the lucky-draw cart confirmed as an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void rejoiningAnUndrawnPeriodRefusesNoAddressThenPicksOneSubmitsTheLineAndPays() {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app);
        // An empty default address id leaves the confirm screen without an address, which the
        // first submit must reject.
        AccountCache.getInstance().putAccountValue(app, "defaultAddressId", "");
        OrderItem undrawn = new Gson().fromJson(server.get("GambleOrderItem", "g3"), OrderItem.class);
        MyBuyRecordsActivity records = Robolectric.buildActivity(MyBuyRecordsActivity.class,
                new Intent(app, MyBuyRecordsActivity.class).putExtra("intent_key_order_item", undrawn)).setup().get();
        Button again = (Button) records.findViewById(R.id.gamble_buy_again);
        assertEquals("再次参与", again.getText().toString());
        again.performClick();
        // The rejoin button starts the confirm screen only after some delayed work, so the test
        // waits for the started intent before taking it.
        ServerRule.await(() -> shadowOf(records).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(records).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // a line of a closed period stays in the cart: shown, but neither ordered nor charged
        ProductData closed = new Gson().fromJson(server.get("Product", "102"), ProductData.class);
        // The closed line is added after the records screen started the confirm intent but before
        // the confirm screen is built, so it is in the cart when that screen reads it.
        closed.setCount(1);
        CartManager.getInstance(app).addProduct(closed);
        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class, confirm).setup().get();

        ListView lines = (ListView) activity.findViewById(R.id.order_confirm_product);
        // The list shows three rows, the closed line among them. Row 1 is the undrawn period's
        // line, period 12 with one share.
        assertEquals(3, lines.getCount());
        View line = lines.getAdapter().getView(1, null, lines);
        assertEquals("电饭煲", ((TextView) line.findViewById(R.id.confirm_product_title)).getText().toString());
        assertEquals("第12期 参与1人次", ((TextView) line.findViewById(R.id.confirm_product_count)).getText().toString());
        // Only the undrawn line is charged: one share gives 200 cents, shown as ￥2, matching the
        // order total checked below.
        assertEquals("实付：￥2", ((TextView) activity.findViewById(R.id.order_confirm_price_real)).getText().toString());
        assertEquals("在线支付", ((TextView) activity.findViewById(R.id.order_confirm_pay_type)).getText().toString());
        Button submit = (Button) activity.findViewById(R.id.order_confirm_btn);
        submit.performClick();
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the button enabled, so the user can try again after picking an
        // address.
        assertTrue(submit.isEnabled());

        TextView addressView = (TextView) activity.findViewById(R.id.order_confirm_input_address);
        addressView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built from the exact intent the confirm screen started, so it sees the
        // same extras.
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, pick.intent).setup().get();
        final ListView addressList = (ListView) addresses.findViewById(R.id.address_list);
        ServerRule.await(() -> addressList.getCount() == 2);
        Address chosen = (Address) addressList.getItemAtPosition(1);
        shadowOf(addressList).performItemClick(1);
        // The two activities were built separately, so the picker's result code and intent are
        // handed to the confirm screen by hand, under the request intent.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals(chosen.getStreet(), addressView.getText().toString());

        submit.performClick();
        // The button shows a submitting label while the order is sent, and the screen finishes
        // once the submit completes.
        assertEquals("正在提交…", submit.getText().toString());
        ServerRule.await(activity::isFinishing);
        JsonObject order = server.all("GambleOrder").get(0);
        assertEquals("7", order.get("userId").getAsString());
        assertEquals(Integer.parseInt(chosen.getId()), order.get("receiverAddressId").getAsInt());
        // The total is in cents, 200 for the single share. The closed line adds nothing and is not
        // among the order's items.
        assertEquals(200, order.get("total").getAsInt());
        assertEquals(4, order.get("payMethod").getAsInt());
        assertEquals(1, order.get("status").getAsInt());
        JsonObject item = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1, order.getAsJsonArray("items").size());
        // The one stored item is product 103, period 12, the undrawn line shown in row 1.
        assertEquals(103, item.get("productId").getAsInt());
        assertEquals(12, item.get("periodNumber").getAsInt());
        // After submit the cart is empty, the unordered closed line included.
        assertTrue(CartManager.getInstance(app).getCartItems().isEmpty());

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen is keyed by the order's bill number and given the same 200-cent total as
        // a long.
        assertEquals(order.get("billNum").getAsString(), pay.getStringExtra("order_id"));
        assertEquals(200L, pay.getLongExtra("order_price", 0));
        // The pay subject joins the line's title and the share-count string formatted for one
        // share.
        assertEquals("电饭煲 " + app.getString(R.string.activity_my_order_product_pay, 1), pay.getStringExtra("order_subject"));
        assertEquals(2, pay.getIntExtra("payType", -1));
        // The picker finished with RESULT_OK, the code forwarded to the confirm screen above.
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
    }
}
