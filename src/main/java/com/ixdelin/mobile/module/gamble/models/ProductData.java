package com.ixdelin.mobile.module.gamble.models;

/**
 * A line of the lucky-draw cart: shares of one product's period, price per share in cents. An
 * invalid line (the period closed) is shown but not ordered.
 */
public class ProductData {
    private String id;
    private String title;
    private long price;
    private int count;
    private int periodNumber;
    private boolean valid;

    public String getId() {
        return id;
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

    public void setCount(int count) {
        this.count = count;
    }

    public int getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(int periodNumber) {
        this.periodNumber = periodNumber;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
