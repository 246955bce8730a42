/*
 * Fills a read-only detail page from the MemberVoucher passed in the intent; nothing is fetched,
 * so the screen shows exactly the copy the list handed over.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.MemberVoucher;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.UnitUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One member voucher (extra "voucher"): name, value, status, where it applies and when.
 */
public class VoucherDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_voucher_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.acc_activity_voucher_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MemberVoucher voucher = (MemberVoucher) getIntent().getSerializableExtra("voucher");
        ((TextView) findViewById(R.id.voucher_detail_name)).setText(voucher.getVoucherName());
        TextView valueView = (TextView) findViewById(R.id.voucher_detail_value);
        // The face value is in cents and is divided as a float, so 1250 becomes 12.5 before the
        // string resource formats it.
        valueView.setText(String.format(getString(R.string.acc_activity_my_voucher_value), voucher.getVoucherFaceValue() / 100f));
        UnitUtils.replaceMoneySymbolInText(valueView);
        // Status 1 maps to used and 3 to expired; 2 and any other code fall through to usable.
        int status = voucher.getStatus() == 1 ? R.string.acc_activity_my_voucher_used
                : voucher.getStatus() == 3 ? R.string.acc_activity_my_voucher_expired : R.string.acc_activity_my_voucher_usable;
        ((TextView) findViewById(R.id.voucher_detail_status)).setText(status);
        ((TextView) findViewById(R.id.voucher_detail_range)).setText(voucher.getVoucherUseType() == 1
                ? R.string.acc_activity_voucher_item_use_range_all : R.string.acc_activity_voucher_item_use_range_some);

        // Each validity period adds a newline followed by "begin - end", so two periods give two
        // lines under the label.
        StringBuilder times = new StringBuilder();
        // The pattern uses the device's default locale and time zone, so the same millisecond
        // values can print differently on other devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null period list leaves the builder empty, and the label is formatted with no times.
        if (voucher.getVoucherEffectiveTimes() != null) {
            for (MemberVoucher.VoucherEffectiveTime time : voucher.getVoucherEffectiveTimes()) {
                times.append('\n').append(sdf.format(new Date(time.getBegin()))).append(" - ").append(sdf.format(new Date(time.getEnd())));
            }
        }
        ((TextView) findViewById(R.id.voucher_detail_time)).setText(String.format(getString(R.string.acc_activity_my_voucher_valid_time), times));
    }
}
