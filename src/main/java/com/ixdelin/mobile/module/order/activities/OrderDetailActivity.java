/*
 * Shows the details of one order, fetched by id, and lets the user act on it according to its
 * status. onCreate sets the layout and runs initData. initData caches the user id and zone
 * database, builds the toolbar and the list header and footer, then starts loadOrder, whose
 * success callback stores the order and calls showOrder. showOrder writes status-dependent texts
 * into the two buttons, and onClick picks an action by comparing those texts with string
 * resources, so the two must stay in step. Status changes come from the server or back through
 * onActivityResult, then the screen is redrawn, and finish hands the latest status back to the
 * caller.
 */
package com.ixdelin.mobile.module.order.activities;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.analytics.OrderTrackingUtils;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.AddressDbHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.adapters.OrderProductAdapter;
import com.ixdelin.mobile.module.order.api.OrderApi;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.ixdelin.mobile.module.order.manager.CartManager;
import com.ixdelin.mobile.module.order.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Relies on the starting intent carrying an order id string under "intent_order_id_key"; nearly
 * every member reads the shared order field, which stays null until loadOrder succeeds.
 */
public class OrderDetailActivity extends OrderBaseActivity implements View.OnClickListener {

    /**
     * Account user id sent with every OrderApi call; set in initData before any request starts.
     */
    private String userId;

    private ProgressBar progressBar;
    private ListView productList;
    private TextView orderNoText;
    private TextView totalLabelText;
    private TextView totalPriceText;
    private TextView receiveUserText;
    private TextView transferLabelText;
    private TextView transferPriceText;
    private TextView offVoucherText;
    private TextView offIntegralText;
    private TextView offBalanceText;
    private TextView payMoneyText;
    private TextView offPriceText;
    private TextView receiveAddressText;
    private TextView stateText;
    private TextView orderTimeText;
    private TextView deliverTypeText;
    private TextView remarksText;
    private Button leftButton;
    private Button rightButton;
    private RelativeLayout expressLayout;
    private View integralLayout;
    private View voucherLayout;
    private View balanceLayout;
    /**
     * Database handle taken from zoneHelper and passed back to it in showOrder to look up
     * six-digit zone codes.
     */
    private SQLiteDatabase database;
    private AddressDbHelper zoneHelper;

    /**
     * The loaded order, shared by every handler; null until loadOrder succeeds, and its status is
     * changed in place so finish can report the latest value.
     */
    private Order order;

    private View receiptLayout;
    private View receiverLayout;
    private TextView receiptHeadingText;
    private TextView receiptTypeText;
    private TextView receiptContentText;
    private Dialog loadingDialog;

