/*
 * Shows one page-by-page list of the signed-in user's orders, filtered by the order type passed to
 * newInstance, and runs the row actions the adapter reports back through onOrderAction. loadOrders
 * builds a JSON where-condition, asks OrderApi for ten orders at the current offset, then replaces
 * or appends to the shared orders list that OrderAdapter displays. Scrolling to the footer asks
 * for the next page, and onResume clears that list and its paging when the cached user id changes.
 * Actions either call OrderApi and patch the local order, fill the cart, or start a pay, comment
 * or detail screen. The row index is kept in requestPosition, and onActivityResult applies the
 * result to that row and sends tracking events.
 */
package com.ixdelin.mobile.module.order.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.analytics.OrderTrackingUtils;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.adapters.OrderAdapter;
import com.ixdelin.mobile.module.order.activities.CommentActivity;
import com.ixdelin.mobile.module.order.api.OrderApi;
import com.ixdelin.mobile.module.order.manager.CartManager;
import com.ixdelin.mobile.module.order.util.OrderActionListener;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends Fragment implements OrderActionListener {

    /**
     * Shared with OrderAdapter: rows are changed in place and then notifyDataSetChanged is called,
     * so the adapter always shows this same list instance.
     */
    private List<Order> orders;
    private ProgressBar progressBar;
    private ListView orderListView;
    private View signInLayout;
    private TextView emptyView;

    /**
     * Number of orders already held, sent as the skip for the next page; it is reset to 0 whenever
     * the list is dropped.
     */
    private int pageOffset;
    /**
     * Server-side count taken from the first response that arrives while this is 0; the scroll
     * listener compares orders.size() against it to decide whether another page exists.
     */
    private int totalCount;
    private String userId;
    /**
     * Stops the scroll listener from starting a second page request, and tells onSuccess whether
     * to append the page or replace the list.
     */
    private boolean isLoadingMore;
    private Context context;
    private OrderAdapter orderAdapter;

    /**
     * Set once and never cleared here, so the no-more toast appears at most once for each fragment
     * instance.
     */
    private boolean noMoreShown;
    /**
     * Row index of the order whose pay, comment or detail screen is open; only one is remembered,
     * so starting another screen overwrites it.
     */
    private int requestPosition;
    /**
     * Last visibleItemCount seen by onScroll, which counts the footer too when it is on screen.
     */
    private int visibleRowCount;
    /**
     * Defaults to 0, the filter that shows every status except 10.
     */
    private int orderType = 0;

    /**
     * Stores the type in the fragment arguments, which onCreateView reads, so a fragment made
     * without this factory has no arguments to read.
     */
    public static OrderListFragment newInstance(int orderType) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderType", orderType);

        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Joins "title detail" for each item with commas and cuts the trailing comma: items A and B
     * give "A dA,B dB," and then "A dA,B dB". An order with no items gives "".
     */
    private String describeItems(Order order) {
        String result = "";
        for (Item item : order.getItems()) {
            String detail = String.format(getString(R.string.activity_my_order_product_pay), item.getCount());
            result = (result + (item.getTitle() + " " + detail) + ",");
        }
        return result.length() == 0? "" : result.substring(0, result.length() - 1);
    }

    /**
     * Loads one page of up to ten orders, newest createdAt first, for the current userId and
     * pageOffset.
     */
    private void loadOrders() {
        JSONObject whereCondition = new JSONObject();
        try {
            whereCondition.put("hidden", false);

            // Type 0 excludes status 10, types 1 to 3 match that single status, and type 4 matches
            // 4 or 5. Any other type leaves only hidden=false, so every status is returned.
            if (orderType == 0) {
                JSONObject notRemoved = new JSONObject();
                notRemoved.put("$ne", 10);
                whereCondition.put("status", notRemoved);
            } else if (orderType == 1) {
                whereCondition.put("status", 1);
            } else if (orderType == 2) {
                whereCondition.put("status", 2);
            } else if (orderType == 3) {
                whereCondition.put("status", 3);
            } else if (orderType == 4) {
                JSONObject receivedOrReviewed = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(4);
                jsonArray.put(5);
                receivedOrReviewed.put("$in", jsonArray);
                whereCondition.put("status", receivedOrReviewed);
            }
        } catch (Exception e) {
        }

        // The condition is URL-encoded with ':' left as is; for type 4 it carries hidden false and
        // status {"$in":[4,5]}.
        OrderApi.getInstance().getOrders(userId, pageOffset, 10, "-createdAt", Uri.encode(whereCondition.toString(), ":"),
                new OrderApi.ApiCallback<MaxResponse<Order>>() {
                    @Override
                    public void onSuccess(MaxResponse<Order> orderMaxResponse) {
                        // Only the first response with a count sets the total, so later pages
                        // never change it.
                        if (totalCount == 0) {
                            totalCount = orderMaxResponse.getCount();
                        }
                        // A non-empty page replaces the list on a first load or reload and is
                        // appended during a load-more. pageOffset then becomes the new size, for
                        // example 10 after the first page and 20 after the second.
                        if (orderMaxResponse.getResults().size() > 0) {
                            if (!isLoadingMore) {
                                orders.clear();
                            } else {
                                isLoadingMore = false;
                            }
                            orders.addAll(orderMaxResponse.getResults());
                            pageOffset = orders.size();
                            orderAdapter.notifyDataSetChanged();
                        }
                        // An empty page also ends a load-more, so the next scroll may ask again.
                        isLoadingMore = false;
                        // Setting the empty view only after the response keeps the empty text
                        // hidden while the first request is still running.
                        orderListView.setEmptyView(emptyView);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // A failed page is asked for again on the next scroll.
                        isLoadingMore = false;
                        orderListView.setEmptyView(emptyView);
                        Logger.showToast(context, R.string.toast_get_order_error);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Resets paging and binds the views, so each new view starts with a fresh empty orders list
     * and adapter.
     */
    private void init(View view) {
        context = getContext();
        pageOffset = 0;
        totalCount = 0;
        bindViews(view);
    }

    /**
     * Asks the server for the new status and changes the local order only after success. A failure
     * just hides the progress bar and leaves the row as it was.
     */
    private void updateOrderStatus(final Order order, final int status) {
        progressBar.setVisibility(View.VISIBLE);
        OrderApi.getInstance().updateOrderStatus(userId, order.getId(), status, new OrderApi.ApiCallback<ResponseBody>() {
            @Override
            public void onFail(Throwable t) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                progressBar.setVisibility(View.GONE);

                order.setOrderStatus(status);
                orderAdapter.notifyDataSetChanged();

                // Status 6 sends an order event and one event per item. The value passed after the
                // express fee is total minus real price, for example 100 - 80 = 20.
                if (status == 6) {
                    OrderTrackingUtils.trackOrder(context, order.getId(), order.getTotal(), order.getExpress(), order.getTotal() - order.getRealPrice(), order.getRealPrice(), order.getPayMethod(), "", "");

                    for (int j = 0; j < order.getItems().size(); j++) {
                        Item item = order.getItems().get(j);
                        String categories = item.getCategories();
                        // Each item reports one category: "" when none is set, the first part when
                        // the string has commas ("a,b" gives "a"), otherwise the whole string.
                        if (TextUtils.isEmpty(categories)) {
                            OrderTrackingUtils.trackOrderItem(context, order.getId(), item.getProductId(), item.getTitle(), "", item.getPrice(), item.getCount(), order.getTotal(), order.getTotal() - order.getRealPrice(), order.getRealPrice(), order.getPayMethod(), "", "");
                        } else if (categories.contains(",")) {
                            String[] categoryArr = categories.split(",");
                            OrderTrackingUtils.trackOrderItem(context, order.getId(), item.getProductId(), item.getTitle(), categoryArr[0], item.getPrice(), item.getCount(), order.getTotal(), order.getTotal() - order.getRealPrice(), order.getRealPrice(), order.getPayMethod(), "", "");
                        } else {
                            OrderTrackingUtils.trackOrderItem(context, order.getId(), item.getProductId(), item.getTitle(), categories, item.getPrice(), item.getCount(), order.getTotal(), order.getTotal() - order.getRealPrice(), order.getRealPrice(), order.getPayMethod(), "", "");
                        }
                    }
                } else if (status == 4) {
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("orderId", order.getId());
                    OrderTrackingUtils.trackEvent(context, "ReceiveOrder", properties);

                    for (int i = 0; i < order.getItems().size(); i ++) {
                        Map<String, Object> productProperties = new HashMap<>();
                        productProperties.put("orderId", order.getId());
                        productProperties.put("productId", order.getItems().get(i).getProductId());
                        OrderTrackingUtils.trackEvent(context, "ReceiveOrderDetail", productProperties);
                    }
                }
            }
        });
    }

    /**
     * Changes a row by index. Status 10 removes the row, which shifts the index of every later row
     * down by one.
     */
    private void updateStatusAt(int position, int status) {
        orders.get(position).setOrderStatus(status);
        if (status == 10) {
            orders.remove(position);
        }
        orderAdapter.notifyDataSetChanged();
    }

    private void bindViews(View view) {
        // Only the first value; onResume reads the id again each time the fragment resumes.
        userId = AccountCache.getInstance().getUserId(context);
        progressBar = (ProgressBar) view.findViewById(R.id.my_order_progress_bar);
        orderListView = (ListView) view.findViewById(R.id.my_order_list);
        emptyView = (TextView) view.findViewById(R.id.my_order_empty_view);

        orders = new ArrayList<>();
        orderAdapter = new OrderAdapter(this, orders);
        orderAdapter.setListener(this);
        orderListView.setAdapter(orderAdapter);

        final View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.morder_view_footer, null);
        // The footer is not selectable and serves as a marker: once it is shown, the list has been
        // scrolled to its end.
        orderListView.addFooterView(footerView, null, false);
        orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleRowCount = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page once the footer is visible after scrolling stops
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (footerView.isShown() && !isLoadingMore) {
                        // More pages exist while fewer orders are held than the server total.
                        if (orders.size() < totalCount) {
                            progressBar.setVisibility(View.VISIBLE);
                            isLoadingMore = true;
                            loadOrders();
                        } else {
                            // Needs at least visibleRowCount orders. With six rows on screen (five
                            // orders plus the footer), at least six orders are needed, so a list
                            // that fits on screen gets no toast.
                            if (orders.size() > (visibleRowCount - 1) && !noMoreShown) {
                                noMoreShown = true;
                                Logger.showToast(context, R.string.toast_no_more);
                            }
                        }
                    }
                }
            }
        });

        signInLayout = view.findViewById(R.id.sign_in_layout);
        signInLayout.findViewById(R.id.do_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginNavigator.startLogin(context);
            }
        });
    }

    /**
     * Removes the order by identity after the server confirms, so the row still goes even if
     * indexes moved while the request ran. On failure the list is left as it was.
     */
    private void deleteOrder(final Order order) {
        OrderApi.getInstance().deleteOrder(userId, order.getId(), new OrderApi.ApiCallback<ResponseBody>() {
            @Override
            public void onFail(Throwable t) {
                Logger.showToast(context, R.string.toast_delete_order_error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                progressBar.setVisibility(View.GONE);
                orders.remove(order);
                orderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies each item into a new checked, valid cart product. Custom attribute text is set only
     * when it is non-empty, and a non-empty custom key also sets stock control to 1.
     */
    private void buyAgain(Order order) {
        CartManager cartManager = CartManager.getInstance(getContext());
        ProductData productData;
        for (Item item : order.getItems()) {
            productData = new ProductData();
            productData.setPrice(item.getPrice());
            productData.setTitle(item.getTitle());
            productData.setId(String.valueOf(item.getProductId()));
            if (item.getCustomAttrInfo() != null && item.getCustomAttrInfo().length() > 0) {
                productData.setAttrContent(item.getCustomAttrInfo());
            }
            if (item.getCustomAttrKey() != null && item.getCustomAttrKey().length() > 0) {
                productData.setCustomAttrKey(item.getCustomAttrKey());
                productData.setStockControl(1);
            }
            productData.setCount(item.getCount());
            productData.setImageUrl(item.getCoverIcon());
            productData.setValid(true);
            productData.setChecked(true);
            cartManager.addProduct(productData);
        }
        Intent intent = new Intent();
        // Opens the cart through an implicit intent whose URI scheme is the app_id string, so the
        // activity that handles it must declare that scheme and the goto action.
        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.cart"));
        intent.setAction("ixdelin.action.goto");
        startActivity(intent);
    }

    /**
     * Action types map to: 0 delete after confirming, 1 pay, 2 set status 6, 3 comment, 4 buy
     * again, 5 set status 4. Any other value does nothing.
     */
    @Override
    public void onOrderAction(final int position, int actionType) {
        // Read here, before the dialog opens, so confirming deletes this order object even if rows
        // move while the dialog is showing.
        final Order order = orders.get(position);

        if (actionType == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(R.string.ord_dialog_delete_content);
            builder.setPositiveButton(R.string.ord_dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteOrder(order);
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(R.string.ord_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();

        } else if (actionType == 4) {
            buyAgain(order);
        } else if (actionType == 2) {
            updateOrderStatus(order, 6);
        } else if (actionType == 1) {
            Intent intent = new Intent(context, PayActivity.class);
            // The pay screen gets the bill number as order_id and the real price as the amount,
            // with payType 0.
            intent.putExtra("order_id", order.getBillNum());
            intent.putExtra("order_price", order.getRealPrice());
            intent.putExtra("order_subject", describeItems(order));
            intent.putExtra("payType", 0);
            startPayForResult(intent, position);
        } else if (actionType == 3) {
            // Builds one product per item for the comment screen; unlike buyAgain, the attribute
            // text is copied even when it is null or empty.
            ArrayList<ProductData> productDatas = new ArrayList<>();
            ProductData data;
            for (int i = 0; i < order.getItems().size(); i++) {
                Item item = order.getItems().get(i);
                data = new ProductData();
                data.setId(item.getProductId() + "");
                data.setPrice(item.getPrice());
                data.setCount(item.getCount());
                data.setTitle(item.getTitle());
                data.setImageUrl(item.getCoverIcon());
                data.setAttrContent(item.getCustomAttrInfo());
                productDatas.add(data);
            }
            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("intent_order_id_key", order.getId());
            intent.putExtra("intent_order_bill_num", order.getBillNum());
            intent.putExtra("intent_product_data_key", productDatas);
            startCommentForResult(intent, position);
        } else if (actionType == 5) {
            updateOrderStatus(order, 4);
        }
    }

    /**
     * Request codes 10, 11 and 12 identify the comment, detail and pay screens in
     * onActivityResult; each starter saves the row index first.
     */
    public void startCommentForResult(Intent intent, int position) {
        requestPosition = position;
        startActivityForResult(intent, 10);
    }

    public void startOrderDetailForResult(Intent intent, int position) {
        requestPosition = position;
        startActivityForResult(intent, 11);
    }

    public void startPayForResult(Intent intent, int position) {
        requestPosition = position;
        startActivityForResult(intent, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                updateStatusAt(requestPosition, 5);
            } else if (requestCode == 11) {
                // The detail screen must return data carrying the new state, which defaults to 0;
                // a state of 10 removes the row.
                int state = data.getIntExtra("intent_order_state_key", 0);
                Logger.log("state " + state);
                updateStatusAt(requestPosition, state);
            } else if (requestCode == 12) {
                // Status 2 does not remove the row, so reading orders.get(requestPosition)
                // afterwards still finds the paid order.
                updateStatusAt(requestPosition, 2);
                Order order = orders.get(requestPosition);
                OrderTrackingUtils.trackPaidOrder(context, order.getId(), order.getTotal(), order.getExpress(), order.getTotal() - order.getRealPrice(), "", order.getRealPrice(), order.getPayMethod());

                for (int j = 0; j < orders.get(requestPosition).getItems().size(); j++) {
                    Item item = order.getItems().get(j);
                    String categories = item.getCategories();
                    // Each item's amount is price times count (30 × 2 = 60). A comma list sends
                    // one category event per part and then one item event with the first part; a
                    // single category sends both events with that value; an empty one sends only
                    // the item event with "".
                    if (TextUtils.isEmpty(categories)) {
                        OrderTrackingUtils.trackPaidItem(context, order.getId(), item.getProductId(), item.getTitle(), "", item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());
                    } else if (categories.contains(",")) {
                        String[] categoryArr = categories.split(",");
                        for (String category : categoryArr) {
                            OrderTrackingUtils.trackPaidItemCategory(context, order.getId(), item.getProductId(), item.getTitle(), category, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());
                        }

                        OrderTrackingUtils.trackPaidItem(context, order.getId(), item.getProductId(), item.getTitle(), categoryArr[0], item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());
                    } else {
                        OrderTrackingUtils.trackPaidItemCategory(context, order.getId(), item.getProductId(), item.getTitle(), categories, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());

                        OrderTrackingUtils.trackPaidItem(context, order.getId(), item.getProductId(), item.getTitle(), categories, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.morder_fragment_order, container, false);
        // Read on every view creation so a recreated view keeps the type given to newInstance.
        orderType = getArguments().getInt("orderType");
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so signing in or out elsewhere is reflected here: another
        // user's orders, or a signed-out user's, are dropped with their paging.
        String currentUserId = AccountCache.getInstance().getUserId(context);
        if (!TextUtils.equals(currentUserId, userId)) {
            orders.clear();
            orderAdapter.notifyDataSetChanged();
            pageOffset = 0;
            totalCount = 0;
        }
        userId = currentUserId;
        // Without a user id, or for an isType4Account account, the sign-in layout becomes the empty
        // view and nothing is loaded.
        if (userId == null || AccountCache.getInstance().isType4Account(context)) {
            signInLayout.setVisibility(View.VISIBLE);
            orderListView.setEmptyView(signInLayout);
            progressBar.setVisibility(View.GONE);
        } else {
            signInLayout.setVisibility(View.GONE);
            // Loads only into an empty list, so coming back to a filled list does not fetch it
            // again; a user change above has just emptied it.
            if (orders.size() == 0) {
                loadOrders();
            }
        }
    }
}
