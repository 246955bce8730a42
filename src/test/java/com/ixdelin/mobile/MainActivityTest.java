/*
 * Drives MainActivity under Robolectric as a user would. The tests launch it from the launcher
 * intent, switch tabs through the TabLayout and check which fragment is visible. They sign in
 * through the account tab's entry and the LoginActivity it starts, then check that the orders and
 * lucky-draw tabs, the reserve link and ModuleRegistry URL routing react. resolved, launch, select
 * and shown are shared helpers. Because lists fill after network answers, tests poll with
 * ServerRule.await instead of asserting at once.
 */
package com.ixdelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.activities.ReserveOrderActivity;
import com.ixdelin.mobile.module.account.fragments.MemberFragment;
import com.ixdelin.mobile.module.common.util.ModuleRegistry;
import com.ixdelin.mobile.module.product.fragments.ProductHomeFragment;
import com.ixdelin.mobile.module.product.fragments.TypeModuleFragment;
import com.ixdelin.mobile.testing.ServerRule;
import com.ixdelin.stublogin.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's tabs, the member tab's sign-in and links. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The intent as the system delivers it: with the one activity that answers it. */
    private static Intent resolved(Intent intent) {
        // Asserting exactly one match makes an ambiguous or missing manifest entry fail here, with
        // the intent in the message.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(intent.toString(), 1, pm.queryIntentActivities(intent, 0).size());
        // setClassName mutates and returns the same intent, making it explicit so Robolectric can
        // build that activity from it.
        return intent.setClassName(RuntimeEnvironment.getApplication(), pm.resolveActivity(intent, 0).activityInfo.name);
    }

    private static ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Besides checking the manifest, this call leaves the launcher intent explicit before it
        // is used below.
        assertEquals(MainActivity.class.getName(), resolved(launcher).getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so tabs and the first
        // fragment exist on return.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * Selecting a tab swaps the visible fragment, which shown then finds.
     */
    private static Fragment select(MainActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(tab).select();
        return shown(activity);
    }

    /**
     * Returns null if no fragment is visible. The assertion below fails if two fragments are
     * visible at once.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void tabsAreTheFiveModulesInOrderEachShowingItsFragment() {
        MainActivity activity = launch().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        // Titles and fragment classes are matched index by index, so their order must follow the
        // tab order.
        String[] titles = {"首页", "订单", "我的", "夺宝", "分类"};
        Class<?>[] fragments = {ProductHomeFragment.class,
                com.ixdelin.mobile.module.order.fragments.OrderListFragment.class, MemberFragment.class,
                com.ixdelin.mobile.module.gamble.fragments.OrderListFragment.class, TypeModuleFragment.class};
        assertEquals(titles.length, tabs.getTabCount());
        // Before any selection, the home fragment must already be showing.
        assertEquals(ProductHomeFragment.class, shown(activity).getClass());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(fragments[i], select(activity, i).getClass());
        }
    }

    /** Signs in as a user does: the account tab's sign-in entry, then the sign-in screen it starts. */
    private static void signInFromTheAccountTab(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        View member = select(activity, 2).getView();
        View signIn = member.findViewById(R.id.member_sign_in);
        // The sign-in entry is visible only while signed out. It is checked again after sign-in.
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        Intent login = resolved(shadowOf(activity).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Pausing, then resuming once the login screen finishes, mirrors another activity covering
        // the launcher. The resume is what lets the member tab hide its sign-in entry.
        controller.pause();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ServerRule.await(loginActivity::isFinishing);
        controller.resume();
        assertEquals(View.GONE, signIn.getVisibility());
    }

    @Test
    public void signingInFromTheAccountTabThenOpeningOrdersShowsTheUsersOrders() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        signInFromTheAccountTab(controller);

        View orders = select(activity, 1).getView();
        final ListView list = (ListView) orders.findViewById(R.id.my_order_list);
        // Waits for the progress bar to disappear and for more than one row to appear, because the
        // adapter is set only after loading.
        ServerRule.await(() -> orders.findViewById(R.id.my_order_progress_bar).getVisibility() == View.GONE
                && list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The signed-out prompt must be gone once orders are listed.
        assertEquals(View.GONE, orders.findViewById(R.id.sign_in_layout).getVisibility());
        // every status: the order tab is the list's "all" type
        assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void theLuckyDrawTabOpenedBeforeSignInListsTheUsersItemsAfterSigningIn() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        View gamble = select(activity, 3).getView();
        final ListView list = (ListView) gamble.findViewById(R.id.gamble_order_list);
        final TextView empty = (TextView) gamble.findViewById(R.id.gamble_order_empty);
        // Before sign-in, the tab ends on its empty-state text instead of rows.
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无夺宝记录", empty.getText().toString());

        signInFromTheAccountTab(controller);
        // Re-selecting the tab after the account tab was shown brings the lucky-draw list back,
        // and the test then waits for the user's 3 items.
        select(activity, 3);
        ServerRule.await(() -> list.getCount() == 3);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theMemberReserveLinkOpensTheReservationList() {
        // Signing in before launch means the member tab starts in its signed-in state with its
        // links.
        server.signIn(RuntimeEnvironment.getApplication());
        MainActivity activity = launch().get();
        // The reserve link is found by its view tag, not by id.
        select(activity, 2).getView().findViewWithTag("reserve").performClick();
        Intent intent = resolved(shadowOf(activity).getNextStartedActivity());
        // The link opens the reservation list through this data URI, which resolved has already
        // matched to a single activity.
        assertEquals("ixdelin://module.account.reserve", intent.getDataString());
        ReserveOrderActivity reserve = Robolectric.buildActivity(ReserveOrderActivity.class, intent).setup().get();
        final ListView list = (ListView) reserve.findViewById(R.id.reserve_list_view);
        ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }

    @Test
    public void aOneSegmentLinkOpensTheLauncherOnItsModulesTab() {
        MainActivity activity = launch().get();
        // handleUrl returns true when it routes the URL. The single path segment "member" selects
        // the member tab.
        assertTrue(ModuleRegistry.handleUrl(activity, "http://www.app-site.example/member"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent builds a new MainActivity, which must open directly on
        // MemberFragment.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(MemberFragment.class, shown(opened).getClass());
    }
}
