package com.ixdelin.mobile.module.gamble.models;

/**
 * The draw of one period (store class GambleResult): its time in milliseconds and the winning code.
 */
public class Result {
    private long drawTime;
    private String exchangeCode;

    public long getDrawTime() {
        return drawTime;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }
}
