package com.ixdelin.mobile.module.product.listeners;

import com.ixdelin.mobile.module.product.models.ProductType;

/**
 * Told which product type row was tapped.
 */
public interface ProductTypeListener {
    void onProductTypeClick(ProductType productType);
}
