package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.ProductAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a category ("id" extra: a product type or second category, sent as an Integer, an
 * int or a String; "title"), as a list or a grid; a row's cart button adds it to the cart.
 */
public class ProductsActivity extends BaseActivity implements ProductAdapter.OnCartClickListener {

    private final List<Product> products = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private boolean grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_list);
        ProductScreens.setupToolbar(this, getIntent().getStringExtra("title"));
        findViewById(R.id.switch_mode).setVisibility(View.VISIBLE);
        findViewById(R.id.switch_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDisplayMode();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductAdapter(products, this);
        recyclerView.setAdapter(adapter);

        String id = ProductScreens.idExtra(this);
        ProductApi.getInstance().getProducts(id == null ? 0 : Integer.parseInt(id), 0, 100, "-onlineTime",
                ProductScreens.fill(this, products, adapter, R.string.pro_empty_view_no_product));
    }

    /**
     * The adapter picks its row layout when holders are made, so it is set again with a new layout
     * manager.
     */
    private void toggleDisplayMode() {
        grid = !grid;
        adapter.toggleDisplayMode();
        recyclerView.setLayoutManager(grid ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCartClick(Product data) {
        ProductScreens.addToCart(this, data);
    }
}
