/*
 * Reads the stored cart each time the screen resumes, lists its lines in a ListView with an empty
 * view, and sums price times count into a total shown in yuan.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.order.adapters.OrderProductAdapter;
import com.ixdelin.mobile.module.order.manager.CartManager;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.ixdelin.mobile.module.product.R;

import java.util.ArrayList;

/**
 * The cart's lines and their total (route module.product.cart).
 */
public class CartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_cart);
        ProductScreens.setupToolbar(this, getString(R.string.cart_title));
    }

    /**
     * Loading in onResume rather than onCreate picks up lines added on another screen, such as the
     * product screen's add button, when the user comes back here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<ProductData> lines = new ArrayList<>(CartManager.getInstance(this).getCartList());
        ListView listView = (ListView) findViewById(R.id.cart_list);
        listView.setEmptyView(findViewById(R.id.cart_empty));
        listView.setAdapter(new OrderProductAdapter(this, lines));
        // The total is kept in cents as a long. For example, lines of 1999 × 2 and 500 × 1 give
        // 4498, which centsToYuan then formats for the label.
        long total = 0;
        for (ProductData line : lines) {
            total += line.getPrice() * line.getCount();
        }
        TextView totalView = (TextView) findViewById(R.id.cart_total);
        totalView.setText(String.format(getString(R.string.cart_total), UnitUtils.centsToYuan(total)));
        UnitUtils.replaceMoneySymbolInText(totalView);
    }
}
