package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A second-level category of a product type (back-end class SecondCategory, field typeId).
 */
public class SecondCategory {

    private int id;
    private String name;
    private String icon;
    private boolean recommend;
    private boolean banner;
    private int seq;
    /**
     * Filled by ProductApi.getSecondCategories when asked for products; null otherwise.
     */
    private transient List<Product> products;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isBanner() {
        return banner;
    }

    public int getSeq() {
        return seq;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
