package com.ixdelin.mobile.module.product.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.order.manager.CartManager;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Product;

import java.util.List;

/**
 * What the product screens share: the product toolbar, the "id" extra, a list filled from one
 * request, and adding a product to the cart.
 */
final class ProductScreens {

    private ProductScreens() {
    }

    /**
     * The toolbar with an up button and the title; its search and cart icons hidden.
     */
    static void setupToolbar(AppCompatActivity activity, CharSequence title) {
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        activity.findViewById(R.id.search).setVisibility(View.GONE);
        activity.findViewById(R.id.cart).setVisibility(View.GONE);
    }

    /**
     * The "id" extra, which callers send as an Integer, an int or a String; null when missing.
     */
    static String idExtra(Activity activity) {
        Object id = activity.getIntent().getExtras() == null ? null : activity.getIntent().getExtras().get("id");
        return id == null ? null : String.valueOf(id);
    }

    /**
     * Adds the results to list and redraws; the "empty" view shows emptyText while list stays
     * empty.
     */
    static <T> ProductApi.ApiCallback<MaxResponse<T>> fill(final Activity activity, final List<T> list,
                                                           final RecyclerView.Adapter adapter, final int emptyText) {
        return new ProductApi.ApiCallback<MaxResponse<T>>() {
            @Override
            public void onSuccess(MaxResponse<T> response) {
                if (response.getResults() != null) {
                    list.addAll(response.getResults());
                }
                adapter.notifyDataSetChanged();
                showEmpty();
            }

            @Override
            public void onFailure(Throwable throwable) {
                showEmpty();
            }

            private void showEmpty() {
                TextView emptyView = (TextView) activity.findViewById(R.id.empty);
                emptyView.setText(emptyText);
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
    }

    /**
     * Puts one of the product into the cart (the product screen's button, the products list's cart
     * icon).
     */
    static void addToCart(Context context, Product product) {
        ProductData data = new ProductData();
        data.setId(product.getId());
        data.setTitle(product.getTitle());
        data.setImageUrl(product.getCoverIcon());
        data.setPrice(price(product));
        data.setCount(1);
        CartManager.getInstance(context).addProduct(data);
        Logger.showToast(context, R.string.product_added_to_cart);
    }

    /**
     * The price the product sells at: its flash-sale price while the sale runs, by the same rule
     * the product adapters (ProductAdapter2, ProductAdapter3, ProductMixAdapter) price a row by.
     */
    static long price(Product product) {
        return product.isPanicSwitch() && 2 != product.getPanicStatus() && product.getPanicCount() > 0
                && System.currentTimeMillis() < product.getPanicEnd() ? product.getPanicPrice() : product.getPrice();
    }
}
