/*
 * Binds the product adapters by hand, without their screens, and checks routing, timers and row
 * states against seed data read directly from the server. seed turns server records into model
 * objects for the adapter constructors; tap sends a real touch pair and returns the activity the
 * tap started; homeHeader creates and binds the home list's first row, which holds the banner
 * pagers and quick entries. Every adapter here uses the shared plain activity and FrameLayout
 * parent, so the shadow of that activity collects every intent the rows start. The timer test
 * counts java.util.Timer threads instead, to see banner auto-paging start and stop as adapters and
 * screens come and go.
 */
package com.ixdelin.mobile.module.product.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.fragments.ProductHomeFragment;
import com.ixdelin.mobile.module.product.fragments.TypeModuleFragment;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductTag;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The product rows that no screen test walks through on its own: banner and quick-entry routing, flash sale states, rating a bill. */
@RunWith(RobolectricTestRunner.class)
public class ProductAdaptersTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * One activity for every adapter here, so shadowOf(activity) sees each intent started from any
     * row.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Parent for inflating rows; it is never attached to a window.
     */
    private final FrameLayout parent = new FrameLayout(activity);
    private final Gson gson = new Gson();

    /**
     * With a null key every record of the class is returned; otherwise only records whose key
     * holds value as an int. A record without the key makes json.get return null, and the getAsInt
     * call then throws.
     */
    private <T> List<T> seed(String className, Class<T> type, String key, int value) {
        List<T> list = new ArrayList<>();
        for (JsonObject json : server.all(className)) {
            if (key == null || json.get(key).getAsInt() == value) {
                list.add(gson.fromJson(json, type));
            }
        }
        return list;
    }

    /**
     * A down and an up touch 20 ms apart at (5, 5), rather than performClick, so handlers that
     * watch raw touch events on the pager see a tap.
     */
    private Intent tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling the main looper 500 ms lets anything the tap posted run before the started intent
        // is read; the result is null when no screen was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The home adapter's first position is its header row.
     */
    private RecyclerView.ViewHolder homeHeader(ProductAdapter2 adapter) {
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(header, 0);
        return header;
    }

    @Test
    public void bannerTapOfEachKindOpensItsScreen() {
        // Place 1 banners go to the top pager and place 2 banners to the middle one.
        ProductAdapter2 adapter = new ProductAdapter2(new ArrayList<Product>(), seed("NewBanner", NewBanner.class, "place", 1),
                seed("NewBanner", NewBanner.class, "place", 2), new ArrayList<Quick>());
        View header = homeHeader(adapter).itemView;
        ViewPager top = (ViewPager) header.findViewById(R.id.head_view_pager);

        // The pager starts on its first banner, which opens a subcategory with the banner flag
        // set.
        Intent category = tap(top);
        assertEquals(SecondCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("茶叶节", category.getStringExtra("title"));
        assertEquals(1, category.getIntExtra("id", 0));
        assertTrue(category.getBooleanExtra("banner", false));

        // Pages 5, 6 and 7 are used as they stand; each gives a banner of a different kind.
        top.setCurrentItem(5);
        Intent product = tap(top);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("2", product.getStringExtra("id"));

        top.setCurrentItem(6);
        Intent custom = tap(top);
        assertEquals(CustomPageActivity.class.getName(), custom.getComponent().getClassName());
        // A custom page banner passes its URL and title on to the web page screen.
        assertEquals("http://localhost:8765/about.html", custom.getStringExtra("url"));
        assertEquals("关于我们", custom.getStringExtra("title"));

        top.setCurrentItem(7);
        Intent allTypes = tap(top);
        assertEquals(ProductAllTypeActivity.class.getName(), allTypes.getComponent().getClassName());
        assertEquals("全部分类", allTypes.getStringExtra("title"));

        // The middle pager routes on its own banners, here to the products of category 2 with the
        // banner flag.
        Intent products = tap(header.findViewById(R.id.middle_head_view_pager));
        assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(2, products.getIntExtra("id", 0));
        assertTrue(products.getBooleanExtra("banner", false));
    }

    @Test
    public void middleBannerTimerPagesLikeTheTopOne() {
        ProductAdapter2 adapter = new ProductAdapter2(new ArrayList<Product>(), seed("NewBanner", NewBanner.class, "place", 1),
                seed("NewBanner", NewBanner.class, "place", 2), new ArrayList<Quick>());
        View header = homeHeader(adapter).itemView;
        final ViewPager middle = (ViewPager) header.findViewById(R.id.middle_head_view_pager);
        final ViewPager top = (ViewPager) header.findViewById(R.id.head_view_pager);

        // Neither pager is moved by hand, so both reaching item 1 shows that each has its own
        // running timer.
        ServerRule.await(() -> middle.getCurrentItem() == 1 && top.getCurrentItem() == 1);
    }

    @Test
    public void bannerRowRebindKeepsThePagerAndItsTapsTogether() {
        List<NewBanner> banners = seed("NewBanner", NewBanner.class, "place", 1);
        // Both category adapters put a banner pager in row 0, and each one gets the same rebind
        // check.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[] {new ProductMixAdapter(activity, banners, null),
                new SecondCategoryAdapter(activity, banners, null)}) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(row, 0);
            ViewPager pager = (ViewPager) row.itemView.findViewById(R.id.head_view_pager);
            pager.setCurrentItem(1);
            // The row is bound again after its page changed; the tap afterwards must still report
            // the page's banner, so the pager and its tap handling stay in step across rebinds.
            adapter.onBindViewHolder(row, 0);
            assertEquals("茶叶节", tap(pager).getStringExtra("title"));
        }
        ProductAdapter2 home = new ProductAdapter2(new ArrayList<Product>(), banners, banners, new ArrayList<Quick>());
        RecyclerView.ViewHolder header = homeHeader(home);
        ViewPager top = (ViewPager) header.itemView.findViewById(R.id.head_view_pager);
        top.setCurrentItem(2);
        // A rebind of the home header must leave the pager on the page it was on instead of
        // resetting it.
        home.onBindViewHolder(header, 0);
        assertEquals(2, top.getCurrentItem());
    }

    private static long newTimers(Set<Thread> before) {
        // java.util.Timer names its threads starting with "Timer"; threads that were already alive
        // before the test are left out, so the count is only the timers this test started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer") && !before.contains(t)).count();
    }

    /**
     * Returns true so it can be chained inside an await condition, laying the list out again on
     * each check.
     */
    private static boolean layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 900);
        return true;
    }

    @Test
    public void bannerTimersStopWhenTheListLetsGoOfTheirAdapter() {
        // Snapshot of live threads, against which newTimers counts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<NewBanner> banners = seed("NewBanner", NewBanner.class, "place", 1);
        // The category tab swaps its two adapters on one list: only the shown one's timer runs.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SecondCategoryAdapter(activity, banners, null));
        layout(list);
        // Swapping adapters on one list must stop the first adapter's timer, leaving one.
        list.setAdapter(new ProductMixAdapter(activity, banners, null));
        layout(list);
        ServerRule.await(() -> newTimers(before) == 1);

        // The home tab's two banner timers stop when its screen closes.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ProductHomeFragment home = new ProductHomeFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView homeList = (RecyclerView) home.getView().findViewById(R.id.list);
        // The home fragment adds its two banner timers to the one still running: 1 + 2 = 3.
        ServerRule.await(() -> layout(homeList) && newTimers(before) == 3);
        // Destroying the screen stops the home timers, taking the count back to 1.
        screen.destroy();
        // So does the category tab's.
        ActivityController<AppCompatActivity> types = Robolectric.buildActivity(AppCompatActivity.class).setup();
        TypeModuleFragment category = new TypeModuleFragment();
        types.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, category).commitNow();
        RecyclerView grid = (RecyclerView) category.getView().findViewById(R.id.type_module_types_recyclerview);
        // One banner row plus two type rows; the category fragment's timer brings the count to 2.
        ServerRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1 + 2 && layout(grid) && newTimers(before) == 2);
        types.destroy();
        // Destroying the category screen and then clearing the first list's adapter must take the
        // count to 0.
        list.setAdapter(null);
        ServerRule.await(() -> newTimers(before) == 0);
    }

    @Test
    public void tagsWhoseNamesStartWithDigitsShareOneHashHeader() {
        // Both names begin with a digit, so both fall under the same "#" section.
        ArrayList<ProductTag> tags = new ArrayList<>(Arrays.asList(gson.fromJson("{\"name\":\"3M\"}", ProductTag.class),
                gson.fromJson("{\"name\":\"5G\"}", ProductTag.class)));
        View second = new ProductTagAdapter(activity, tags).getView(1, null, parent);
        // The second row of a section hides its section header, which proves the two tags landed
        // in one section.
        assertEquals(View.GONE, second.findViewById(R.id.contactitem_catalog).getVisibility());
    }

    @Test
    public void quickEntriesRouteByTheirType() {
        ProductAdapter2 adapter = new ProductAdapter2(new ArrayList<Product>(), new ArrayList<NewBanner>(),
                new ArrayList<NewBanner>(), new ArrayList<>(seed("Quick", Quick.class, null, 0)));
        ViewPager pages = (ViewPager) homeHeader(adapter).itemView.findViewById(R.id.product_type_view_pager);
        // All five seed entries fit on one page of the quick entry pager.
        assertEquals(1, pages.getAdapter().getCount());
        // The page is built with instantiateItem directly, since the pager itself is never laid
        // out.
        GridView grid = (GridView) pages.getAdapter().instantiateItem(pages, 0);
        assertEquals(5, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        Intent products = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("糕点", products.getStringExtra("title"));
        assertEquals(2, products.getIntExtra("id", 0));
        // Unlike a banner, a quick entry opens products without the banner extra.
        assertFalse(products.hasExtra("banner"));

        grid.performItemClick(null, 3, 3);
        // Entry 3 is a web page entry and passes its URL on.
        assertEquals("http://localhost:8765/help.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    private Product sale(long beginFromNow, long endFromNow) {
        long now = System.currentTimeMillis();
        // A flash sale product priced 5000 with a sale price of 3900. begin and end are offsets
        // from now in milliseconds, so each row lands in a chosen countdown state.
        return gson.fromJson("{\"id\":\"9\",\"title\":\"t\",\"price\":5000,\"panicSwitch\":true,\"panicCount\":3,\"panicPrice\":3900,"
                + "\"baseSaleCount\":12000,\"saleCount\":345,\"panicBegin\":" + (now + beginFromNow) + ",\"panicEnd\":" + (now + endFromNow) + "}", Product.class);
    }

    @Test
    public void flashSaleRowsShowTheirCountdownStates() {
        long hour = 3600000L;
        long day = 24 * hour;
        // The five rows are: running and ending within the hour; running and ending in 2 days and
        // 1 hour; starting in an hour; starting in 2 days and 1 hour; and ended an hour ago.
        ArrayList<Product> rows = new ArrayList<>(Arrays.asList(sale(-hour, hour), sale(-hour, 2 * day + hour),
                sale(hour, 2 * hour), sale(2 * day + hour, 4 * day), sale(-2 * hour, -hour)));
        ProductAdapter3 adapter = new ProductAdapter3(activity, rows);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View row = holder.itemView;
            shown.append(((TextView) row.findViewById(R.id.product_price)).getText()).append(' ');
            // Rows with a visible timer add the sale label, the timer label and whether the live
            // countdown shows; the other rows add their sold count.
            if (row.findViewById(R.id.timer_layout).getVisibility() == View.VISIBLE) {
                shown.append(((TextView) row.findViewById(R.id.limit_buy)).getText()).append(' ')
                        .append(((TextView) row.findViewById(R.id.timer_label)).getText())
                        .append(row.findViewById(R.id.timer_countdown).getVisibility() == View.VISIBLE ? " countdown" : "");
            } else {
                shown.append(((TextView) row.findViewById(R.id.product_sell_count)).getText());
            }
            shown.append('|');
        }
        // A sale more than two days away shows a day count, 2 days and 1 hour giving 3, instead of
        // a live countdown. The ended sale falls back to the 50.00 list price and a sold count
        // that reads as 1.2 ten-thousands, whether 12000 is shown alone or with the 345 added.
        assertEquals("￥39.00 限时抢购 距结束 countdown|￥39.00 限时抢购 距结束还有3天|￥39.00 即将开抢 距开始 countdown|"
                + "￥39.00 即将开抢 距开始还有3天|￥50.00 已售1.2万|", shown.toString());
    }

    @Test
    public void billCommentsWaitForEveryRating() {
        // Signs in first, so the built comments can carry the signed-in user's name.
        server.signIn(activity);
        List<ProductData> lines = new ArrayList<>();
        for (String id : new String[] {"1", "2"}) {
            ProductData line = new ProductData();
            line.setId(id);
            line.setTitle("p" + id);
            line.setCount(1);
            lines.add(line);
        }
        CommentAdapter adapter = new CommentAdapter(activity, lines, "2017000001");
        // The adapter reads its ratings and texts from the row views it handed out, so the rows
        // are kept and edited after getView.
        View first = adapter.getView(0, null, parent);
        ((RatingBar) first.findViewById(R.id.item_comment_rate)).setRating(4);
        // With only one of the two lines rated, buildComments returns null instead of a partial
        // list.
        assertNull(adapter.buildComments());

        ((RatingBar) adapter.getView(1, null, parent).findViewById(R.id.item_comment_rate)).setRating(5);
        ((TextView) first.findViewById(R.id.item_comment_edit)).setText("好");
        List<Comment> comments = adapter.buildComments();
        assertEquals(2, comments.size());
        assertEquals(4, comments.get(0).getScore());
        assertEquals("好", comments.get(0).getContent());
        assertEquals("小林", comments.get(1).getUserName());
    }
}
