/*
 * Runs a product search from the typed term plus the selected tags, and shows the results in a
 * two-column grid under a full-width header. search() is reached from the search button, from the
 * tag dialog's onConfirm, and from onCreate when the search extra is non-empty. It reads the text
 * field and the selection flags on the shared tags list at call time, so it needs searchEdit to be
 * set, which onCreate does before any of these paths can run. The results replace the contents of
 * the products list, which ProductAdapter3 holds by reference.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.ProductAdapter3;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductTag;
import com.ixdelin.mobile.module.product.widget.TagFilterDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds products whose title holds the term ("search" extra, which may be missing or empty) and
 * that carry every tag chosen in the tag filter.
 */
public class SearchActivity extends BaseActivity implements TagFilterDialog.TagFilterListener {

    private final ArrayList<Product> products = new ArrayList<>();
    /**
     * Filled by the tag filter, which keeps the selection on these objects.
     */
    private final ArrayList<ProductTag> tags = new ArrayList<>();
    private EditText searchEdit;
    private ProductAdapter3 adapter;
    /**
     * Created on the first tap of the tags button and then kept, so later taps show the same
     * dialog with the earlier selection still on the tags.
     */
    private TagFilterDialog tagFilterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_search);
        ProductScreens.setupToolbar(this, getString(R.string.search_title));
        searchEdit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.search_tags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagFilterDialog == null) {
                    tagFilterDialog = new TagFilterDialog(SearchActivity.this, tags, SearchActivity.this);
                }
                tagFilterDialog.show();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        adapter = new ProductAdapter3(this, products);
        // The span lookup below gives any header position both columns.
        adapter.setHasHeader(true);
        adapter.setLayoutType(1);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes both spans and a product takes one, so products sit two to a row
                // beneath a full-width header.
                return adapter.isHeaderPosition(position) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        String term = getIntent().getStringExtra("search");
        // A missing or empty extra leaves the field blank and runs no search until the user acts.
        if (!TextUtils.isEmpty(term)) {
            searchEdit.setText(term);
            search();
        }
    }

    @Override
    public void onConfirm() {
        // The dialog keeps its choices on the tags objects, so searching now applies the new
        // filter.
        search();
    }

    private void search() {
        // Only selected tags are sent, by name. With none selected, the list is empty and
        // searchProducts adds no tag condition.
        List<String> tagNames = new ArrayList<>();
        for (ProductTag tag : tags) {
            if (tag.isSelected()) {
                tagNames.add(tag.getName());
            }
        }
        // The term is trimmed, so a field holding only spaces adds no title condition. At most 100
        // results are requested, from offset 0.
        ProductApi.getInstance().searchProducts(searchEdit.getText().toString().trim(), tagNames, 0, 100,
                new ProductApi.ApiCallback<MaxResponse<Product>>() {
                    @Override
                    public void onSuccess(MaxResponse<Product> response) {
                        // Clearing first makes each search replace the earlier results instead of
                        // adding to them. A null result set leaves the list empty.
                        products.clear();
                        if (response.getResults() != null) {
                            products.addAll(response.getResults());
                        }
                        adapter.notifyDataSetChanged();
                        // The empty view shows only when no product came back.
                        findViewById(R.id.empty).setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // On failure the previous results stay on screen and only a log line is
                        // written.
                        Logger.log("searchProducts throwable : " + throwable.getMessage());
                    }
                });
    }
}
