/*
 * Tests the balance top-up screen after signing in and opening it through
 * Screens.route("balance"). One test covers the empty-amount toast and the amount field's input
 * trimming. It also checks that confirming disables the button while payment runs, and that an
 * unpaid payment finishes with RESULT_CANCELED. The other sets Billing.setPaid(true) before
 * confirming and expects RESULT_OK.
 */
package com.ixdelin.mobile.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ixdelin.mobile.module.account.activities.FillMoneyActivity;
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

/** The balance top-up screen, opened by the /member/balance link. */
@RunWith(RobolectricTestRunner.class)
public class FillMoneyActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Signs in first, then checks that the route yields the expected action and explicit component
     * before building the screen.
     */
    private FillMoneyActivity open() {
        server.signIn(RuntimeEnvironment.getApplication());
        Intent intent = Screens.route("balance");
        assertEquals("ixdelin.action.balance", intent.getAction());
        assertEquals(FillMoneyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FillMoneyActivity.class, intent).setup().get();
    }

    @Test
    public void refusesEmptyAmountTrimsItsDecimalsAndAnUnpaidTopUpCancels() {
        FillMoneyActivity activity = open();
        EditText amount = (EditText) activity.findViewById(R.id.fill_money_edit);
        Button confirm = (Button) activity.findViewById(R.id.fill_money_confirm);

        // An empty amount only shows a toast and leaves the screen open.
        confirm.performClick();
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The field rewrites input as it is set: "1.234" keeps two decimals as "1.23", and "05"
        // drops the digit after a leading zero to "0".
        amount.setText("1.234");
        assertEquals("1.23", amount.getText().toString());
        amount.setText("05");
        assertEquals("0", amount.getText().toString());
        amount.setText("19.99");
        // Confirming disables the button and changes its label, so a second tap cannot start
        // another payment.
        confirm.performClick();
        assertFalse(confirm.isEnabled());
        assertEquals("正在支付…", confirm.getText().toString());

        // Billing.setPaid is not called in this test, and the payment ends with a cancel toast and
        // RESULT_CANCELED.
        ServerRule.await(activity::isFinishing);
        assertEquals("充值未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPaidTopUpReturnsOk() {
        FillMoneyActivity activity = open();
        // Must be set before confirming, because the outcome is decided when payment runs.
        Billing.setPaid(true);
        ((EditText) activity.findViewById(R.id.fill_money_edit)).setText("0.29");
        activity.findViewById(R.id.fill_money_confirm).performClick();

        ServerRule.await(activity::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
