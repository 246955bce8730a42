package com.ixdelin.mobile.module.product.models;

/**
 * A quick entry of the home page (back-end class Quick): quickTypes 1 a category, 2 a custom url.
 */
public class Quick {

    private String quickName;
    private String quickImageUrl;
    private int quickTypes;
    private NewBanner.Category category;
    private NewBanner.Custom custom;

    public String getQuickName() {
        return quickName;
    }

    public String getQuickImageUrl() {
        return quickImageUrl;
    }

    public int getQuickTypes() {
        return quickTypes;
    }

    public NewBanner.Category getCategory() {
        return category;
    }

    public NewBanner.Custom getCustom() {
        return custom;
    }
}
