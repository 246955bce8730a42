package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.testing.ServerRule;
import com.ixdelin.stubbilling.Billing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying an order as the order, reservation and gamble screens start it. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private PayActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("order_id", "100200").putExtra("order_price", 1234L)
                .putExtra("order_subject", "苹果 x2").putExtra("payType", 0);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void paidOrderReturnsOk() {
        Billing.setPaid(true);
        final PayActivity activity = start();
        assertEquals("苹果 x2", ((TextView) activity.findViewById(R.id.pay_subject)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.pay_price)).getText().toString().contains("12.34"));

        activity.findViewById(R.id.pay_button).performClick();
        ServerRule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unpaidAnswerKeepsTheScreenWithItsReason() {
        final PayActivity activity = start();
        ListView methods = (ListView) activity.findViewById(R.id.pay_type_list);
        methods.performItemClick(null, 1, 1); // WeChat, the second enabled method

        activity.findViewById(R.id.pay_button).performClick();
        final TextView message = (TextView) activity.findViewById(R.id.pay_message);
        ServerRule.await(() -> message.getVisibility() == View.VISIBLE);
        assertTrue(message.getText().toString().contains("WECHAT_APP"));
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.pay_button).isEnabled());
    }
}
