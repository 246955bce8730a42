/*
 * Opens the lucky-draw orders screen through the gamble route with a signed-in user and checks its
 * three tabs: all, to be revealed, and revealed. Each tab is a fragment with its own list filled
 * from the test server, so the test waits for all three counts together before reading a row. It
 * then clicks a revealed row and checks that the records screen is started with that order item.
 */
package com.ixdelin.mobile.module.gamble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ixdelin.mobile.module.gamble.activities.MyBuyRecordsActivity;
import com.ixdelin.mobile.module.gamble.activities.MyOrderActivity;
import com.ixdelin.mobile.module.gamble.models.OrderItem;
import com.ixdelin.mobile.testing.Screens;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The user's lucky draws in three tabs (the /member/gamble link). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void eachTabListsItsItemsAndARowOpensItsRecords() {
        server.signIn(RuntimeEnvironment.getApplication());
        // The route must resolve to this activity, and the same intent is then used to build it.
        Intent intent = Screens.route("gamble");
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        Screens.layoutTall(activity);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.account_gamble_tabs);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("待揭晓", tabs.getTabAt(1).getText().toString());
        assertEquals("已揭晓", tabs.getTabAt(2).getText().toString());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // There is one fragment per tab, in tab order, so fragment i backs tab i.
        assertEquals(3, fragments.size());
        final ListView all = (ListView) fragments.get(0).getView().findViewById(R.id.gamble_order_list);
        final ListView revealing = (ListView) fragments.get(1).getView().findViewById(R.id.gamble_order_list);
        final ListView revealed = (ListView) fragments.get(2).getView().findViewById(R.id.gamble_order_list);
        // The lists load independently, so a single wait covers all three counts: 3 in total,
        // split into 1 to be revealed and 2 revealed.
        ServerRule.await(() -> all.getCount() == 3 && revealing.getCount() == 1 && revealed.getCount() == 2);
        assertEquals("电饭煲", ((OrderItem) revealing.getItemAtPosition(0)).getTitle());

        // The clicked row's OrderItem travels to the records screen as a serializable extra, under
        // the key that screen reads.
        shadowOf(revealed).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyBuyRecordsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("智能手机 64G", ((OrderItem) next.getSerializableExtra("intent_key_order_item")).getTitle());
    }
}
