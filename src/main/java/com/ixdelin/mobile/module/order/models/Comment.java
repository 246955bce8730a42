/*
 * A plain data holder for one product review. Its setters cover what a submitted review carries
 * (bill number, score, text, product and member ids, user name), and its getters cover what a
 * shown review needs (score, text, user name, creation time).
 */
package com.ixdelin.mobile.module.order.models;

/**
 * A product review: submitted by the order module's comment screen, shown by the product screens.
 */
public class Comment {

    private String billNum;
    /**
     * Score is a plain int, and nothing here checks its range, so any bound has to be applied by
     * the code that sets it.
     */
    private int score;
    private String content;
    private int productId;
    private String userName;
    private int memId;
    private long createdAt;

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    /**
     * Epoch milliseconds.
     */
    public long getCreatedAt() {
        return createdAt;
    }
}
