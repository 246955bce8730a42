/*
 * Lets the user enter a top-up amount, pick a payment type from a list and pay for it. The amount
 * field's text watcher limits what can be typed, and confirming from the keyboard or the button
 * builds a PayOrder in cents. createOrder maps the adapter's selected type code to a pay type and
 * hands the order to PayManager. UnionPay first needs the phone-state permission, and the
 * request's answer comes back through onRequestPermissionsResult, which reuses the order stored in
 * the payOrder field. Whatever the payment outcome, the screen closes, and RESULT_OK is set only
 * on success.
 */
package com.ixdelin.mobile.module.account.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.maxleap.exception.MLException;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.adapter.PayTypeAdapter;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.pay.PayManager;
import com.ixdelin.mobile.module.common.pay.PayOrder;
import com.ixdelin.mobile.module.common.pay.PayCallback;

import java.util.HashMap;

/**
 * Views are looked up in onCreate through initViews, so every listener below assumes the layout
 * has already been set.
 */
public class FillMoneyActivity extends BaseActivity {
    private EditText amountEdit;
    private ListView payListView;
    private Button confirmButton;
    private PayTypeAdapter payAdapter;
    /**
     * The order built by createOrder is kept here so the permission callback can start the same
     * payment after the user answers the prompt.
     */
    private PayOrder payOrder;

    private void startPay(PayOrder order) {
        // The button and the amount field are disabled so a second tap or an edit cannot start
        // another payment while this one is running.
        confirmButton.setText(R.string.start_pay_waiting);
        confirmButton.setEnabled(false);
        amountEdit.setEnabled(false);
        PayManager.pay(this, order, new PayCallback() {
            @Override
            public void onResult(String result, MLException e) {
                if (e == null) {
                    Logger.showToast(getApplicationContext(), getString(R.string.maccount_activity_pay_success));
                    // Only a successful payment sets RESULT_OK; on failure no result is set, so
                    // the caller gets the activity's default cancelled result.
                    FillMoneyActivity.this.setResult(Activity.RESULT_OK);
                } else {
                    e.printStackTrace();
                    Logger.showToast(getApplicationContext(), getString(R.string.maccount_activity_pay_fail));
                }
                // The activity finishes on both outcomes, so a failed payment means reopening the
                // screen to try again.
                FillMoneyActivity.this.finish();
            }
        });
    }

    private void initViews() {
        initToolbar();
        initPayList();
    }

    private void initPayList() {
        amountEdit = (EditText) findViewById(R.id.fill_money_edit);
        payListView = (ListView) findViewById(R.id.pay_list_view);
        payListView.setAdapter(new PayTypeAdapter(this));
        payAdapter = new PayTypeAdapter(this);
        payListView.setAdapter(payAdapter);
        initListeners();
        // WeChat is registered only when the resource flag equals 1 and a non-empty WeChat app id
        // is configured; otherwise no registration happens.
        if (getResources().getInteger(R.integer.pay_support_wechat) == 1) {
            if (!TextUtils.isEmpty(getString(R.string.pay_wechat_app_id))) {
                PayManager.registerWechatApp(this, getString(R.string.pay_wechat_app_id));
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_fill_money_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListeners() {
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is kept in the adapter, and createOrder later reads it back
                // through getSelectedType.
                payAdapter.setSelectedPosition(position);
            }
        });
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled; returning false for other actions leaves them
                // to the default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    android.view.View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden from whichever view holds focus before
                        // confirming, so it does not cover the toast or the waiting state.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    onConfirm();
                    handled = true;
                }
                return handled;
            }
        });

        amountEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Keeps at most two decimals, prefixes a lone dot with 0 and drops extra leading zeros
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.toString().contains(".")) {
                    // The check counts the characters after the dot, for example "12.345": length
                    // 6 minus 1 minus dot index 2 gives 3, so the text is cut to "12.34" with the
                    // cursor placed at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // Calling setText here runs this watcher again on the shortened text, and
                        // that second pass finds nothing left to change.
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    // With a lone "." the text becomes "0.", and the cursor goes to position 2,
                    // right after the dot.
                    s = "0" + s;
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // This keeps "0." and "0.5" but turns "05" into "0", because the character
                    // after a leading zero must be a dot.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                    }
                }
            }
        });

        confirmButton = (Button) findViewById(R.id.fill_money_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    private void onConfirm() {
        // Only emptiness is checked here; the text watcher has already kept the text to digits
        // with at most one dot and two decimals.
        if (!TextUtils.isEmpty(amountEdit.getText())) {
            createOrder();
        } else {
            Logger.showToast(this, R.string.activity_fill_money_confirm_error);
        }
    }

    private void createOrder() {
        // The amount is converted to cents, rounded: "19.99" gives 1999, not the 1998 a cut would.
        Double money = Double.valueOf(amountEdit.getText().toString()) * 100;
        Integer finalMoney = (int) Math.round(money);
        // The current time in milliseconds serves as the order id, so two orders created in the
        // same millisecond would get the same id.
        String orderId = String.valueOf(System.currentTimeMillis());
        String userId = AccountCache.getInstance().getUserId(this);
        HashMap<String, Object> orderInfo = new HashMap<>();
        orderInfo.put("appid", getString(R.string.app_id));
        orderInfo.put("orderType", 10);
        // The cached user id must be numeric text, because Integer.parseInt throws on anything
        // else.
        orderInfo.put("userId", Integer.parseInt(userId));
        payOrder = new PayOrder();
        payOrder.setSubject(getString(R.string.activity_fill_money_order_subject));
        payOrder.setOrderId(orderId);
        payOrder.setAmount(finalMoney);
        payOrder.setExtras(orderInfo);
        // Pay type codes: 3 WeChat, 2 Alipay, 5 UnionPay, 6 PayPal
        if (payAdapter.getSelectedType() == 3) {
            payOrder.setPayType(PayOrder.PayType.WECHAT_APP);
            startPay(payOrder);
        } else if (payAdapter.getSelectedType() == 2) {
            payOrder.setPayType(PayOrder.PayType.ALIPAY_APP);
            startPay(payOrder);
        } else if (payAdapter.getSelectedType() == 5) {
            payOrder.setPayType(PayOrder.PayType.UNION_APP);
            payWithUnionPay();
        } else if (payAdapter.getSelectedType() == 6) {
            payOrder.setPayType(PayOrder.PayType.PAYPAL);
            startPay(payOrder);
        }
    }

    private void payWithUnionPay() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE the payment does not start yet; it waits for the permission
        // result under request code 10.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                // When a rationale is due, only a toast is shown and no request is made, so the
                // user has to confirm again after granting the permission.
                Logger.showToast(this, R.string.activity_pay_permission_required);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10);
            }
        } else {
            startPay(payOrder);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_fill_money);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // An empty grant array means the request was interrupted, so it is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The order stored by createOrder is reused here, so the UnionPay type and
                    // amount are the ones chosen before the prompt appeared.
                    startPay(payOrder);
                } else {
                    Logger.showToast(this, R.string.activity_pay_permission_required);
                }
            }
            break;
            default:
        }
    }
}
