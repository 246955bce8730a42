package com.ixdelin.mobile.module.product.models;

/**
 * A product tag (back-end class ProductTag); products list tag names in their "tag" field.
 */
public class ProductTag {

    private String name;
    /**
     * Chosen in the tag filter; kept on the device only.
     */
    private transient boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
