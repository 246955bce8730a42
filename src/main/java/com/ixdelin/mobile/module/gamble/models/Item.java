package com.ixdelin.mobile.module.gamble.models;

/**
 * One line of a lucky-draw order: a product's period and the shares bought; price in cents.
 */
public class Item {
    private int productId;
    private int count;
    private long price;
    private int periodNumber;
    private String title;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setPeriodNumber(int periodNumber) {
        this.periodNumber = periodNumber;
    }

    public String getTitle() {
        return title;
    }
}
