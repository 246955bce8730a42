/*
 * Shows the user's reserve orders in a list that loads ten at a time from AccountApi as the user
 * scrolls to the footer. The orders list stays null until the first successful response, which
 * creates it and also sets totalCount from that response. refreshList creates the adapter and the
 * listeners on the first batch and only notifies the adapter after that. The loading flag keeps a
 * second page request from starting while one is in flight, and tapping a row opens its detail
 * screen.
 */
package com.ixdelin.mobile.module.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.account.adapters.ReserveOrderAdapter;
import com.ixdelin.mobile.module.account.api.AccountApi;
import com.ixdelin.mobile.module.account.api.AccountApiCallbacks;
import com.ixdelin.mobile.module.account.models.ReserveOrder;
import com.ixdelin.mobile.module.account.models.ReserveOrderList;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ReserveOrderActivity extends BaseActivity {

    private List<ReserveOrder> orders;
    private ListView listView;
    private ProgressBar progressBar;
    private ReserveOrderAdapter adapter;
    private View footerView;
    private View emptyView;
    /**
     * This holds the visible item count reported by the last onScroll call, including the footer
     * row, and is used to decide whether the "no more" toast applies.
     */
    private int visibleRowCount;
    /**
     * This is the offset for the next page request and grows by the size of each batch received.
     */
    private int loadedCount;
    private String userId;
    private int totalCount;
    private boolean loading;
    /**
     * This makes sure the "no more data" toast appears at most once for the life of the activity.
     */
    private boolean noMoreShown;

    private void initViews() {
        initToolbar();
        userId = AccountCache.getInstance().getUserId(this);
        listView = (ListView) findViewById(R.id.reserve_list_view);
        footerView = LayoutInflater.from(this).inflate(R.layout.maccount_item_list_footer, null);
        // The footer is added as not selectable, and it sits after all the orders, so list
        // positions match indexes in the orders list.
        listView.addFooterView(footerView, null, false);
        progressBar = (ProgressBar) findViewById(R.id.reserve_progress_bar);
        emptyView = findViewById(R.id.reserve_empty_view);

        // The orders list is null on a fresh start, so the first page is requested here.
        if (orders == null) {
            loadOrders();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_reserve_order);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void refreshList() {
        if (adapter == null) {
            adapter = new ReserveOrderAdapter(this, orders);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            initListeners();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadOrders() {
        loading = true;
        // Each call asks for 10 orders starting at loadedCount for the cached user.
        AccountApi.getInstance().getReserveOrders(loadedCount, 10, userId, new AccountApiCallbacks.Callback<ReserveOrderList>() {
            @Override
            public void onSuccess(ReserveOrderList data) {
                // The list is created only on the first non-null response, and totalCount is taken
                // from that response only; a null response leaves orders null.
                if (orders == null && data != null) {
                    orders = new ArrayList<>();
                    loadedCount = 0;
                    totalCount = data.getCount();
                }
                if (data != null) {
                    if (data.getResults() != null) {
                        orders.addAll(data.getResults());
                        // loadedCount moves by the number of results actually returned, so a short
                        // page is not skipped over on the next request.
                        loadedCount += data.getResults().size();
                    }
                    refreshList();
                }
                loading = false;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Throwable e) {
                // Clearing the flag on failure lets the next idle scroll with the footer showing
                // try the same page again.
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                visibleRowCount = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(final AbsListView listView, final int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // More orders are requested only once scrolling stops with the footer on
                    // screen and no request is pending.
                    if (footerView.isShown() && !loading) {
                        if (orders.size() < totalCount) {
                            loading = true;
                            loadOrders();
                        } else {
                            // The toast appears only when the orders fill the screen apart from
                            // the footer row; for example, with 8 visible rows and 7 orders, 7 >=
                            // 7 shows it, while a shorter list does not.
                            if (orders.size() >= (visibleRowCount - 1)) {
                                if (!noMoreShown) {
                                    noMoreShown = true;
                                    Logger.showToast(ReserveOrderActivity.this, R.string.activity_favor_no_more_data);
                                }
                            }
                        }
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReserveOrderActivity.this, ReserveOrderDetailActivity.class);
                // The tapped order is passed to the detail screen as an extra under the key
                // "reserve_order_intent_key".
                intent.putExtra("reserve_order_intent_key", orders.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_reserve_order);
        initViews();
    }
}
