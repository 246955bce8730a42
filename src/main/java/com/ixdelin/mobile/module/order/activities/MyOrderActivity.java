/*
 * Builds the "My orders" screen: a toolbar with an up button, then a ViewPager with one
 * OrderListFragment per tab. The pager is linked to the TabLayout so tabs and pages move together.
 */
package com.ixdelin.mobile.module.order.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.adapter.FragmentAdapter;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.fragments.OrderListFragment;

/**
 * "My orders" (route module.account.order): tabs all, to pay, to ship, shipped and to review, each
 * an OrderListFragment of that order type.
 */
public class MyOrderActivity extends OrderBaseActivity {

    /**
     * The position of each title sets both its tab's order and the order type that tab loads:
     * index 0 is all, 1 is to pay, and so on.
     */
    private static final int[] TAB_TITLES = {R.string.morder_tab_all, R.string.morder_tab_need_pay,
            R.string.morder_tab_deliver, R.string.morder_tab_delivered, R.string.morder_tab_comment};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_my_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.morder_activity_my_order_title);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar, so this call
        // must come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        for (int type = 0; type < TAB_TITLES.length; type++) {
            // The loop index is the type passed to the fragment. Adding or moving a title shifts
            // the type of every later tab.
            adapter.addFragment(OrderListFragment.newInstance(type), getString(TAB_TITLES[type]));
        }
        ViewPager pager = (ViewPager) findViewById(R.id.my_order_pager);
        // The adapter is set first because setupWithViewPager builds its tabs from the pager's
        // adapter.
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.my_order_tabs)).setupWithViewPager(pager);
    }
}
