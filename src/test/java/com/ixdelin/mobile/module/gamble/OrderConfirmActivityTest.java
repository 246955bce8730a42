package com.ixdelin.mobile.module.gamble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.activities.AddressActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.gamble.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.gamble.cart.CartManager;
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

import java.util.List;

/** Confirming the lucky-draw cart as an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void refusesNoAddressThenPicksOneSubmitsTheCartAndPays() {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app);
        AccountCache.getInstance().putAccountValue(app, "defaultAddressId", "");
        List<ProductData> cart = CartManager.getInstance(app).getCartItems();
        Gson gson = new Gson();
        cart.add(gson.fromJson("{id:'101',title:'智能手机 64G',price:100,count:5,periodNumber:4,valid:true}", ProductData.class));
        cart.add(gson.fromJson("{id:'102',title:'蓝牙耳机',price:100,count:2,periodNumber:6,valid:true}", ProductData.class));
        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(app, OrderConfirmActivity.class)).setup().get();

        assertEquals(3, ((ListView) activity.findViewById(R.id.order_confirm_product)).getCount());
        assertEquals("实付：￥7", ((TextView) activity.findViewById(R.id.order_confirm_price_real)).getText().toString());
        assertEquals("在线支付", ((TextView) activity.findViewById(R.id.order_confirm_pay_type)).getText().toString());
        Button submit = (Button) activity.findViewById(R.id.order_confirm_btn);
        submit.performClick();
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());

        TextView addressView = (TextView) activity.findViewById(R.id.order_confirm_input_address);
        addressView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, pick.intent).setup().get();
        final ListView addressList = (ListView) addresses.findViewById(R.id.address_list);
        ServerRule.await(() -> addressList.getCount() == 2);
        Address chosen = (Address) addressList.getItemAtPosition(1);
        shadowOf(addressList).performItemClick(1);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals(chosen.getStreet(), addressView.getText().toString());

        submit.performClick();
        assertEquals("正在提交…", submit.getText().toString());
        ServerRule.await(activity::isFinishing);
        JsonObject order = server.all("GambleOrder").get(0);
        assertEquals("7", order.get("userId").getAsString());
        assertEquals(Integer.parseInt(chosen.getId()), order.get("receiverAddressId").getAsInt());
        assertEquals(700, order.get("total").getAsInt());
        assertEquals(4, order.get("payMethod").getAsInt());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(2, order.getAsJsonArray("items").size());
        assertTrue(cart.isEmpty());

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.get("billNum").getAsString(), pay.getStringExtra("order_id"));
        assertEquals(700L, pay.getLongExtra("order_price", 0));
        assertEquals("智能手机 64G " + app.getString(R.string.activity_my_order_product_pay, 5) + ",蓝牙耳机 "
                + app.getString(R.string.activity_my_order_product_pay, 2), pay.getStringExtra("order_subject"));
        assertEquals(2, pay.getIntExtra("payType", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
    }
}
