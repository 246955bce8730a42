/*
 * Builds the product screen from three requests started together in onCreate: the product, its
 * vouchers and its first three reviews. Each fills its own part of the layout when it returns. The
 * product result is stored in the product field, which the add-to-cart button and share rely on;
 * until it arrives the field is null. The id extra is read once as a String and reused for all
 * three requests.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.adapter.FragmentAdapter;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.util.AppConstants;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ShareUtils;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.order.models.Comment;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.CommentAdapter2;
import com.ixdelin.mobile.module.product.adapters.VoucherAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.fragments.ProductPagerFragment;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.Voucher;
import com.ixdelin.mobile.module.product.widget.ContentHtmlBuilder;
import com.ixdelin.mobile.module.product.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * One product ("id" extra, sent as a String or an int): its images, title and price, the vouchers
 * that apply to it, a preview of its reviews and its intro; it adds the product to the cart and
 * shares it.
 */
public class ProductDetailActivity extends BaseActivity {

    /**
     * Read from the "id" extra in onCreate and passed to every request; it is null if the extra is
     * missing.
     */
    private String productId;
    /**
     * Null until getProduct succeeds. share returns early while it is null, and showProduct
     * enables the add-to-cart button only after setting it.
     */
    private Product product;
    /**
     * Kept as a field because loadReviews sets its adapter from a callback, after onCreate has set
     * up its layout manager.
     */
    private RecyclerView reviewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_product_detail);
        ProductScreens.setupToolbar(this, null);
        // setupToolbar hid the cart icon, so this call, and the one showing share, must come after
        // it to make the icons visible again.
        findViewById(R.id.cart).setVisibility(View.VISIBLE);
        findViewById(R.id.share).setVisibility(View.VISIBLE);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductDetailActivity.this, CartActivity.class));
            }
        });
        findViewById(R.id.detail_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes product as it is at click time; showProduct enables this button once that
                // field is set.
                ProductScreens.addToCart(ProductDetailActivity.this, product);
            }
        });
        reviewList = (RecyclerView) findViewById(R.id.detail_reviews);
        reviewList.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the review list scrolls with the surrounding page instead of
        // on its own.
        reviewList.setNestedScrollingEnabled(false);

        // idExtra turns an Integer or a String extra into a String, so an extra of 42 and one of
        // "42" both become "42".
        productId = ProductScreens.idExtra(this);
        ProductApi.getInstance().getProduct(productId, new ProductApi.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                showProduct(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed product load shows a toast and leaves product null, so share does
                // nothing and the add button is never enabled by showProduct.
                Logger.showToast(ProductDetailActivity.this, R.string.product_detail_load_failed);
            }
        });
        // Vouchers and reviews need only productId, not the product, so they are requested at once
        // rather than after the product arrives.
        loadVouchers();
        loadReviews();
    }

    private void showProduct(Product result) {
        product = result;
        ((TextView) findViewById(R.id.title)).setText(product.getTitle());
        ((TextView) findViewById(R.id.detail_title)).setText(product.getTitle());
        TextView price = (TextView) findViewById(R.id.detail_price);
        // ProductScreens.price picks the flash-sale price while a sale runs, so the price shown
        // matches what addToCart stores in the cart.
        price.setText(String.format(getString(R.string.product_price), UnitUtils.centsToYuan(ProductScreens.price(product))));
        UnitUtils.replaceMoneySymbolInText(price);
        TextView originalPrice = (TextView) findViewById(R.id.detail_original_price);
        // The struck-through original price is hidden when the product asks for that or when it is
        // 0 cents, leaving only the selling price.
        if (product.isHideOriginPrice() || product.getOriginalPrice() == 0) {
            originalPrice.setVisibility(View.GONE);
        } else {
            originalPrice.setText(String.format(getString(R.string.activity_product_detail_unit_origin),
                    UnitUtils.centsToYuan(product.getOriginalPrice())));
            UnitUtils.replaceMoneySymbolInText(originalPrice);
            // setFlags replaces all of the paint's flags, so anti-aliasing has to be set again
            // alongside strike-through.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        findViewById(R.id.detail_add_cart).setEnabled(true);

        FragmentAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        // A null icon list becomes an empty one, so the pager fragment always gets a list;
        // otherwise the icons are copied into an ArrayList for newInstance.
        ArrayList<String> icons = product.getIcons() == null ? new ArrayList<String>() : new ArrayList<>(product.getIcons());
        pagerAdapter.addFragment(ProductPagerFragment.newInstance(icons), product.getTitle());
        ((CustomViewPager) findViewById(R.id.detail_pager)).setAdapter(pagerAdapter);

        // buildHtml can return null, as the check shows; in that case the intro WebView is left
        // unloaded.
        String html = ContentHtmlBuilder.getInstance(this).buildHtml(product.getIntroduce());
        if (html != null) {
            ((WebView) findViewById(R.id.detail_intro)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private void loadVouchers() {
        ProductApi.getInstance().getVouchers(productId, new ProductApi.ApiCallback<List<Voucher>>() {
            @Override
            public void onSuccess(List<Voucher> vouchers) {
                // The voucher list is set up and shown only when there is at least one voucher. On
                // an empty list or a failure it keeps the visibility the layout gave it.
                if (!vouchers.isEmpty()) {
                    RecyclerView voucherList = (RecyclerView) findViewById(R.id.detail_vouchers);
                    voucherList.setLayoutManager(new LinearLayoutManager(ProductDetailActivity.this));
                    voucherList.setNestedScrollingEnabled(false);
                    voucherList.setAdapter(new VoucherAdapter(vouchers));
                    voucherList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.log("getVouchers throwable : " + throwable.getMessage());
            }
        });
    }

    /**
     * The three newest reviews; the list's footer opens them all.
     */
    private void loadReviews() {
        // Offset 0 and size 3 fetch only a preview. response.getCount() carries the full number of
        // reviews, which CommentAdapter2 receives along with the product id for its footer.
        ProductApi.getInstance().getComments(productId, 0, 3, new ProductApi.ApiCallback<MaxResponse<Comment>>() {
            @Override
            public void onSuccess(MaxResponse<Comment> response) {
                // A null result list is treated as empty, so the adapter always gets a list.
                List<Comment> comments = response.getResults() == null ? new ArrayList<Comment>() : response.getResults();
                reviewList.setAdapter(new CommentAdapter2(comments, productId, response.getCount(), ProductDetailActivity.this));
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.log("getComments throwable : " + throwable.getMessage());
            }
        });
    }

    private void share() {
        if (product == null) {
            return;
        }
        // The link is shareBaseUrl, then the app id string, then "/product/" and the product's id,
        // so a product with id 42 gives a link ending in "/product/42".
        String url = AppConstants.shareBaseUrl + getString(R.string.app_id) + "/product/" + product.getId();
        // The title is passed twice, followed by the link and the cover icon.
        ShareContent content = new ShareContent(product.getTitle(), product.getTitle(), url, product.getCoverIcon());
        content.setCopyToShare(true);
        ShareUtils.share(this, content);
    }
}
