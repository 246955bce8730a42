/*
 * Loads up to 100 product types in one request from offset 0, leaves out any flagged as the
 * all-category entry, and lists the rest in a RecyclerView. The activity is also the adapter's
 * click listener. A click starts either the second-category screen or the products screen, passing
 * the type's title and id as extras.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.ProductAllTypeAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.listeners.ProductTypeListener;
import com.ixdelin.mobile.module.product.models.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every product type ("title" extra); a type with second categories opens them, any other its
 * products.
 */
public class ProductAllTypeActivity extends BaseActivity implements ProductTypeListener {

    /**
     * The adapter is given this same list, so the request callback only has to add to it and then
     * notify the adapter.
     */
    private final List<ProductType> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_list);
        ProductScreens.setupToolbar(this, getIntent().getStringExtra("title"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ProductAllTypeAdapter adapter = new ProductAllTypeAdapter(types, this, this);
        recyclerView.setAdapter(adapter);
        // Offset 0 and size 100 in a single request; this screen loads no further pages.
        ProductApi.getInstance().getProductTypes(0, 100, new ProductApi.ApiCallback<MaxResponse<ProductType>>() {
            @Override
            public void onSuccess(MaxResponse<ProductType> response) {
                for (ProductType type : response.getResults()) {
                    if (!type.isAllCategory()) {
                        types.add(type);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.log("getProductTypes throwable : " + throwable.getMessage());
            }
        });
    }

    @Override
    public void onProductTypeClick(ProductType productType) {
        // A secondCount above 0 means the type has subcategories, so SecondCategoryActivity opens;
        // 0 or less goes straight to ProductsActivity. Both get the title and id, and
        // ProductsActivity reads the id through ProductScreens.idExtra, which accepts an int or a
        // String.
        Intent intent = new Intent(this, productType.getSecondCount() > 0 ? SecondCategoryActivity.class : ProductsActivity.class);
        intent.putExtra("title", productType.getTitle());
        intent.putExtra("id", productType.getId());
        startActivity(intent);
    }
}
