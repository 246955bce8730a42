/*
 * Starts each product screen with the extras its callers pass and checks it against the seed
 * shop's data. start builds and sets up an activity from an intent; list waits on the seed server
 * until a RecyclerView has the expected number of rows, then measures and lays it out so that row
 * can reach a bound row view. Several tests also go through CartManager to see what a click added
 * to the cart, and the voucher test signs in through the rule partway through to see a claim
 * stored on the server.
 */
package com.ixdelin.mobile.module.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixdelin.mobile.module.order.manager.CartManager;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ProductTag;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The product module's screens, started as their callers start them, against the seed shop. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The Robolectric application, used both to build intents and to reach the app-wide
     * CartManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The row count is part of the wait, so a test fails if the screen loads a different number of
     * entries than the seed holds.
     */
    private static RecyclerView list(Activity activity, int id, final int count) {
        final RecyclerView list = (RecyclerView) activity.findViewById(id);
        ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition in row would return null; 4000 pixels of height lets
        // every row these tests touch be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Works only after list has laid out the RecyclerView and only for rows inside its 480 by
        // 4000 area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void productScreenShowsTheProductIntroReviewsAndVouchersAddsToCartAndClaimsAVoucher() {
        ProductDetailActivity activity = start(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("id", "1"));
        TextView title = (TextView) activity.findViewById(R.id.detail_title);
        // The title is filled only once the product has loaded, so a non-empty title marks the
        // load as done.
        ServerRule.await(() -> title.getText().length() > 0);
        assertEquals("龙井绿茶 250g", title.getText().toString());
        assertEquals("￥68.00", ((TextView) activity.findViewById(R.id.detail_price)).getText().toString());
        // The intro is rendered through loadDataWithBaseURL, and the shadow keeps the last HTML
        // passed to it.
        String intro = shadowOf((WebView) activity.findViewById(R.id.detail_intro)).getLastLoadDataWithBaseURL().data;
        assertTrue(intro, intro.contains("<img src=") && intro.contains("<p>"));
        list(activity, R.id.detail_reviews, 4);
        RecyclerView vouchers = list(activity, R.id.detail_vouchers, 2);

        activity.findViewById(R.id.detail_add_cart).performClick();
        // CartManager is app-wide, so the cart holds exactly what this test added; its price is in
        // hundredths, 6800 for 68.00.
        List<ProductData> cart = CartManager.getInstance(app).getCartList();
        assertEquals("1", cart.get(0).getId());
        assertEquals(6800, cart.get(0).getPrice());

        // The first tap comes before sign-in and must send the user to the login route instead of
        // claiming.
        row(vouchers, 0).findViewById(R.id.voucher_btn).performClick();
        assertEquals("ixdelin://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
        String userId = server.signIn(app);
        row(vouchers, 0).findViewById(R.id.voucher_btn).performClick();
        // After sign-in the same tap must create a MemberVoucher record that pairs this user with
        // voucher v1.
        ServerRule.await(() -> server.all("MemberVoucher").stream().anyMatch(v -> isClaim(v, userId, "v1")));
    }

    @Test
    public void productScreenPricesAndAddsAProductInARunningFlashSaleAtItsSalePrice() {
        ProductDetailActivity activity = start(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("id", "2"));
        TextView price = (TextView) activity.findViewById(R.id.detail_price);
        ServerRule.await(() -> price.getText().length() > 0);
        // Product 2 is in a running flash sale, so the screen shows the sale price and the cart
        // line carries it too, 9900 for 99.00.
        assertEquals("￥99.00", price.getText().toString());
        activity.findViewById(R.id.detail_add_cart).performClick();
        assertEquals(9900, CartManager.getInstance(app).getCartList().get(0).getPrice());
    }

    private static boolean isClaim(JsonObject voucher, String userId, String voucherId) {
        // Wrapping the expected values in JsonPrimitive makes a record missing either field
        // compare as false instead of throwing.
        return new JsonPrimitive(voucherId).equals(voucher.get("voucherId")) && new JsonPrimitive(userId).equals(voucher.get("userId"));
    }

    @Test
    public void productsListTogglesListAndGridAndAddsToTheCart() {
        ProductsActivity activity = start(ProductsActivity.class, new Intent(app, ProductsActivity.class)
                .putExtra("title", "糕点专场").putExtra("id", Integer.valueOf(2)).putExtra("banner", true));
        RecyclerView products = list(activity, R.id.list, 17);
        assertEquals("糕点专场", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.switch_mode).performClick();
        // The toggle swaps the layout manager in place on the same RecyclerView.
        assertTrue(products.getLayoutManager() instanceof GridLayoutManager);
        // A new layout manager has laid out no rows yet, so list runs the measure and layout pass
        // again before row 0 is read.
        products = list(activity, R.id.list, 17);
        row(products, 0).findViewById(R.id.product_cart).performClick();
        // Toggling back checks that the mode flips both ways, and the cart check shows that the
        // one grid tap added a single line with a count of 1.
        activity.findViewById(R.id.switch_mode).performClick();
        assertFalse(products.getLayoutManager() instanceof GridLayoutManager);

        List<ProductData> cart = CartManager.getInstance(app).getCartList();
        assertEquals(1, cart.size());
        assertEquals(1, cart.get(0).getCount());
    }

    @Test
    public void secondCategoryOpensItsProducts() {
        SecondCategoryActivity activity = start(SecondCategoryActivity.class,
                new Intent(app, SecondCategoryActivity.class).putExtra("title", "茶叶").putExtra("id", 1));
        RecyclerView categories = list(activity, R.id.list, 4);
        // Tapping the first subcategory starts the products screen with that subcategory's title;
        // that intent is then started to check that it finds one product.
        row(categories, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("绿茶", opened.getStringExtra("title"));

        ProductsActivity products = start(ProductsActivity.class, opened);
        list(products, R.id.list, 1);
    }

    @Test
    public void allTypesOpenSecondCategoriesOrProducts() {
        ProductAllTypeActivity activity = start(ProductAllTypeActivity.class, new Intent(app, ProductAllTypeActivity.class));
        RecyclerView types = list(activity, R.id.list, 3);
        // Row 0 of the seed's types opens a subcategory screen, while row 1 goes straight to the
        // products of category 2.
        row(types, 0).performClick();
        assertEquals(SecondCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(types, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("id", 0));
    }

    @Test
    public void reviewsListAProductsReviewsNewestFirst() {
        ReviewActivity activity = start(ReviewActivity.class, new Intent(app, ReviewActivity.class).putExtra("id", "1"));
        RecyclerView reviews = list(activity, R.id.list, 2);
        assertEquals("小林", ((TextView) row(reviews, 0).findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void searchFindsProductsByTermAndNarrowsThemByTags() {
        SearchActivity activity = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("search", "茶"));
        // The term alone matches three products.
        list(activity, R.id.list, 3);

        activity.findViewById(R.id.search_tags).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView tags = (ListView) dialog.findViewById(R.id.tag_listview);
        // The tag dialog holds 11 entries once loaded.
        ServerRule.await(() -> tags.getAdapter().getCount() == 11);
        // The loop starts at 1, so position 0 is never clicked; only the tag whose name matches is
        // clicked.
        for (int i = 1; i < tags.getAdapter().getCount(); i++) {
            if ("绿茶".equals(((ProductTag) tags.getAdapter().getItem(i)).getName())) {
                tags.performItemClick(null, i, i);
            }
        }
        dialog.findViewById(R.id.tag_ok).performClick();
        // Confirming the chosen tag narrows the three matches down to two.
        list(activity, R.id.list, 2);
    }

    @Test
    public void cartShowsItsLinesAndTotal() {
        // Lines are added before the cart screen starts, so they are already there when it builds
        // its list.
        CartManager cart = CartManager.getInstance(app);
        cart.addProduct(line("1", 6800, 2));
        cart.addProduct(line("4", 1200, 1));
        CartActivity activity = start(CartActivity.class, new Intent(app, CartActivity.class));
        assertEquals(2, ((ListView) activity.findViewById(R.id.cart_list)).getAdapter().getCount());
        // Two of the first product at 68.00 plus one of the fourth at 12.00 gives 136.00 + 12.00 =
        // 148.00.
        assertEquals("合计：￥148.00", ((TextView) activity.findViewById(R.id.cart_total)).getText().toString());
    }

    private static ProductData line(String id, long price, int count) {
        ProductData data = new ProductData();
        data.setId(id);
        data.setTitle("p" + id);
        data.setPrice(price);
        data.setCount(count);
        return data;
    }
}
