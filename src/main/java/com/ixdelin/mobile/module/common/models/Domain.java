package com.ixdelin.mobile.module.common.models;

/**
 * The app's custom share domain (back-end class Domain); an empty cName means none.
 */
public class Domain {
    private String cName;

    public String getcName() {
        return cName;
    }
}
