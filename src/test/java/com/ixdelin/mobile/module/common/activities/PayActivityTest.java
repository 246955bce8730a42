/*
 * Starts the pay screen with an order id, a price in hundredths, a subject and a pay type, and
 * checks that the subject and price are shown. It then presses pay without first setting the
 * billing stub to paid, and expects a message while the screen stays open with the button enabled,
 * so the user can try again.
 */
package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay screen's order and its unpaid answer; the paid answer is in ReserveOrderActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private PayActivity start() {
        // The price 1234 is in hundredths and is shown as 12.34.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("order_id", "100200").putExtra("order_price", 1234L)
                .putExtra("order_subject", "苹果 x2").putExtra("payType", 0);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheOrderAndAnUnpaidAnswerKeepsTheScreen() {
        final PayActivity activity = start();
        assertEquals("苹果 x2", ((TextView) activity.findViewById(R.id.pay_subject)).getText().toString());
        // contains is used so the currency sign and formatting around the amount are not pinned.
        assertTrue(((TextView) activity.findViewById(R.id.pay_price)).getText().toString().contains("12.34"));

        activity.findViewById(R.id.pay_button).performClick();
        final TextView message = (TextView) activity.findViewById(R.id.pay_message);
        // The pay answer arrives asynchronously; the message turning visible marks that it came.
        ServerRule.await(() -> message.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.pay_button).isEnabled());
    }
}
