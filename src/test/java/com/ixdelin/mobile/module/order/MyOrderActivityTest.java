/*
 * Exercises the order list screen opened by its route, with five status tabs, each backed by an
 * OrderListFragment in a ViewPager. openTab builds the activity once per test, switches the pager
 * and waits for the tab's progress bar to go away. orders and order read rows from the
 * OrderAdapter inside the list's HeaderViewListAdapter, and click presses a row control by the
 * index convention noted on it. The tests cover tab filtering, paging on scroll, recovery after a
 * failed page, sign-out and sign-in, and each row action, comparing with the test server's stored
 * order where an action writes to it.
 */
package com.ixdelin.mobile.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.adapter.FragmentAdapter;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.order.activities.CommentActivity;
import com.ixdelin.mobile.module.order.activities.MyOrderActivity;
import com.ixdelin.mobile.module.order.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.order.adapters.OrderAdapter;
import com.ixdelin.mobile.module.order.fragments.OrderListFragment;
import com.ixdelin.mobile.module.order.manager.CartManager;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.ixdelin.mobile.testing.Screens;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** "My orders": the status tabs, paging, sign-in and each row's actions. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Lets tests pause and resume the activity around account changes. It is set by the first
     * openTab call.
     */
    private ActivityController<MyOrderActivity> controller;
    private MyOrderActivity activity;

    private OrderListFragment openTab(int tab) {
        // The activity is created once per test. Later calls only switch tabs, so every tab shares
        // one activity and one set of fragments.
        if (activity == null) {
            Intent route = new Intent("ixdelin.action.goto", Uri.parse("ixdelin://module.account.order"));
            // Resolving the route through the package manager proves the manifest maps it to this
            // activity, before the same intent is used to build it.
            assertEquals(MyOrderActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(route, 0).activityInfo.name);
            controller = Robolectric.buildActivity(MyOrderActivity.class, route).setup();
            activity = controller.get();
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.my_order_pager);
        // The pager switches without smooth scrolling, and the main looper is idled so the page is
        // attached before its fragment is looked up.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is taken from the pager's adapter by position. The progress bar going GONE
        // marks the end of that tab's first load.
        final OrderListFragment fragment = (OrderListFragment) ((FragmentAdapter) pager.getAdapter()).getItem(tab);
        ServerRule.await(() -> fragment.getView() != null
                && fragment.getView().findViewById(R.id.my_order_progress_bar).getVisibility() == View.GONE);
        return fragment;
    }

    private static ListView list(OrderListFragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.my_order_list);
    }

    private static List<Order> orders(OrderListFragment fragment) {
        // The list's adapter wraps the OrderAdapter in a HeaderViewListAdapter, so it is unwrapped
        // to count orders only, leaving out any header or footer rows.
        OrderAdapter adapter = (OrderAdapter) ((HeaderViewListAdapter) list(fragment).getAdapter()).getWrappedAdapter();
        List<Order> orders = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            orders.add((Order) adapter.getItem(i));
        }
        return orders;
    }

    /**
     * Returns null when the id is not in the tab, which tests use to check that a row is gone.
     */
    private static Order order(OrderListFragment fragment, String id) {
        for (Order order : orders(fragment)) {
            if (order.getId().equals(id)) {
                return order;
            }
        }
        return null;
    }

    /** Clicks a button of the order's row: 1, 2 or 3 left to right, 0 the state label. */
    private static void click(OrderListFragment fragment, String id, int button) {
        // The position is the order's index in the wrapped adapter but is passed to the outer
        // adapter's getView. This relies on no header row coming before the orders.
        int position = orders(fragment).indexOf(order(fragment, id));
        View row = list(fragment).getAdapter().getView(position, null, list(fragment));
        // Index 0 is the state label, and 1 to 3 are the row buttons from left to right.
        int[] ids = {R.id.item_order_state, R.id.order_btn_1, R.id.order_btn_2, R.id.order_btn_3};
        row.findViewById(ids[button]).performClick();
        // Idling lets work that a click handler posts to the main thread run before the caller
        // checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int serverStatus(String id) {
        return server.get("Order", id).get("status").getAsInt();
    }

    @Test
    public void eachTabListsOnlyItsStatusesAndNoHiddenOrder() {
        server.signIn(RuntimeEnvironment.getApplication());
        // Tab 0 allows statuses 1 to 7, tabs 1 to 3 one status each, and tab 4 statuses 4 and 5.
        // The sizes are first-page counts, so tab 0 shows 10 of the 12 orders that paging reaches.
        int[][] expected = {{1, 2, 3, 4, 5, 6, 7}, {1}, {2}, {3}, {4, 5}};
        int[] sizes = {10, 2, 2, 2, 4};
        for (int tab = 0; tab < 5; tab++) {
            Set<Integer> statuses = new HashSet<>();
            List<Order> orders = orders(openTab(tab));
            for (Order order : orders) {
                statuses.add(order.getOrderStatus());
                // Order o13 must appear in no tab.
                assertFalse(order.getId().equals("o13"));
            }
            // Statuses are gathered into a set and each is checked against the tab's allowed list,
            // so a tab need not show every status it allows.
            assertEquals("tab " + tab, sizes[tab], orders.size());
            for (int status : statuses) {
                assertTrue("tab " + tab + " status " + status, contains(expected[tab], status));
            }
        }
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        server.signIn(RuntimeEnvironment.getApplication());
        final OrderListFragment fragment = openTab(0);
        ListView list = list(fragment);
        // Selecting near the end and idling 100 ms lets the list settle. The scroll listener is
        // then fetched by reflection and told the scroll went idle, after which the list must grow
        // to 12.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ServerRule.await(() -> orders(fragment).size() == 12);
        // The second page is appended after the first ten, leaving o12 twelfth, at index 11.
        assertEquals("o12", orders(fragment).get(11).getId());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() {
        server.signIn(RuntimeEnvironment.getApplication());
        final OrderListFragment fragment = openTab(0);
        // The rule's after step is called by reflection so that, as noted, the back end is out of
        // reach for the next request. before brings it back, and the sign-in is repeated before
        // scrolling again.
        ReflectionHelpers.callInstanceMethod(server, "after"); // the back end is out of reach
        Screens.scrollToEnd(list(fragment));
        ServerRule.await(() -> "获取订单失败".equals(ShadowToast.getTextOfLatestToast()));
        ReflectionHelpers.callInstanceMethod(server, "before");
        server.signIn(RuntimeEnvironment.getApplication());
        // The second scroll must request the failed page again, bringing the list to 12 orders.
        Screens.scrollToEnd(list(fragment));
        ServerRule.await(() -> orders(fragment).size() == 12);
    }

    @Test
    public void signingOutElsewhereDropsTheListAndSigningInLoadsItAgain() {
        server.signIn(RuntimeEnvironment.getApplication());
        final OrderListFragment fragment = openTab(0);
        // The account is cleared while the activity is paused, so on resume the list must drop its
        // orders and show the sign-in layout.
        controller.pause();
        AccountCache.getInstance().clearAccount(activity);
        controller.resume();
        assertTrue(orders(fragment).isEmpty());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.sign_in_layout).getVisibility());
        controller.pause();
        // Signing in while paused and then resuming reloads the first page of 10 orders.
        server.signIn(activity);
        controller.resume();
        ServerRule.await(() -> orders(fragment).size() == 10);
    }

    @Test
    public void signInIsOfferedWhenNoUserIsSignedIn() {
        OrderListFragment fragment = openTab(0);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.sign_in_layout).getVisibility());
        assertTrue(orders(fragment).isEmpty());
        fragment.getView().findViewById(R.id.do_sign_in).performClick();
        // The sign-in button starts the login route, and only its data URI is checked.
        assertEquals("ixdelin://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelSetsStatusSix() {
        server.signIn(RuntimeEnvironment.getApplication());
        final OrderListFragment fragment = openTab(0);
        click(fragment, "o1", 1);
        // Button 1 of o1 cancels it. The wait covers both the server record and the row's own
        // status reaching 6.
        ServerRule.await(() -> serverStatus("o1") == 6 && order(fragment, "o1").getOrderStatus() == 6);
    }

    @Test
    public void deleteHidesTheOrderAfterItsDialog() {
        server.signIn(RuntimeEnvironment.getApplication());
        final OrderListFragment fragment = openTab(0);
        click(fragment, "o6", 1);
        // For o6, button 1 only opens a dialog, so the server's hidden flag stays false until the
        // positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(server.get("Order", "o6").get("hidden").getAsBoolean());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> order(fragment, "o6") == null);
        // Deleting sets the order's hidden flag on the server rather than removing the record, and
        // the row leaves the list.
        assertTrue(server.get("Order", "o6").get("hidden").getAsBoolean());
    }

    @Test
    public void buyAgainFillsTheCartAndOpensIt() {
        server.signIn(RuntimeEnvironment.getApplication());
        click(openTab(0), "o5", 3);
        // Buy again copies the order's lines into the product cart, keeping their line order,
        // counts and prices, and then starts the cart route.
        List<ProductData> cart = CartManager.getInstance(activity).getCartList();
        assertEquals(2, cart.size());
        assertEquals("1", cart.get(0).getId());
        assertEquals(2, cart.get(0).getCount());
        assertEquals(12800, cart.get(1).getPrice());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", started.getAction());
        assertEquals("ixdelin://module.product.cart", started.getDataString());
    }

    @Test
    public void payStartsPayActivityAndItsResultMarksThePaidOrder() {
        server.signIn(RuntimeEnvironment.getApplication());
        OrderListFragment fragment = openTab(0);
        click(fragment, "o1", 3);
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order(fragment, "o1").getBillNum(), pay.getStringExtra("order_id"));
        assertEquals(order(fragment, "o1").getRealPrice(), pay.getLongExtra("order_price", -1));
        // The pay subject lists each line as title x count, joined with commas.
        assertEquals("龙井绿茶 250g x2,手工月饼礼盒 x1", pay.getStringExtra("order_subject"));
        // A RESULT_OK from PayActivity moves the row to status 2 locally. The server record is not
        // checked here.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals(2, order(fragment, "o1").getOrderStatus());
    }

    @Test
    public void reviewOpensTheCommentScreenAndItsResultMarksReviewed() {
        server.signIn(RuntimeEnvironment.getApplication());
        OrderListFragment fragment = openTab(0);
        click(fragment, "o4", 2);
        Intent review = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("o4", review.getStringExtra("intent_order_id_key"));
        // The review screen receives the order's product list, here a single product.
        assertEquals(1, ((List<?>) review.getSerializableExtra("intent_product_data_key")).size());
        shadowOf(activity).receiveResult(review, Activity.RESULT_OK, null);
        // A RESULT_OK from CommentActivity moves the row to status 5, the status
        // CommentActivityTest expects that screen to write to the server.
        assertEquals(5, order(fragment, "o4").getOrderStatus());
    }

    @Test
    public void deletingInTheDetailScreenRemovesTheRow() {
        server.signIn(RuntimeEnvironment.getApplication());
        final OrderListFragment fragment = openTab(0);
        // Clicking the state label opens the detail screen for a result.
        click(fragment, "o6", 0);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        final TextView left = (TextView) detail.findViewById(R.id.order_detail_btn1);
        // The detail buttons get their labels only after the detail loads, so the test waits for
        // text before pressing the left one, which for o6 deletes the order.
        ServerRule.await(() -> left.getText().length() > 0);
        left.performClick();
        ServerRule.await(detail::isFinishing);
        // Forwarding the detail screen's result code and intent to the list activity is what
        // removes the row.
        shadowOf(activity).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertNull(order(fragment, "o6"));
    }
}
