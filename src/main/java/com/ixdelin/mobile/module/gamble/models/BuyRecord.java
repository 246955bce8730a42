package com.ixdelin.mobile.module.gamble.models;

import java.util.List;

/**
 * One purchase in a period (store class GambleBuyRecord): when, how many shares, their codes.
 */
public class BuyRecord {
    private long buyTime;
    private int count;
    private List<String> codes;

    public long getBuyTime() {
        return buyTime;
    }

    public int getCount() {
        return count;
    }

    public List<String> getCodes() {
        return codes;
    }
}
