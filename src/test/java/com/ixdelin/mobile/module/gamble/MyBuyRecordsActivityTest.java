/*
 * Drives the purchase-records screen for one lucky-draw item with a signed-in user. The item is
 * read from the test server's stored JSON for g1 and passed in the intent. The header fields are
 * checked right after setup, while the draw result and the paged record list arrive later, so the
 * test waits on each before asserting.
 */
package com.ixdelin.mobile.module.gamble;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.gamble.activities.MyBuyRecordsActivity;
import com.ixdelin.mobile.module.gamble.models.OrderItem;
import com.ixdelin.mobile.testing.Screens;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One lucky-draw item's header, draw result and the user's purchase records. */
@RunWith(RobolectricTestRunner.class)
public class MyBuyRecordsActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the text as a CharSequence so its spans stay available to redFrom.
     */
    private static CharSequence text(MyBuyRecordsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /**
     * Returns where the first ForegroundColorSpan starts. Only the first span found is checked,
     * and the text must carry at least one.
     */
    private static int redFrom(CharSequence text) {
        Spanned spanned = (Spanned) text;
        return spanned.getSpanStart(spanned.getSpans(0, text.length(), ForegroundColorSpan.class)[0]);
    }

    @Test
    public void showsTheHeaderTheWinningDrawAndPagesTheRecords() {
        server.signIn(RuntimeEnvironment.getApplication());
        OrderItem item = new Gson().fromJson(server.get("GambleOrderItem", "g1"), OrderItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBuyRecordsActivity.class)
                .putExtra("intent_key_order_item", item);
        final MyBuyRecordsActivity activity = Robolectric.buildActivity(MyBuyRecordsActivity.class, intent).setup().get();

        assertEquals("智能手机 64G", text(activity, R.id.gamble_bug_info_title).toString());
        assertEquals("期号：3", text(activity, R.id.gamble_bug_info_no).toString());
        assertEquals("本期您已参与：125人次", text(activity, R.id.gamble_bug_info_record).toString());
        // The coloured part starts at index 7, just after the seven-character prefix 本期您已参与：, so
        // only the count is highlighted.
        assertEquals(7, redFrom(text(activity, R.id.gamble_bug_info_record)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gamble_bug_info_winner_tag).getVisibility());
        // a drawn period cannot be joined again
        assertEquals(View.GONE, activity.findViewById(R.id.gamble_buy_again).getVisibility());

        // The draw result is filled by a later load, so the test waits until the view has text.
        ServerRule.await(() -> text(activity, R.id.gamble_bug_info_result).length() > 0);
        assertEquals("本期幸运号码：10000086", text(activity, R.id.gamble_bug_info_result).toString());
        // As in the header, the highlight starts after a seven-character prefix, 本期幸运号码：, covering
        // only the number.
        assertEquals(7, redFrom(text(activity, R.id.gamble_bug_info_result)));
        // The reveal time is shown in the test JVM's default time zone, so the expectation is
        // formatted the same way rather than written out.
        assertEquals("揭晓时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1500432000000L)),
                text(activity, R.id.gamble_bug_info_time).toString());

        final ListView list = (ListView) activity.findViewById(R.id.activity_gamble_buy_list);
        ServerRule.await(() -> list.getAdapter() != null);
        // The list holds one extra row besides the 20 records of the first page.
        assertEquals(20, list.getCount() - 1);
        // Rows exist as child views only after layout, so the list is laid out before
        // getChildAt(0) reads the newest record.
        Screens.layoutTall(activity);
        View newest = list.getChildAt(0);
        assertEquals("第3期 参与5人次", ((TextView) newest.findViewById(R.id.buy_record_count)).getText().toString());
        assertEquals("10000121 10000122 10000123 10000124 10000125",
                ((TextView) newest.findViewById(R.id.buy_record_codes)).getText().toString());

        // Reaching the end loads the next page. 26 entries means 25 records plus the extra row,
        // and a second scroll past the last page only shows the no-more-records toast.
        Screens.scrollToEnd(list);
        ServerRule.await(() -> list.getCount() == 26);
        Screens.scrollToEnd(list);
        assertEquals("没有更多记录了", ShadowToast.getTextOfLatestToast());
    }
}
