/*
 * Collects a comment for each product of one order, submits them, then moves the order to a new
 * status and records analytics events. The order id, bill number and product list come from the
 * launching intent, and the product list feeds the adapter that builds the comment objects when
 * confirm is tapped. Submission is two chained network calls: the comment upload first, then the
 * status update started from the upload's success callback. commentsSaved lets a later tap skip
 * straight to the second call. While a call runs, the confirm button is disabled and a progress
 * bar is shown, and each failure path restores both; on full success the activity returns
 * RESULT_OK and finishes.
 */
package com.ixdelin.mobile.module.order.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.analytics.OrderTrackingUtils;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.adapters.CommentAdapter;
import com.ixdelin.mobile.module.order.api.OrderApi;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class CommentActivity extends OrderBaseActivity {

    private ProgressBar progressBar;
    private ListView commentList;
    private FrameLayout confirmArea;
    private TextView confirmButton;
    private String orderId;
    private String billNum;
    private CommentAdapter adapter;
    /**
     * Read from the intent; the tracking loop pairs each entry with the comment at the same index
     * in adapter.buildComments(), so both lists are walked by one shared index.
     */
    private ArrayList<ProductData> products;
    // Set once the back end has taken the comments, so a retry after a failed status update only
    // updates the status.
    private boolean commentsSaved;

    /**
     * Called once from onCreate after setContentView, because both steps look up views that exist
     * only once the layout is set.
     */
    private void initView() {
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_comment_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The intent extras are read before the adapter is created, because the adapter is built from
     * products and billNum.
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.comment_progress_bar);
        commentList = (ListView) findViewById(R.id.comment_list);
        confirmArea = (FrameLayout) findViewById(R.id.comment_confirm_area);
        confirmButton = (TextView) findViewById(R.id.comment_confirm);
        orderId = getIntent().getStringExtra("intent_order_id_key");
        billNum = getIntent().getStringExtra("intent_order_bill_num");
        products = (ArrayList<ProductData>) getIntent().getSerializableExtra("intent_product_data_key");
        adapter = new CommentAdapter(CommentActivity.this, products, billNum);
        commentList.setAdapter(adapter);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result is treated as unusable input: a toast is shown, nothing is sent,
                // and the button stays enabled.
                List<Comment> comments = adapter.buildComments();
                if (comments == null) {
                    Logger.showToast(CommentActivity.this, R.string.activity_comment_failed);
                } else {
                    // The disabled button with cleared text and a visible progress bar stops a
                    // second tap from starting a parallel submission until a callback restores the
                    // button.
                    confirmButton.setEnabled(false);
                    confirmButton.setText("");
                    progressBar.setVisibility(View.VISIBLE);

                    // Callback for the comment upload; it is also invoked directly on a retry with
                    // a null argument, and its onSuccess never reads data, so both paths behave
                    // the same.
                    OrderApi.ApiCallback<ResponseBody> submitted = new OrderApi.ApiCallback<ResponseBody>() {

                        @Override
                        public void onFail(Throwable error) {
                            Logger.showToast(CommentActivity.this, R.string.toast_submit_comment_error);
                            confirmButton.setEnabled(true);
                            confirmButton.setText(R.string.activity_comment_confirm);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ResponseBody data) {
                            // Set before the status call starts, so that if that call fails, the
                            // next confirm tap takes the branch that skips re-uploading the
                            // comments.
                            commentsSaved = true;
                            String uid = AccountCache.getInstance().getUserId(CommentActivity.this);
                            // After the comments are saved, the order itself is moved to status 5
                            OrderApi.getInstance().updateOrderStatus(uid, orderId, 5, new OrderApi.ApiCallback<ResponseBody>() {
                                @Override
                                public void onFail(Throwable error) {
                                    // The comments were already accepted at this point, so the
                                    // restored button retries only the status update.
                                    Logger.showToast(CommentActivity.this, R.string.toast_update_order_error);
                                    confirmButton.setEnabled(true);
                                    confirmButton.setText(R.string.activity_comment_confirm);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess(ResponseBody data) {
                                    Logger.showToast(CommentActivity.this, R.string.activity_comment_success);
                                    // setResult comes before finish so the caller receives
                                    // RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();
                                    Map<String, Object> properties = new HashMap<>();
                                    properties.put("orderId", orderId);
                                    OrderTrackingUtils.trackEvent(CommentActivity.this, "CommentOrder", properties);
                                    // One CommentProduct event per product follows the single
                                    // CommentOrder event; e.g. an order with three products sends
                                    // four events in all.
                                    for (int index = 0; index < products.size(); index++) {
                                        Map<String, Object> productProperties = new HashMap<>();
                                        productProperties.put("orderId", orderId);
                                        productProperties.put("productId", products.get(index).getId());
                                        // Content and score come from a fresh buildComments call,
                                        // so they reflect the adapter's state when the status
                                        // update succeeds.
                                        productProperties.put("content", adapter.buildComments().get(index).getContent());
                                        productProperties.put("score", adapter.buildComments().get(index).getScore());
                                        OrderTrackingUtils.trackEvent(CommentActivity.this, "CommentProduct", productProperties);
                                    }
                                }
                            });
                        }
                    };
                    // On a retry after a failed status update, onSuccess(null) runs the status
                    // step at once without touching the comment endpoint; otherwise the comments
                    // built above are uploaded.
                    if (commentsSaved) {
                        submitted.onSuccess(null);
                    } else {
                        OrderApi.getInstance().submitComments(comments, submitted);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_comment);
        initView();
    }
}
