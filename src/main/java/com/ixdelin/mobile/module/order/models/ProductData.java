/*
 * Carries one cart line between screens and storage. CartManager writes a list of these to
 * preferences as JSON through Gson, and Serializable lets an instance travel in an Intent or
 * Bundle. Cart merging matches lines on id together with customAttrKey, so the same product with
 * two different attribute keys stays as two lines.
 */
package com.ixdelin.mobile.module.order.models;

import java.io.Serializable;

/**
 * A cart line (and a product to review): what the shop's cart keeps and the comment screen
 * receives.
 */
public class ProductData implements Serializable {

    /**
     * The id is a String here, while Item keeps productId as an int, so code moving between the
     * two must convert.
     */
    private String id;
    private String title;
    private String imageUrl;
    private String attrContent;
    private String customAttrKey;
    private String label;
    private long price;
    /**
     * This is the quantity. CartManager.addProduct adds an incoming line's count onto a matching
     * line, so a product added twice with count 1 ends up as one line with count 2.
     */
    private int count;
    private int stockControl;
    private boolean valid;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAttrContent() {
        return attrContent;
    }

    public void setAttrContent(String attrContent) {
        this.attrContent = attrContent;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Unit price in cents.
     */
    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
