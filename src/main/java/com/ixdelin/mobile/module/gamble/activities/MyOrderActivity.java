/*
 * Shows the user's lucky-draw orders in three swipeable tabs: all orders, orders not yet drawn,
 * and drawn orders. Each tab is an OrderListFragment given a status filter, and the tab strip
 * takes its titles from the pager adapter. The toolbar's navigation button closes the screen.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.adapter.FragmentAdapter;
import com.ixdelin.mobile.module.gamble.fragments.OrderListFragment;

public class MyOrderActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_my_order);
        init();
    }

    private void init(){
        setupToolbar();
        setupTabs();
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_gamble);
        setupActionBar(toolbar);
        getActionBarCompat().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupTabs() {
        ViewPager pager = (ViewPager) findViewById(R.id.account_gamble_container);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        // A null filter gives the unfiltered list, while "0" and "1" select the not-yet-drawn and
        // drawn orders.
        adapter.addFragment(OrderListFragment.newInstance(null), getString(R.string.activity_gamble_order_all));
        adapter.addFragment(OrderListFragment.newInstance("0"), getString(R.string.activity_gamble_order_revealing));
        adapter.addFragment(OrderListFragment.newInstance("1"), getString(R.string.activity_gamble_order_revealed));
        // A limit of 2 keeps all three fragments alive, so switching tabs does not reload their
        // lists.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.account_gamble_tabs);
        // This runs after the adapter is set, so the tabs pick up the three titles given above.
        tabs.setupWithViewPager(pager);
    }
}
