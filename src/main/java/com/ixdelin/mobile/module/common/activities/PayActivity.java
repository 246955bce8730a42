/*
 * Collects the order from intent extras, shows its subject and price, and lets the user pick a
 * payment method from PayTypeAdapter's list. The pay button builds a PayOrder from those values,
 * the selected method and an extras map, then hands it to PayManager. The callback either finishes
 * with RESULT_OK or shows the error and re-enables the button for another try.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.PayTypeAdapter;
import com.ixdelin.mobile.module.common.pay.PayCallback;
import com.ixdelin.mobile.module.common.pay.PayManager;
import com.ixdelin.mobile.module.common.pay.PayOrder;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.maxleap.exception.MLException;

import java.util.HashMap;

/**
 * Pays an order: extras "order_id" (bill number), "order_price" (long, cents), "order_subject" and
 * "payType" (0 shop order, 1 reservation, 2 gamble). RESULT_OK only when paid; an unpaid answer is
 * shown and the screen stays.
 */
public class PayActivity extends BaseActivity {

    private PayTypeAdapter payAdapter;
    private Button payButton;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mcommon_pay_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        final String orderId = intent.getStringExtra("order_id");
        // A missing price reads as 0 cents.
        final long price = intent.getLongExtra("order_price", 0);
        final String subject = intent.getStringExtra("order_subject");
        // A missing type reads as 0, a shop order.
        final int orderType = intent.getIntExtra("payType", 0);

        ((TextView) findViewById(R.id.pay_subject)).setText(subject);
        TextView priceView = (TextView) findViewById(R.id.pay_price);
        // The price stays in cents throughout; only this display converts it.
        priceView.setText(getString(R.string.mcommon_pay_amount, UnitUtils.centsToYuan(price)));
        UnitUtils.replaceMoneySymbolInText(priceView);
        messageView = (TextView) findViewById(R.id.pay_message);

        ListView payList = (ListView) findViewById(R.id.pay_type_list);
        payAdapter = new PayTypeAdapter(this);
        payList.setAdapter(payAdapter);
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only moves the selection; payment starts from the button, which reads
                // whichever type is selected at that moment.
                payAdapter.setSelectedPosition(position);
            }
        });

        payButton = (Button) findViewById(R.id.pay_button);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order values are the final locals captured in onCreate, so they cannot
                // change between taps.
                pay(orderId, subject, price, orderType);
            }
        });
    }

    private void pay(String orderId, String subject, long price, int orderType) {
        PayOrder order = new PayOrder();
        order.setOrderId(orderId);
        order.setSubject(subject);
        order.setAmount(price);
        order.setPayType(toPayType(payAdapter.getSelectedType()));
        HashMap<String, Object> extras = new HashMap<>();
        // The extras travel with the order: the app id from resources, the order type from the
        // intent and the cached user id.
        extras.put("appid", getString(R.string.app_id));
        extras.put("orderType", orderType);
        extras.put("userId", AccountCache.getInstance().getUserId(this));
        order.setExtras(extras);

        // Disabled until the callback so the order is not sent twice; the previous failure message
        // is hidden for the new attempt.
        payButton.setEnabled(false);
        messageView.setVisibility(View.GONE);
        PayManager.pay(this, order, new PayCallback() {
            @Override
            public void onResult(String result, MLException e) {
                // Any non-null exception counts as failure, and the result string is not read.
                if (e == null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    messageView.setText(getString(R.string.mcommon_pay_failed, e.getMessage()));
                    messageView.setVisibility(View.VISIBLE);
                    payButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * PayTypeAdapter's codes: 2 Alipay, 3 WeChat, 5 UnionPay, 6 PayPal.
     */
    private static PayOrder.PayType toPayType(int code) {
        // Codes 3, 5 and 6 pick their own method; 2 and any unknown code fall to Alipay, so a code
        // of 4 would pay with Alipay.
        switch (code) {
            case 3:
                return PayOrder.PayType.WECHAT_APP;
            case 5:
                return PayOrder.PayType.UNION_APP;
            case 6:
                return PayOrder.PayType.PAYPAL;
            default:
                return PayOrder.PayType.ALIPAY_APP;
        }
    }
}
