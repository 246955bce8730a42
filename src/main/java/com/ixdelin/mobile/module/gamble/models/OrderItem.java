package com.ixdelin.mobile.module.gamble.models;

import java.io.Serializable;

/**
 * The user's share in one period of a lucky-draw product (store class GambleOrderItem): no is the
 * period number, joinNo how many times the user joined; status 0 revealing, 1 revealed, and a
 * revealed period names its winner.
 */
public class OrderItem implements Serializable {
    private String title;
    private String no;
    private int joinNo;
    private String winnerId;
    private String productId;
    private int status;

    public String getTitle() {
        return title;
    }

    public String getNo() {
        return no;
    }

    public int getJoinNo() {
        return joinNo;
    }

    public String getWinnerId() {
        return winnerId;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatus() {
        return status;
    }
}
