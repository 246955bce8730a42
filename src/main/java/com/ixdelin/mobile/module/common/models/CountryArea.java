package com.ixdelin.mobile.module.common.models;

/**
 * A country or area with its dialling code.
 */
public class CountryArea {
    private String country;
    private String code;

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
