package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupActionBar(toolbar);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.cart).setVisibility(View.GONE);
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

        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        int categoryId = id == null ? 0 : Integer.parseInt(String.valueOf(id));
        ProductApi.getInstance().getProducts(categoryId, 0, 100, "-onlineTime", new ProductApi.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                if (response.getResults() != null) {
                    products.addAll(response.getResults());
                }
                adapter.notifyDataSetChanged();
                showEmpty(products.isEmpty());
            }

            @Override
            public void onFailure(Throwable throwable) {
                showEmpty(products.isEmpty());
            }
        });
    }

    private void showEmpty(boolean empty) {
        TextView emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText(R.string.pro_empty_view_no_product);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /** The adapter picks its row layout when holders are made, so it is set again with a new layout manager. */
    private void toggleDisplayMode() {
        grid = !grid;
        adapter.toggleDisplayMode();
        recyclerView.setLayoutManager(grid ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCartClick(Product data) {
        ProductDetailActivity.addToCart(this, data);
    }
}
