/*
 * Shows a product type's second categories in a ProductListAdapter, with up to
 * PRODUCTS_PER_CATEGORY of each category's products attached. onCreate sets up the list and then
 * makes a single getSecondCategories request. The shared categories list is handed to
 * ProductScreens.fill together with the adapter.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.ProductListAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.SecondCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The second categories of a product type ("id" extra, an Integer, int or String; "title"), each
 * followed by a few of its products; a category heading opens all its products.
 */
public class SecondCategoryActivity extends BaseActivity {

    /**
     * Passed as productCount, so getSecondCategories attaches up to 4 products to each category. A
     * value of 0 or less would skip that second request.
     */
    private static final int PRODUCTS_PER_CATEGORY = 4;

    private final List<SecondCategory> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_list);
        ProductScreens.setupToolbar(this, getIntent().getStringExtra("title"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ProductListAdapter adapter = new ProductListAdapter(categories);
        recyclerView.setAdapter(adapter);

        String id = ProductScreens.idExtra(this);
        // A missing id becomes type id 0; otherwise the string must parse as an int. At most 100
        // categories are requested, ordered "-createdAt".
        ProductApi.getInstance().getSecondCategories(id == null ? 0 : Integer.parseInt(id), 0, 100, PRODUCTS_PER_CATEGORY,
                "-createdAt", ProductScreens.fill(this, categories, adapter, R.string.pro_empty_view_no_category));
    }
}
