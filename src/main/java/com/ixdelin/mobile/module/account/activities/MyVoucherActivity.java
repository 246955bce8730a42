/*
 * Loads the signed-in user's vouchers once, when the screen is created, through AccountApi and
 * shows them in a RecyclerView. Either answer hides the progress bar. Success builds a new
 * VoucherAdapter over the returned list and shows the empty view only when that list has no items;
 * failure always shows the empty view.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapters.VoucherAdapter;
import com.ixdelin.mobile.module.account.api.AccountApi;
import com.ixdelin.mobile.module.account.api.AccountApiCallbacks;
import com.ixdelin.mobile.module.account.models.MemberVoucher;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.List;

/**
 * The member's vouchers (used, usable and expired) in the account VoucherAdapter; a row opens
 * VoucherDetailActivity.
 */
public class MyVoucherActivity extends BaseActivity {

    private RecyclerView listView;
    private View progressBar;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_my_voucher);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.acc_activity_my_voucher);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (RecyclerView) findViewById(R.id.voucher_list);
        // A RecyclerView lays out nothing without a layout manager, so this must be set before the
        // adapter arrives.
        listView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.voucher_progress_bar);
        emptyView = findViewById(R.id.voucher_empty_view);
        loadVouchers();
    }

    private void loadVouchers() {
        // The id is read from AccountCache at call time and passed on as the userId filter of the
        // query.
        String userId = AccountCache.getInstance().getUserId(this);
        AccountApi.getInstance().getMemberVouchers(userId, new AccountApiCallbacks.Callback<MaxResponse<MemberVoucher>>() {
            @Override
            public void onSuccess(MaxResponse<MemberVoucher> data) {
                progressBar.setVisibility(View.GONE);
                List<MemberVoucher> vouchers = data.getResults();
                // A fresh adapter per answer: the list is loaded only once, so no in-place update
                // is needed.
                listView.setAdapter(new VoucherAdapter(vouchers));
                emptyView.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Throwable e) {
                progressBar.setVisibility(View.GONE);
                // On failure the empty view doubles as the error state, alongside the toast.
                emptyView.setVisibility(View.VISIBLE);
                Logger.showToast(MyVoucherActivity.this, R.string.acc_activity_my_voucher_load_error);
            }
        });
    }
}
