/*
 * Confirms a checkout of whatever CartManager currently holds. It lists the products under a
 * header showing the delivery address and pay type, shows the total of the valid products, and
 * submits an Order through GambleApi. setupViews reads the cart once into products. If the cart is
 * empty it returns before binding any view, so the listeners are never attached. The default
 * address loads asynchronously, and the user can replace it by picking one from AddressActivity
 * under request code 10. After a successful submit, the cart is cleared, PayActivity opens with
 * the bill number, price and a subject built from the returned items, and this screen finishes.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.AddressActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.gamble.adapters.ProductAdapter;
import com.ixdelin.mobile.module.gamble.api.GambleApi;
import com.ixdelin.mobile.module.gamble.cart.CartManager;
import com.ixdelin.mobile.module.gamble.models.Item;
import com.ixdelin.mobile.module.gamble.models.Order;
import com.ixdelin.mobile.module.gamble.models.ProductData;

import java.util.ArrayList;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_order_confirm);
        init();
    }

    private Button submitButton;
    private TextView addressView, payTypeView, priceView;
    private ListView productList;
    /**
     * Null until the default address loads or the user picks one, and submitOrder refuses to
     * proceed while it is null.
     */
    private Address address;
    private long totalPrice;
    private boolean onlinePay;
    private ArrayList<ProductData> products;

    private void init() {
        setupToolbar();
        setupViews();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_order_confirm_title);
        setupActionBar(toolbar);
        getActionBarCompat().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViews() {
        // This one list feeds the adapter, the total and the submitted items, so all three agree.
        products = CartManager.getInstance(this).getCartItems() ;
        if(products==null||products.isEmpty()){
            return;
        }

        productList = (ListView) findViewById(R.id.order_confirm_product);
        View headView = LayoutInflater.from(this).inflate(R.layout.mgamble_item_order_confirm_head, null, false);
        // The header is added before setAdapter, and its views are looked up through headView
        // rather than the activity.
        productList.addHeaderView(headView);
        ProductAdapter adapter = new ProductAdapter(this, products);
        productList.setAdapter(adapter);

        addressView = (TextView) headView.findViewById(R.id.order_confirm_input_address);
        addressView.setOnClickListener(this);
        payTypeView = (TextView) headView.findViewById(R.id.order_confirm_pay_type);
        // This is the default text. setupPayType may replace it, and submitOrder reads this text
        // back to choose the pay method.
        payTypeView.setText(R.string.activity_order_confirm_pay_online);
        priceView = (TextView) findViewById(R.id.order_confirm_price_real);

        submitButton = (Button) findViewById(R.id.order_confirm_btn);
        submitButton.setOnClickListener(this);

        // updatePrice and setupPayType run after the views they write to have been looked up.
        updatePrice();
        setupPayType();
        loadAddress();
    }

    private void loadAddress() {
        String userId = AccountCache.getInstance().getUserId(this);
        String defaultAddressId = AccountCache.getInstance().getDefaultAddressId(this);
        // No request is made unless both the user id and a default address id are cached, and the
        // address then stays null until the user picks one.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(defaultAddressId)) {
            ApiClient.getInstance().getAddress(userId, defaultAddressId, new ApiClient.Callback<Address>() {
                @Override
                public void onSuccess(Address result) {
                    address = result;
                    addressView.setText(result.getStreet());
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * Reads two integer resource flags. With both enabled, or only the online one, the online text
     * is shown. With only pay-on-delivery enabled, the on-delivery text is shown. With neither,
     * the default text from setupViews remains.
     */
    private void setupPayType() {
        onlinePay = false;
        if (getResources().getInteger(R.integer.pay_on_line) ==1 &&getResources().getInteger(R.integer.pay_on_delivery) ==1) {
            onlinePay = true;
            payTypeView.setText(R.string.activity_order_confirm_pay_online);
        } else if (getResources().getInteger(R.integer.pay_on_line) ==1) {
            payTypeView.setText(R.string.activity_order_confirm_pay_online);
        } else if (getResources().getInteger(R.integer.pay_on_delivery) ==1) {
            payTypeView.setText(R.string.activity_order_confirm_pay_reach);
        }
    }

    /**
     * Prices are in cents, summed as price times count over the valid products, the ones ordered.
     * For example, two products at 150 and 200 cents with counts 2 and 1 give 500. The highlight
     * starts after the first three characters of the formatted text.
     */
    private void updatePrice() {
        totalPrice = 0;
        for(int i = 0;i<products.size();i++){
            if(products.get(i).isValid()) {
                totalPrice+=products.get(i).getPrice()*products.get(i).getCount();
            }
        }
        // The total is converted from cents to yuan before it is formatted, so 500 cents is shown
        // as 5 yuan.
        String priceText = UnitUtils.replaceMoneySymbol(getApplicationContext(), String.format(getString(R.string.activity_order_confirm_real_price), UnitUtils.centsToYuan(totalPrice)));
        int redColor = getResources().getColor(R.color.text_color_high_light);
        SpannableString realPriceSpan = new SpannableString(priceText);
        realPriceSpan.setSpan(new ForegroundColorSpan(redColor),
                3, priceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(realPriceSpan);

    }

    private void submitOrder() {
        // The submit button was disabled in onClick, so it is re-enabled here so the user can
        // retry after choosing an address.
        if (address == null) {
            Logger.showToast(this, R.string.activity_order_confirm_no_address);
            submitButton.setEnabled(true);
            return;
        }

        Order order = new Order();
        order.setRemarks("");
        order.setReceiptType("");
        order.setReceiptContent("");
        order.setReceiptHeading("");

        // The pay method follows the visible pay-type text: the online text gives 4 and the
        // on-delivery text gives 1.
        if (payTypeView.getText().toString().equals(getString(R.string.activity_order_confirm_pay_online))) {
            order.setPayMethod(4);
        } else if (payTypeView.getText().toString().equals(getString(R.string.activity_order_confirm_pay_reach))) {
            order.setPayMethod(1);
        }

        // Status 2 is used for pay on delivery or a zero total, for example a free online order.
        // Any other case gets status 1.
        if (order.getPayMethod() == 1 || totalPrice == 0) {
            order.setStatus(2);
        }else {
            order.setStatus(1);
        }

        // The address id and the product ids are parsed as ints, so a non-numeric id throws
        // NumberFormatException.
        order.setReceiverAddressId(Integer.parseInt(address.getId()));
        order.setTotal(totalPrice);

        ArrayList<Item> items = new ArrayList<>();
        for(int i = 0;i<products.size();i++){
            Item item = new Item();
            item.setProductId(Integer.parseInt(products.get(i).getId()));
            item.setCount(products.get(i).getCount());
            item.setPrice(products.get(i).getPrice());
            item.setPeriodNumber(products.get(i).getPeriodNumber());
            // Invalid products are left out of the items, as they are of totalPrice.
            if(products.get(i).isValid()) {
                items.add(item);
            }
        }

        order.setItems(items);

        // The button shows the committing text until the callback restores it or the screen
        // finishes.
        submitButton.setEnabled(false);
        submitButton.setText(R.string.activity_order_confirm_committing);

        String userId = AccountCache.getInstance().getUserId(this);
        GambleApi.getInstance().submitOrder(userId, order, new GambleApi.Callback<Order>() {
            @Override
            public void onSuccess(Order result) {
                // The cart is cleared only on success, so after a failure the products stay in
                // place for another attempt.
                CartManager.getInstance(OrderConfirmActivity.this).clear();

                String subject = "";
                // Each item adds its title, a space, its formatted count and a comma. The last
                // comma is trimmed when the extra is put, so two items give the form "A count,B
                // count".
                for(Item it :result.getItems()){
                    subject+=it.getTitle()+" "+String.format(getString(R.string.activity_my_order_product_pay), it.getCount())+",";
                }
                Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
                intent.putExtra("order_id", result.getBillNum());
                intent.putExtra("order_price", result.getRealPrice());
                intent.putExtra("order_subject", subject.length()==0?"":subject.substring(0,subject.length()-1));
                intent.putExtra("payType", 2);
                startActivity(intent);
                // Finishing means going back from the payment screen does not return to an order
                // that has already been submitted.
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.showToast(OrderConfirmActivity.this, R.string.toast_submit_order_error);
                submitButton.setEnabled(true);
                submitButton.setText(R.string.gamble_activity_order_confirm_commit);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the address pick started in onClick. The chosen address replaces
        // whatever loadAddress filled in.
        if (requestCode == 10 && resultCode == RESULT_OK && data.getExtras() != null) {
            address = (Address) data.getExtras().getSerializable("intent_address_key");
            addressView.setText(address.getStreet());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_confirm_input_address) {
            Intent intent = new Intent(OrderConfirmActivity.this, com.ixdelin.mobile.module.common.activities.AddressActivity.class);
            intent.putExtra("intent_choose_key", true);
            startActivityForResult(intent, 10);
        }else if (v.getId() == R.id.order_confirm_btn){
            // The button is disabled before submitting so a second tap cannot send a duplicate
            // order. submitOrder turns it back on when it stops early or the request fails.
            v.setEnabled(false);
            submitOrder();
        }
    }
}
