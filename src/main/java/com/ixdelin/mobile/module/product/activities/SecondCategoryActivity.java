package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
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

    private static final int PRODUCTS_PER_CATEGORY = 4;

    private final List<SecondCategory> categories = new ArrayList<>();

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
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ProductListAdapter adapter = new ProductListAdapter(categories);
        recyclerView.setAdapter(adapter);

        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        int typeId = id == null ? 0 : Integer.parseInt(String.valueOf(id));
        ProductApi.getInstance().getSecondCategories(typeId, 0, 100, PRODUCTS_PER_CATEGORY, "-createdAt",
                new ProductApi.ApiCallback<MaxResponse<SecondCategory>>() {
                    @Override
                    public void onSuccess(MaxResponse<SecondCategory> response) {
                        if (response.getResults() != null) {
                            categories.addAll(response.getResults());
                        }
                        adapter.notifyDataSetChanged();
                        showEmpty(categories.isEmpty());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        showEmpty(categories.isEmpty());
                    }
                });
    }

    private void showEmpty(boolean empty) {
        TextView emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText(R.string.pro_empty_view_no_category);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
