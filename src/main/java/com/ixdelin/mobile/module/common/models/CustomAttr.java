package com.ixdelin.mobile.module.common.models;

/**
 * A custom attribute from the "customAttr" array of raw/custom.
 */
public class CustomAttr {
    private String name;
    private String value;

    public String getName() {
        return name;
    }
}
