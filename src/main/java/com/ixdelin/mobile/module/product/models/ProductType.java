/*
 * Holds a top-level product type as parsed from the back end: its id, title, icon, second-category
 * count and three flags. It exposes only getters, so nothing in this class changes a value after
 * parsing.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A top-level product type (back-end class ProductType); secondCount > 0 when it has second
 * categories.
 */
public class ProductType {

    private int id;
    private String title;
    private String icon;
    private int secondCount;
    private boolean allCategory;
    private boolean recommend;
    private boolean banner;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public boolean isAllCategory() {
        return allCategory;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isBanner() {
        return banner;
    }
}
