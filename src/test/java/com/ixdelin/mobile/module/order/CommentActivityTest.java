/*
 * Checks the review screen for a received order. Products come in as a serializable list with the
 * order id and bill number, each row's rating and text are set through the list adapter, and the
 * confirm button submits. The first test refuses a submit while a product lacks a score, then
 * finds one Comment per product under the bill number and the order at status 5. The second uses
 * an order id the store lacks, so the reviews are stored but the status update fails, and it
 * checks that a retry reports the failure again without storing the reviews twice.
 */
package com.ixdelin.mobile.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.order.activities.CommentActivity;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reviewing the products of a received order. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds a product from id, title, price and count only, and leaves every other field at its
     * default.
     */
    private static ProductData product(String id, String title, long price, int count) {
        ProductData product = new ProductData();
        product.setId(id);
        product.setTitle(title);
        product.setPrice(price);
        product.setCount(count);
        return product;
    }

    private static void rate(ListView list, int position, int score, String text) {
        // The row comes from the adapter with no convertView, so no layout pass is needed. The
        // score and text set on it are what the first test finds stored after confirm.
        View row = list.getAdapter().getView(position, null, list);
        ((RatingBar) row.findViewById(R.id.item_comment_rate)).setRating(score);
        // A null text leaves the comment box untouched, so a product can be scored without any
        // text.
        if (text != null) {
            ((EditText) row.findViewById(R.id.item_comment_edit)).setText(text);
        }
    }

    @Test
    public void refusesAMissingScoreThenSubmitsTheReviewsAndMarksTheOrderReviewed() {
        Context context = RuntimeEnvironment.getApplication();
        server.signIn(context);
        ArrayList<ProductData> products = new ArrayList<>();
        products.add(product("1", "龙井绿茶 250g", 6800, 2));
        products.add(product("2", "手工月饼礼盒", 12800, 1));
        Intent intent = new Intent(context, CommentActivity.class).putExtra("intent_order_id_key", "o11")
                .putExtra("intent_order_bill_num", "2017000011").putExtra("intent_product_data_key", products);
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.comment_list);
        View confirm = activity.findViewById(R.id.comment_confirm);

        rate(list, 0, 4, "好喝");
        // Only the first product has a score so far, so confirm must be refused with a toast.
        confirm.performClick();
        assertEquals("请为每件商品打分", ShadowToast.getTextOfLatestToast());

        rate(list, 1, 5, null);
        confirm.performClick();
        ServerRule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Status 5 is the state the order list also shows after a successful review result.
        assertEquals(5, server.get("Order", "o11").get("status").getAsInt());
        List<JsonObject> comments = new ArrayList<>();
        // Filtering by bill number keeps out any stored comment of another order. The two left are
        // expected in product order.
        for (JsonObject comment : server.all("Comment")) {
            if (comment.has("billNum") && "2017000011".equals(comment.get("billNum").getAsString())) {
                comments.add(comment);
            }
        }
        assertEquals(2, comments.size());
        JsonObject first = comments.get(0);
        assertEquals(1, first.get("productId").getAsInt());
        assertEquals(4, first.get("score").getAsInt());
        assertEquals("好喝", first.get("content").getAsString());
        // memId is expected to be 7, the same id the lucky-draw order stores as userId after
        // signIn.
        assertEquals(7, first.get("memId").getAsInt());
        assertEquals(5, comments.get(1).get("score").getAsInt());
    }

    @Test
    public void aFailedStatusUpdateIsToldAndTheRetryDoesNotSendTheReviewsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        server.signIn(context);
        ArrayList<ProductData> products = new ArrayList<>();
        products.add(product("1", "龙井绿茶 250g", 6800, 2));
        // an order the store does not hold: the reviews are taken, the status update fails
        Intent intent = new Intent(context, CommentActivity.class).putExtra("intent_order_id_key", "o99")
                .putExtra("intent_order_bill_num", "2017000099").putExtra("intent_product_data_key", products);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        rate((ListView) activity.findViewById(R.id.comment_list), 0, 5, null);
        View confirm = activity.findViewById(R.id.comment_confirm);
        // Each pass waits until confirm is enabled again, which marks the end of that attempt,
        // before checking the failure toast.
        for (int i = 0; i < 2; i++) {
            confirm.performClick();
            ServerRule.await(confirm::isEnabled);
            assertEquals("订单更新失败", ShadowToast.getTextOfLatestToast());
        }
        // A failed status update keeps the screen open, so the user can retry.
        assertFalse(activity.isFinishing());
        int sent = 0;
        for (JsonObject comment : server.all("Comment")) {
            sent += comment.has("billNum") && "2017000099".equals(comment.get("billNum").getAsString()) ? 1 : 0;
        }
        // Exactly one Comment exists after two attempts, so the retry repeats only the status
        // update.
        assertEquals(1, sent);
    }
}
