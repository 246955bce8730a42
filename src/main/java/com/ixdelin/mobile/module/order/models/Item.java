/*
 * An order line with getters only: nothing in the class sets its fields, so an instance carries
 * whatever values it was filled with as part of an Order.
 */
package com.ixdelin.mobile.module.order.models;

/**
 * One line of an order (inside Order.items); price in cents, categories comma separated.
 */
public class Item {

    private int productId;
    private String title;
    /**
     * This is the unit price in cents, as a long; a line's cost is this times count.
     */
    private long price;
    private int count;
    private String coverIcon;
    private String customAttrInfo;
    private String customAttrKey;
    private String categories;

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getCustomAttrInfo() {
        return customAttrInfo;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getCategories() {
        return categories;
    }
}
