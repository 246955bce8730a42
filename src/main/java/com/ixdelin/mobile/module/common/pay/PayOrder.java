/*
 * Mutable order handed to the payment step; callers set each field before paying, and nothing here
 * checks them.
 */
package com.ixdelin.mobile.module.common.pay;

import java.util.Map;

/**
 * An order to pay: its id (bill number), subject, amount in cents, pay method and extra fields.
 */
public class PayOrder {

    /**
     * PayManager passes the constant's name as text, so WECHAT_APP reaches billing as
     * "WECHAT_APP"; renaming a constant changes what is sent.
     */
    public enum PayType { WECHAT_APP, ALIPAY_APP, UNION_APP, PAYPAL }

    private String orderId;
    private String subject;
    /**
     * Whole cents in a long: 12.50 is stored as 1250.
     */
    private long amount;
    private PayType payType;
    /**
     * PayManager only writes these to the log; billing never receives them.
     */
    private Map<String, Object> extras;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
