/*
 * Shows the details of one reservation order, which arrives in the launching intent as a
 * serialized ReserveOrder. onCreate inflates the layout, and bindViews then fills every label once
 * from that object. The reservation type (0 or 1) picks the label texts and decides whether the
 * address row shows. For status 1, a pay button opens PayActivity with request code 20. When that
 * returns RESULT_OK, onActivityResult updates the labels. The toolbar's up arrow simply finishes
 * the activity.
 */
package com.ixdelin.mobile.module.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.account.models.ReserveOrder;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.UnitUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约订单详情界面
 */
public class ReserveOrderDetailActivity extends BaseActivity {

    /**
     * Read once from the intent in bindViews and not reassigned afterwards; the pay click listener
     * reads it later when building the payment intent.
     */
    private ReserveOrder reserveOrder;

    private ImageView iconView;
    private TextView nameView;
    private TextView subtitleView;
    private TextView priceView;
    private TextView timeView;

    private TextView storeView;
    private TextView contactNameView;
    private TextView contactTelView;
    private TextView rangeView;
    private TextView remarkView;
    private TextView addressView;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bindViews, because every findViewById call there resolves against this
        // layout.
        setContentView(R.layout.maccount_activity_reserve_order_detail);

        bindViews();
    }

    private void bindViews() {
        initToolbar();

        // Precondition: the extra must be present and be a ReserveOrder, since every following
        // line dereferences it without a check.
        reserveOrder = (ReserveOrder) getIntent().getSerializableExtra("reserve_order_intent_key");

        iconView = (ImageView) findViewById(R.id.reserve_order_icon);
        // Asks for an 86x86 thumbnail URL of the order picture; def_item is shown both while
        // loading and if loading fails.
        Picasso.with(this).load(ImageUrlUtils.getThumbnailUrl(this, reserveOrder.getPic(), 86, 86))
                .placeholder(R.drawable.def_item)
                .error(R.drawable.def_item)
                .into(iconView);
        nameView = (TextView) findViewById(R.id.reserve_order_name);
        nameView.setText(reserveOrder.getReserveName());
        subtitleView = (TextView) findViewById(R.id.reserve_order_subtitle);
        subtitleView.setText(reserveOrder.getSubTitle());
        priceView = (TextView) findViewById(R.id.reserve_order_price);
        // payMoney is divided by 100f, so it is stored in hundredths of the currency unit; for
        // example 12345 is formatted as 123.45.
        priceView.setText(String.format(getString(R.string.activity_reserve_order_price), reserveOrder.getPayMoney() / 100f));
        UnitUtils.replaceMoneySymbolInText(priceView);
        timeView = (TextView) findViewById(R.id.reserve_order_time);
        // With a duration date, the label is that date, a space and the duration time;
        // getDurationTime must then be non-null, because concat rejects null.
        if (!TextUtils.isEmpty(reserveOrder.getDurationDate())) {
            timeView.setText(reserveOrder.getDurationDate().concat(" ").concat(reserveOrder.getDurationTime()));
        } else {
            // Otherwise expireDate is read as epoch milliseconds by new Date(long) and formatted
            // in the device's default time zone after the time prefix.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timeView.setText(getString(R.string.activity_reserve_order_time) + sf.format(new Date(reserveOrder.getExpireDate())));
        }

        // Only looked up here; it is filled and made visible further down, and only when a store
        // name exists.
        storeView = (TextView) findViewById(R.id.reserve_order_store);
        contactNameView = (TextView) findViewById(R.id.reserve_order_contact_name);
        contactNameView.setText(getString(R.string.activity_reserve_order_contact_name) + reserveOrder.getContactName());
        contactTelView = (TextView) findViewById(R.id.reserve_order_contact_tel);
        contactTelView.setText(getString(R.string.activity_reserve_order_contact_tel) + reserveOrder.getPhone());
        rangeView = (TextView) findViewById(R.id.reserve_order_range);
        remarkView = (TextView) findViewById(R.id.reserve_order_contact_remark);
        addressView = (TextView) findViewById(R.id.reserve_order_contact_address);
        //根据预约类型不同预约信息不同
        if (reserveOrder.getReserveType() == 0) {
            rangeView.setText(getString(R.string.activity_reserve_order_range_0) + reserveOrder.getRange());
            // An empty remark falls back to the no-remark text, so the label never ends right
            // after its prefix.
            if (!TextUtils.isEmpty(reserveOrder.getRemark())) {
                remarkView.setText(getString(R.string.activity_reserve_order_contact_remark_0) + reserveOrder.getRemark());
            } else {
                remarkView.setText(getString(R.string.activity_reserve_order_contact_remark_0) + getString(R.string.maccount_activity_reserve_order_detail_no_remark));
            }
        } else if (reserveOrder.getReserveType() == 1) {
            rangeView.setText(getString(R.string.activity_reserve_order_range_1) + reserveOrder.getRange());
            //类型1时显示地址
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(getString(R.string.activity_reserve_order_contact_remark_1) + reserveOrder.getRemark());
            if (!TextUtils.isEmpty(reserveOrder.getRemarkSub())) {
                // The note for type 1 reuses the type-0 remark prefix; only the address line uses
                // the remark_1 prefix.
                remarkView.setText(getString(R.string.activity_reserve_order_contact_remark_0) + reserveOrder.getRemarkSub());
            } else {
                remarkView.setText(getString(R.string.activity_reserve_order_contact_remark_0) + getString(R.string.maccount_activity_reserve_order_detail_no_remark));
            }
        }

        // Without a store name, the store view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(reserveOrder.getStoreName())) {
            storeView.setVisibility(View.VISIBLE);
            storeView.setText(getString(R.string.activity_reserve_order_store) + reserveOrder.getStoreName());
        }

        stateView = (TextView) findViewById(R.id.reserve_order_contact_restate);
        // Each of status codes 1 to 7 has its own state text after the shared prefix; any other
        // code leaves stateView untouched.
        switch (reserveOrder.getStatus()) {
            case 1:
                stateView.setText(getString(R.string.activity_reserve_order_contact_restate) + getString(R.string.activity_reserve_order_state_need_pay));
                break;
            case 2:
                stateView.setText(getString(R.string.activity_reserve_order_contact_restate) + getString(R.string.maccount_activity_reserve_order_state_deliver));
                break;
            case 3:
                stateView.setText(getString(R.string.activity_reserve_order_contact_restate) + getString(R.string.activity_reserve_order_state_delivered));
                break;
            case 4:
                stateView.setText(getString(R.string.activity_reserve_order_contact_restate) + getString(R.string.activity_reserve_order_state_delivery));
                break;
            case 5:
                stateView.setText(getString(R.string.activity_reserve_order_contact_restate) + getString(R.string.activity_reserve_order_state_commented));
                break;
            case 6:
                stateView.setText(getString(R.string.activity_reserve_order_contact_restate) + getString(R.string.activity_reserve_order_state_user_cancel_order));
                break;
            case 7:
                stateView.setText(getString(R.string.activity_reserve_order_contact_restate) + getString(R.string.activity_reserve_order_state_merchant_cancel_order));
                break;
        }

        // Only status 1 reveals the pay area and wires its button; for every other status the area
        // keeps its layout visibility.
        if (reserveOrder.getStatus() == 1) {
            findViewById(R.id.reserve_order_pay_area).setVisibility(View.VISIBLE);
            findViewById(R.id.reserve_order_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(ReserveOrderDetailActivity.this, PayActivity.class);
                        i.putExtra("order_id", reserveOrder.getOrderId());
                        // The price is passed as a long in the same hundredths units as payMoney,
                        // not the divided value shown on screen.
                        i.putExtra("order_price", (long)reserveOrder.getPayMoney());
                        i.putExtra("order_subject", reserveOrder.getReserveName());
                        i.putExtra("payType", 1);//1-预约
                        // Request code 20 is the value onActivityResult checks before updating the
                        // labels.
                        startActivityForResult(i, 20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_reserve_order_detail);
        setSupportActionBar(toolbar);
        // The up arrow is enabled for display, and the navigation listener below finishes this
        // activity instead of navigating to a parent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful payment the state label changes to the status-2 text and the pay
        // area is hidden, so the order can't be paid twice. reserveOrder itself is not modified.
        if (resultCode == RESULT_OK && requestCode == 20) {
            findViewById(R.id.reserve_order_pay_area).setVisibility(View.GONE);
            stateView.setText(getString(R.string.activity_reserve_order_contact_restate) + getString(R.string.maccount_activity_reserve_order_state_deliver));
        }
    }
}
