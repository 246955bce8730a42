/*
 * Holds one order as flat fields: its status, its lines, the courier and tracking number, the
 * money breakdown, the receiver's address and phone, the payment method and the receipt details.
 * Only the status can change after the object is filled; every other field has just a getter. The
 * status accessors are named getOrderStatus and setOrderStatus, while the field itself is status.
 */
package com.ixdelin.mobile.module.order.models;

import java.util.List;

/**
 * A shop order (store class "Order"); amounts are in cents, createdAt in epoch milliseconds.
 */
public class Order {

    private String id;
    private int status;
    private List<Item> items;
    private String billNum;
    /**
     * expressCompanyCode and expressNum together name a shipment's courier and tracking number,
     * while express holds the courier's display name.
     */
    private String expressCompanyCode;
    private String expressNum;
    private String express;
    private long total;
    private long freightFee;
    private long voucherFee;
    /**
     * integralActualFee is the only amount kept as a double; the others are whole longs in cents.
     */
    private double integralActualFee;
    private long balanceFee;
    private long discountFee;
    private long realPrice;
    /**
     * The int holds six digits with room to spare. Because 0 also means "no address", test for 0
     * before looking the code up as a region.
     */
    private int zoneCode;
    private String name;
    private String tel;
    private String street;
    private long createdAt;
    private int payMethod;
    private String remarks;
    private String receiptHeading;
    private String receiptType;
    private String receiptContent;

    public String getId() {
        return id;
    }

    /**
     * 1 to pay, 2 paid, 3 shipped, 4 received, 5 reviewed, 6 cancelled by the user, 7 cancelled, 10
     * removed.
     */
    public int getOrderStatus() {
        return status;
    }

    /**
     * No check is made that the value is one of the codes listed on getOrderStatus, so any int is
     * stored as given.
     */
    public void setOrderStatus(int status) {
        this.status = status;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getBillNum() {
        return billNum;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    /**
     * The courier's name.
     */
    public String getExpress() {
        return express;
    }

    public long getTotal() {
        return total;
    }

    public long getFreightFee() {
        return freightFee;
    }

    public long getVoucherFee() {
        return voucherFee;
    }

    public double getIntegralActualFee() {
        return integralActualFee;
    }

    public long getBalanceFee() {
        return balanceFee;
    }

    public long getDiscountFee() {
        return discountFee;
    }

    public long getRealPrice() {
        return realPrice;
    }

    /**
     * The receiver's six-digit region code; 0 when the order has no address.
     */
    public int getZoneCode() {
        return zoneCode;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getStreet() {
        return street;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getReceiptHeading() {
        return receiptHeading;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public String getReceiptContent() {
        return receiptContent;
    }
}
