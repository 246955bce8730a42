/*
 * Mirrors the body sent to and returned from classes/GambleOrder. The caller fills the receipt,
 * payment, status, address, total and items through setters. GambleApi.submitOrder adds the user
 * id. The answer's bill number and real price are read through the getters.
 */
package com.ixdelin.mobile.module.gamble.models;

import java.util.List;

/**
 * A lucky-draw order as sent to the back end and returned by it (with billNum and realPrice, in
 * cents). payMethod 4 online, 1 on delivery; status 1 awaiting payment, 2 to deliver.
 */
public class Order {
    /**
     * GambleApi.submitOrder sets this just before sending, overwriting any value the caller set.
     */
    private String userId;
    private String remarks;
    private String receiptType;
    private String receiptContent;
    private String receiptHeading;
    private int payMethod;
    private int status;
    private int receiverAddressId;
    private long total;
    /**
     * getItems returns this list itself, so changing it changes the order.
     */
    private List<Item> items;
    /**
     * billNum and realPrice are filled only in the back end's answer. In an order built on the
     * client they stay null and 0.
     */
    private String billNum;
    private long realPrice;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setReceiptContent(String receiptContent) {
        this.receiptContent = receiptContent;
    }

    public void setReceiptHeading(String receiptHeading) {
        this.receiptHeading = receiptHeading;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReceiverAddressId(int receiverAddressId) {
        this.receiverAddressId = receiverAddressId;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getBillNum() {
        return billNum;
    }

    public long getRealPrice() {
        return realPrice;
    }
}
