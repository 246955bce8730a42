/*
 * Builds the home tab's list and fills its four data lists from four independent requests, each of
 * which redraws ProductAdapter2 when it completes. onCreateView picks a two-column grid or a
 * single column from a resource integer, attaches the adapter, and loads only while products is
 * still empty. Because the lists are fields, they outlive the view, and a view rebuilt for the
 * same fragment shows them at once. onDestroyView detaches the adapter from the list.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.adapters.ProductAdapter2;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.Quick;

import java.util.ArrayList;
import java.util.List;

/**
 * The product module's home tab: top and middle banners, the quick entries and the newest products
 * in ProductAdapter2, laid out in one or two columns by the integer product_main_layout.
 */
public class ProductHomeFragment extends Fragment {

    /**
     * These are fields, not view state, so they survive onDestroyView and refill a re-created
     * view.
     */
    private final List<Product> products = new ArrayList<>();
    private final List<NewBanner> banners = new ArrayList<>();
    private final List<NewBanner> middleBanners = new ArrayList<>();
    private final ArrayList<Quick> quicks = new ArrayList<>();
    /**
     * Replaced on every onCreateView. ListCallback reads this field when results arrive, so it
     * notifies whichever adapter is current at that moment.
     */
    private ProductAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        View view = inflater.inflate(R.layout.mproduct_list, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.activity_main_tab_product);
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivity.class));
            }
        });
        view.findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CartActivity.class));
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        adapter = new ProductAdapter2(products, banners, middleBanners, quicks);
        // A value of 2 selects the grid; any other value gives a single column.
        if (getResources().getInteger(R.integer.product_main_layout) == 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Rows of view type 1 fill both columns, and every other type takes one.
                    return adapter.getItemViewType(position) == 1 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(adapter);
        // Only an empty products list triggers a load, so coming back to the tab does not refetch.
        // If the products request had failed, the next view creation sends all four requests
        // again.
        if (products.isEmpty()) {
            load();
        }
        return view;
    }

    /**
     * The list lets go of the adapter, which stops its banner timers.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((RecyclerView) getView().findViewById(R.id.list)).setAdapter(null);
    }

    private void load() {
        // The four requests run side by side and may finish in any order; each one changes only
        // its own list.
        ProductApi.getInstance().getBanners(ProductApi.PLACE_HOME_TOP, new ListCallback<>(banners));
        ProductApi.getInstance().getBanners(ProductApi.PLACE_HOME_MIDDLE, new ListCallback<>(middleBanners));
        ProductApi.getInstance().getQuicks(new ListCallback<>(quicks));
        // With no term and no tags, this returns the 20 newest products. The MaxResponse is
        // unwrapped and passed to a ListCallback for the same clear-and-fill step.
        ProductApi.getInstance().searchProducts(null, null, 0, 20, new ProductApi.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                new ListCallback<>(products).onSuccess(response.getResults());
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.log("home products throwable : " + throwable.getMessage());
            }
        });
    }

    /**
     * Fills one of the adapter's lists and redraws.
     */
    private class ListCallback<T> implements ProductApi.ApiCallback<List<T>> {
        private final List<T> target;

        ListCallback(List<T> target) {
            this.target = target;
        }

        @Override
        public void onSuccess(List<T> result) {
            // Clearing before addAll makes a reload replace the entries instead of adding to them.
            target.clear();
            target.addAll(result);
            // A single full notify covers whichever of the four lists changed.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // On failure the list keeps its previous entries and only a log line is written.
            Logger.log("home list throwable : " + throwable.getMessage());
        }
    }
}
