/*
 * Plain data holder for one delivery address, read from and sent as the back end's JSON; being
 * Serializable, a whole address can travel in an Intent extra or Bundle.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A delivery address of the signed-in user (back-end class Address); zoneCode is a 6-digit region
 * code or 0.
 */
public class Address implements Serializable {
    /**
     * Set by the back end and has no setter, so a new address has no id until the created copy
     * comes back from addAddress.
     */
    private String id;
    private String userId;
    private String name;
    private String tel;
    private int zoneCode;
    private String street;

    public String getId() {
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getZoneCode() {
        return zoneCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
