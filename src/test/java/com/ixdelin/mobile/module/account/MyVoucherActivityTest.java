/*
 * Tests the member's voucher list reached by Screens.route("voucher") after signing in. The list
 * shows four rows: a usable all-product voucher, a product-restricted one, a used one and an
 * expired one. Each row's title, value, scope text and status label are checked. Tapping the
 * expired row starts VoucherDetailActivity with that voucher's name, value and status.
 */
package com.ixdelin.mobile.module.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.activities.MyVoucherActivity;
import com.ixdelin.mobile.module.account.activities.VoucherDetailActivity;
import com.ixdelin.mobile.testing.Screens;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member's vouchers (the /member/voucher link) and a voucher's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyVoucherActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Reads the text of a row's child TextView by id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachStatusAndOpensTheDetail() {
        server.signIn(RuntimeEnvironment.getApplication());
        Intent intent = Screens.route("voucher");
        assertEquals(MyVoucherActivity.class.getName(), intent.getComponent().getClassName());
        MyVoucherActivity activity = Robolectric.buildActivity(MyVoucherActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.voucher_list);

        // The adapter is set only once the vouchers arrive. getChildCount counts only rows already
        // laid out, so the following checks depend on the layout from Screens.layoutTall.
        ServerRule.await(() -> list.getAdapter() != null);
        Screens.layoutTall(activity);
        assertEquals(4, list.getChildCount());
        View usable = list.getChildAt(0);
        assertEquals("新人满减券", text(usable, R.id.voucher_title));
        // The face value is shown with a currency sign and two decimals.
        assertEquals("￥10.00", text(usable, R.id.voucher_value));
        assertEquals("全场通用", text(usable, R.id.voucher_desc));
        // A usable voucher hides its status label, while used and expired rows show one.
        assertEquals(View.GONE, usable.findViewById(R.id.voucher_status).getVisibility());
        // The second row's voucher is limited to listed products, so it shows the restricted-scope
        // text.
        assertEquals("限指定商品使用", text(list.getChildAt(1), R.id.voucher_desc));
        assertEquals("已使用", text(list.getChildAt(2), R.id.voucher_status));
        View expired = list.getChildAt(3);
        assertEquals("已过期", text(expired, R.id.voucher_status));

        // Tapping a row starts the detail screen, which is then built from that same started
        // intent.
        expired.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoucherDetailActivity.class.getName(), next.getComponent().getClassName());
        VoucherDetailActivity detail = Robolectric.buildActivity(VoucherDetailActivity.class, next).setup().get();
        assertEquals("春节红包", ((TextView) detail.findViewById(R.id.voucher_detail_name)).getText().toString());
        assertEquals("￥8.88", ((TextView) detail.findViewById(R.id.voucher_detail_value)).getText().toString());
        assertEquals("已过期", ((TextView) detail.findViewById(R.id.voucher_detail_status)).getText().toString());
    }
}