    /**
     * Sets the new status locally before the request and redraws only on success. On failure the
     * old status is restored and showOrder is not called, so the screen keeps the buttons of the
     * old status. Example: cancelling changes status 1 to 6, and after success showOrder shows the
     * canceled state with delete and buy-again buttons.
     */
    private void updateOrderStatus(final int status) {
        final int oldStatus = order.getOrderStatus();
        order.setOrderStatus(status);
        // Shown here and dismissed in both callbacks.
        loadingDialog.show();
        OrderApi.getInstance().updateOrderStatus(userId, String.valueOf(order.getId()), status, new OrderApi.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                loadingDialog.dismiss();
                showOrder();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showToast(OrderDetailActivity.this, R.string.toast_update_order_error);
                loadingDialog.dismiss();
                order.setOrderStatus(oldStatus);

            }
        });
    }

    /**
     * Copies every order item into a cart entry, then opens the cart screen.
     */
    private void addToCart(Order order) {
        CartManager cartManager = CartManager.getInstance(getApplicationContext());
        for (Item item : order.getItems()) {
            ProductData data = new ProductData();
            data.setPrice(item.getPrice());
            data.setTitle(item.getTitle());
            data.setId(String.valueOf(item.getProductId()));
            // Attribute text and key are copied only when non-empty, so an item without them
            // leaves the cart entry's defaults untouched.
            if(item.getCustomAttrInfo()!=null && item.getCustomAttrInfo().length()>0)
                data.setAttrContent(item.getCustomAttrInfo());
            if(item.getCustomAttrKey()!=null && item.getCustomAttrKey().length()>0){
                data.setCustomAttrKey(item.getCustomAttrKey());
                // A non-empty attribute key also switches the entry to stock control mode 1.
                data.setStockControl(1);
            }
            data.setCount(item.getCount());
            data.setImageUrl(item.getCoverIcon());
            // Each copied entry is marked valid and checked.
            data.setValid(true);
            data.setChecked(true);
            cartManager.addProduct(data);
        }
        // The cart is opened by an implicit intent whose scheme is the app_id string resource, so
        // it resolves only to an activity whose intent filter declares that scheme, host and
        // action.
        Intent intent = new Intent();
        intent.setData(Uri.parse(getString(R.string.app_id) + "://module.product.cart"));
        intent.setAction("ixdelin.action.goto");
        startActivity(intent);
    }

    /**
     * The user id and zone database must be set before initViews, because initViews starts
     * loadOrder, and showOrder then uses both of them.
     */
    private void initData() {
        userId = AccountCache.getInstance().getUserId(this);
        zoneHelper = AddressDbHelper.getInstance(this);
        database = zoneHelper.getDatabase();
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_order_detail_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an order is loaded the up button stores its status as a result, but
                // finish() then sets the result again under its own key, so the caller receives
                // what finish sets.
                if(order != null) {
                    Intent data = new Intent().putExtra("intent_order_id_key", order.getOrderStatus());
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }

    /**
     * Finds the views the screen fills in, with order fields split between a header and a footer
     * around the product list, and ends by starting loadOrder once every view exists.
     */
    private void initViews() {
        loadingDialog = DialogUtils.createLoadingDialog(this);
        progressBar = (ProgressBar) findViewById(R.id.order_detail_progress);
        leftButton = (Button) findViewById(R.id.order_detail_btn1);
        rightButton = (Button) findViewById(R.id.order_detail_btn2);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        productList = (ListView) findViewById(R.id.order_detail_products);
        // Inflated with a null parent and added as a list header so the order number and state
        // scroll with the products; headers and footers are added here, before showOrder sets the
        // adapter, as older ListView versions require.
        View header = LayoutInflater.from(this).inflate(R.layout.morder_order_detail_head, null, false);
        orderNoText = (TextView) header.findViewById(R.id.order_detail_no);
        stateText = (TextView) header.findViewById(R.id.order_detail_state);
        stateText.setOnClickListener(this);
        productList.addHeaderView(header);

        View footer = LayoutInflater.from(this).inflate(R.layout.morder_order_detail_foot, null, false);
        totalPriceText = (TextView) footer.findViewById(R.id.order_total_price_data);
        totalLabelText = (TextView) footer.findViewById(R.id.order_total_price_label);
        transferPriceText = (TextView) footer.findViewById(R.id.order_transfer_price_data);
        transferLabelText = (TextView) footer.findViewById(R.id.order_transfer_price_label);
        receiveUserText = (TextView) footer.findViewById(R.id.order_receive_user);
        offPriceText = (TextView) footer.findViewById(R.id.order_off_price_data);
        offVoucherText = (TextView) footer.findViewById(R.id.order_off_voucher_data);
        offIntegralText = (TextView) footer.findViewById(R.id.order_off_integral_data);
        offBalanceText = (TextView) footer.findViewById(R.id.order_off_balance_data);
        voucherLayout = footer.findViewById(R.id.voucher_layout);
        integralLayout = footer.findViewById(R.id.integral_layout);
        balanceLayout = footer.findViewById(R.id.balance_layout);
        payMoneyText = (TextView) footer.findViewById(R.id.order_pay_money);
        receiveAddressText = (TextView) footer.findViewById(R.id.order_receive_address);
        orderTimeText = (TextView) footer.findViewById(R.id.order_detail_time);
        deliverTypeText = (TextView) footer.findViewById(R.id.order_detail_deliver_type);
        remarksText = (TextView) footer.findViewById(R.id.order_detail_remarks);

        receiptLayout = footer.findViewById(R.id.receipt_layout);
        receiverLayout = footer.findViewById(R.id.receiver_layout);
        receiptHeadingText = (TextView) footer.findViewById(R.id.order_detail_receipt_heading);
        receiptTypeText = (TextView) footer.findViewById(R.id.order_detail_receipt_type);
        receiptContentText = (TextView) footer.findViewById(R.id.order_detail_receipt_content);

        expressLayout = (RelativeLayout) footer.findViewById(R.id.order_express_layout);
        expressLayout.setOnClickListener(this);
        productList.addFooterView(footer);

        // Called last because its callback writes into every view found above.
        loadOrder();

    }

    /**
     * 展示订单
     */
    private void showOrder() {
        // Redraws every field from the current order and can run several times: after loading,
        // after a status update and after a returned result. The express row needs both a company
        // code and a tracking number, and it is only ever made visible here, never hidden again.
        if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
            expressLayout.setVisibility(View.VISIBLE);
        }

        orderNoText.setText(String.format(getString(R.string.morder_activity_my_order_no), order.getBillNum()));

        //根据状态设置两个按钮
        switch (order.getOrderStatus()) {
            // Code 1 gets the need-pay state with cancel and pay buttons, 2 cancel and buy again,
            // 3 delete and confirm receipt, 4 and 5 share one state text, 6 and 7 the canceled
            // state; any other code leaves both button texts as they were. These texts are what
            // onClick compares against.
            case 1:
                stateText.setText(R.string.morder_activity_my_order_state_need_pay);
                leftButton.setText(R.string.morder_cancel_order);
                rightButton.setText(R.string.pay_button_title);
                // Only this case restyles the right button, and no case resets its background or
                // text color, so the pay styling stays on later redraws.
                rightButton.setBackgroundResource(R.drawable.btn_bg);
                rightButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                stateText.setText(R.string.morder_activity_my_order_state_deliver);
                leftButton.setText(R.string.morder_cancel_order);
                rightButton.setText(R.string.morder_buy_again);
                break;
            case 3:
                stateText.setText(R.string.morder_activity_my_order_state_delivered);
                leftButton.setText(R.string.morder_delete_order);
                rightButton.setText(R.string.morder_received_confirm);
                break;
            case 4:
                stateText.setText(R.string.morder_activity_my_order_state_commented);
                // An integer resource decides whether code 4 offers review (value 1) or delete.
                if (getResources().getInteger(R.integer.order_is_comment_available) == 1) {
                    leftButton.setText(R.string.morder_review_order);
                } else {
                    leftButton.setText(R.string.morder_delete_order);
                }
                rightButton.setText(R.string.morder_buy_again);
                break;
            case 5:
                stateText.setText(R.string.morder_activity_my_order_state_commented);
                leftButton.setText(R.string.morder_delete_order);
                rightButton.setText(R.string.morder_buy_again);
                break;
            case 6:
            case 7:
                stateText.setText(R.string.morder_activity_my_order_state_canceled);
                leftButton.setText(R.string.morder_delete_order);
                rightButton.setText(R.string.morder_buy_again);
                break;
            default:
                break;
        }

        //订单商品总价,运费,实付
        totalPriceText.setText(String.format(getString(R.string.activity_my_order_total),
                UnitUtils.centsToYuan(order.getTotal() - order.getFreightFee())));
        // The subtotal is total minus freight fee, e.g. a total of 2500 with freight 500 gives
        // 2000 cents before centsToYuan; replaceMoneySymbolInText then rewrites the currency sign
        // in the finished text, so it runs after each setText.
        UnitUtils.replaceMoneySymbolInText(totalPriceText);
        totalLabelText.setText(String.format(getString(R.string.activity_my_order_total_label), order.getItems().size()));
        transferLabelText.setText(getString(R.string.activity_my_order_freight_label));
        // Freight is divided by 100f here instead of going through centsToYuan, so 550 becomes the
        // float 5.5 passed to the format string.
        transferPriceText.setText(String.format(getString(R.string.activity_my_order_freight), order.getFreightFee() / 100f));
        UnitUtils.replaceMoneySymbolInText(transferPriceText);


        offVoucherText.setText(String.format(getString(R.string.activity_my_order_vip), UnitUtils.centsToYuan(order.getVoucherFee())));
        UnitUtils.replaceMoneySymbolInText(offVoucherText);
        offIntegralText.setText(String.format(getString(R.string.activity_my_order_vip), UnitUtils.centsToYuan((long) order.getIntegralActualFee())));
        UnitUtils.replaceMoneySymbolInText(offIntegralText);
        offBalanceText.setText(String.format(getString(R.string.activity_my_order_vip), UnitUtils.centsToYuan(order.getBalanceFee())));
        UnitUtils.replaceMoneySymbolInText(offBalanceText);
        offPriceText.setText(String.format(getString(R.string.activity_my_order_vip), UnitUtils.centsToYuan(order.getDiscountFee())));
        UnitUtils.replaceMoneySymbolInText(offPriceText);
        payMoneyText.setText(String.format(getString(R.string.activity_my_order_total), UnitUtils.centsToYuan(order.getRealPrice())));
        UnitUtils.replaceMoneySymbolInText(payMoneyText);
        // Rows with a zero amount are hidden, and nothing here shows them again, so a row hidden
        // once stays hidden on later redraws.
        if (order.getIntegralActualFee() == 0) integralLayout.setVisibility(View.GONE);
        if (order.getBalanceFee() == 0) balanceLayout.setVisibility(View.GONE);
        if (order.getVoucherFee() == 0) voucherLayout.setVisibility(View.GONE);
        // A zone code of 0 hides the receiver block; any other code shows name, phone and address.
        if (order.getZoneCode() == 0) {
            receiverLayout.setVisibility(View.GONE);
        } else {
            receiverLayout.setVisibility(View.VISIBLE);
            receiveUserText.setText(String.format(getString(R.string.activity_order_detail_receive_user), order.getName() + " " + order.getTel()));

            String zoneName;
            String zoneCode = String.valueOf(order.getZoneCode());
            // Only six-digit zone codes are looked up in the zone database: 110105 gives the zone
            // name, a dash and the street, while a code such as 4403 shows the street alone.
            if (zoneCode.length() == 6) {
                zoneName = zoneHelper.getZoneName(database, zoneCode) + "-" + order.getStreet();
            } else {
                zoneName = order.getStreet();
            }
            receiveAddressText.setText(String.format(getString(R.string.activity_order_detail_receive_address), getString(R.string.product_address_title), zoneName));
        }

        // A new formatter on each call, using the device's default locale and time zone for the
        // creation time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        orderTimeText.setText(String.format(getString(R.string.activity_order_detail_order_time), simpleDateFormat.format(order.getCreatedAt())));
        // Pay method codes 1 to 6 each map to a label; any other code leaves the label empty.
        String payType = "";
        if (order.getPayMethod() == 1) {
            payType = getString(R.string.activity_order_detail_pay_type_0);
        } else if (order.getPayMethod() == 2) {
            payType = getString(R.string.activity_order_detail_pay_type_1);
        } else if (order.getPayMethod() == 3) {
            payType = getString(R.string.activity_order_detail_pay_type_2);
        } else if (order.getPayMethod() == 4) {
            payType = getString(R.string.activity_order_detail_pay_online);
        } else if (order.getPayMethod() == 6) {
            payType = getString(R.string.ord_activity_order_detail_pay_pal);
        } else if (order.getPayMethod() == 5) {
            payType = getString(R.string.union_pay_type);
        }
        deliverTypeText.setText(String.format(getString(R.string.activity_order_detail_deliver_type), payType));
        remarksText.setText(String.format(getString(R.string.activity_order_detail_remarks), TextUtils.isEmpty(order.getRemarks()) ?
                getString(R.string.activity_order_detail_no_string) : order.getRemarks()));


        // The receipt block is hidden when there is no heading; an empty type or content falls
        // back to the no-string text.
        if (TextUtils.isEmpty(order.getReceiptHeading())) {
            receiptLayout.setVisibility(View.GONE);
        } else {
            receiptHeadingText.setText(String.format(getString(R.string.activity_order_detail_receipt_heading),
                    TextUtils.isEmpty(order.getReceiptHeading()) ? getString(R.string.activity_order_detail_no_string) : order.getReceiptHeading()));
            receiptTypeText.setText(String.format(getString(R.string.activity_order_detail_receipt_type),
                    TextUtils.isEmpty(order.getReceiptType()) ? getString(R.string.activity_order_detail_no_string) : order.getReceiptType()));
            receiptContentText.setText(String.format(getString(R.string.activity_order_detail_receipt_content),
                    TextUtils.isEmpty(order.getReceiptContent()) ? getString(R.string.activity_order_detail_no_string) : order.getReceiptContent()));
        }
        // A new adapter is built on every redraw; the cast needs getItems to return an ArrayList
        // at runtime, or it throws ClassCastException.
        OrderProductAdapter adapter = new OrderProductAdapter(OrderDetailActivity.this, (ArrayList<Item>) order.getItems());
        productList.setAdapter(adapter);
    }

    /**
     * 加载订单数据
     */
    private void loadOrder() {
        // Progress shows and the list hides while the request runs. On failure only the progress
        // bar is hidden, so the list stays hidden and order stays null.
        progressBar.setVisibility(View.VISIBLE);
        productList.setVisibility(View.GONE);
        final String orderId = getIntent().getStringExtra("intent_order_id_key");
        OrderApi.getInstance().getOrder(userId, orderId, new OrderApi.ApiCallback<Order>() {
            @Override
            public void onSuccess(Order order) {
                // Stored before showOrder, which reads the field rather than the callback
                // argument.
                OrderDetailActivity.this.order = order;
                progressBar.setVisibility(View.GONE);
                productList.setVisibility(View.VISIBLE);
                showOrder();

            }

            @Override
            public void onFail(Throwable e) {
                Logger.showToast(OrderDetailActivity.this, R.string.toast_get_order_error);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取商品描述
     */
    private String getProductSubject() {
        // Joins each item as title, a space and its formatted count, with commas between, then
        // drops the trailing comma: items Tea x2 and Cup x1 give "Tea <count 2>,Cup <count 1>".
        // With no items it returns an empty string. The result is sent to PayActivity as the order
        // subject.
        String subject = "";
        for (Item item : order.getItems()) {
            subject += item.getTitle() + " " + String.format(getString(R.string.activity_my_order_product_pay), item.getCount()) + ",";
        }
        return subject.length() == 0 ? "" : subject.substring(0, subject.length() - 1);
    }

    /**
     * 删除该订单
     */
    private void deleteOrder() {
        // On success the screen closes, and finish() reports status 10, which removes the row.
        OrderApi.getInstance().deleteOrder(userId, order.getId(), new OrderApi.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                progressBar.setVisibility(View.GONE);
                order.setOrderStatus(10);
                finish();
            }

            @Override
            public void onFail(Throwable e) {
                // On failure the order and screen are left as they were.
                Logger.showToast(OrderDetailActivity.this, R.string.toast_delete_order_error);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void finish() {
        // Every path that closes the screen through finish, including the up button and a
        // successful delete, reports the order's current status under "intent_order_state_key";
        // nothing is set if the order never loaded.
        if(order != null) {
            setResult(RESULT_OK, new Intent().putExtra("intent_order_state_key", order.getOrderStatus()));
        }
        // The result must be set before super.finish() to reach the caller.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those used in onClick: 10 for CommentActivity, 20 for PayActivity.
        // Any result other than RESULT_OK leaves the order untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                // A finished review moves the order to status 5, whose buttons are delete and buy
                // again.
                order.setOrderStatus(5);
                showOrder();
            } else if (requestCode == 20) {
                // A successful payment moves the order to status 2. showOrder writes the same
                // state text again, but it never sets the text color, so the black color set here
                // stays.
                order.setOrderStatus(2);
                stateText.setText(R.string.morder_activity_my_order_state_deliver);
                stateText.setTextColor(getResources().getColor(R.color.text_color_black));
                showOrder();

                // Payment tracking is sent once for the order, then once or more per item below,
                // each call carrying the order id and pay method.
                OrderTrackingUtils.trackOrderPayment(this, order.getId(), order.getTotal(), order.getExpress(), 0L, "", order.getRealPrice(), order.getPayMethod());

                // Each item's categories string decides the calls. An empty string gives one
                // update with an empty category. A comma list such as "a,b" gives an add for a, an
                // add for b, then an update with a. A single category gives one add and one
                // update. The amount passed is price times count, e.g. 1500 times 2 gives 3000.
                for (int i = 0; i < order.getItems().size(); i++) {
                    Item item = order.getItems().get(i);
                    String itemCategories = item.getCategories();
                    if (TextUtils.isEmpty(itemCategories)) {
                        OrderTrackingUtils.updateOrderProduct(this, order.getId(), item.getProductId(), item.getTitle(), "", item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());

                    } else if (itemCategories.contains(",")) {

                        String[] categories = itemCategories.split(",");
                        for (String category : categories) {
                            OrderTrackingUtils.addOrderProduct(this, order.getId(), item.getProductId(), item.getTitle(), category, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());
                        }
                        OrderTrackingUtils.updateOrderProduct(this, order.getId(), item.getProductId(), item.getTitle(), categories[0], item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());

                    } else {
                        OrderTrackingUtils.addOrderProduct(this, order.getId(), item.getProductId(), item.getTitle(), itemCategories, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());
                        OrderTrackingUtils.updateOrderProduct(this, order.getId(), item.getProductId(), item.getTitle(), itemCategories, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0L, "", item.getPrice(), order.getPayMethod());
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Actions follow the button's current text rather than a stored state, so they track
        // whatever showOrder last wrote; text matching no branch does nothing.
        if (v.getId() == R.id.order_detail_btn1) {

            String buttonText = leftButton.getText().toString();
            if (buttonText.equals(getString(R.string.morder_delete_order))) {
                deleteOrder();

            } else if (buttonText.equals(getString(R.string.morder_review_order))) {
                // Copies every item, attribute text included even when empty, into a list sent to
                // CommentActivity; request code 10 brings the result back to onActivityResult.
                ArrayList<ProductData> list = new ArrayList<>();
                for (Item item : order.getItems()) {
                    ProductData productData = new ProductData();
                    productData.setId("" + item.getProductId());
                    productData.setPrice(item.getPrice());
                    productData.setCount(item.getCount());
                    productData.setTitle(item.getTitle());
                    productData.setImageUrl(item.getCoverIcon());
                    productData.setAttrContent(item.getCustomAttrInfo());
                    list.add(productData);
                }

                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("intent_order_id_key", order.getId());
                intent.putExtra("intent_order_bill_num", order.getBillNum());
                intent.putExtra("intent_product_data_key", list);
                startActivityForResult(intent, 10);

            } else if (buttonText.equals(getString(R.string.morder_cancel_order))) {
                // Cancelling sends status 6 to the server.
                updateOrderStatus(6);

            }
        } else if (v.getId() == R.id.order_detail_btn2) {

            String buttonText = rightButton.getText().toString();
            if (buttonText.equals(getString(R.string.pay_button_title))) {
                // Pays by bill number, real price and the joined product subject; request code 20
                // marks the order paid when PayActivity returns RESULT_OK.
                Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
                intent.putExtra("order_id", order.getBillNum());
                intent.putExtra("order_price", order.getRealPrice());
                intent.putExtra("order_subject", getProductSubject());
                intent.putExtra("payType", 0);
                startActivityForResult(intent, 20);
            } else if (buttonText.equals(getString(R.string.morder_buy_again))) {
                addToCart(order);
            } else if (buttonText.equals(getString(R.string.morder_received_confirm))) {
                // Confirming receipt sends status 4 to the server.
                updateOrderStatus(4);
            }
        } else if (v.getId() == R.id.order_express_layout) {
            // Opens express tracking with the tracking number and company code; the row is only
            // made visible when both are non-empty.
            Intent intent = new Intent(this, ExpressActivity.class);
            intent.putExtra("id", order.getExpressNum());
            intent.putExtra("type", order.getExpressCompanyCode());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, which finds views by id in it.
        setContentView(R.layout.morder_activity_order_detail);
        initData();
    }
}
