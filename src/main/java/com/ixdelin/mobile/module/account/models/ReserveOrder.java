/*
 * Holds one reservation order as the back end returns it. The fields have no setters, so values
 * enter only through reflective deserialization or Java serialization, and the class is
 * Serializable so it can travel in intent extras.
 */
package com.ixdelin.mobile.module.account.models;

import java.io.Serializable;

/**
 * A reservation order (store class ReserveOrder). Amounts are in cents; reserveType 0 is an
 * appointment, 1 a visit to an address held in remark; status 1..7 (1 awaiting payment).
 */
public class ReserveOrder implements Serializable {
    private String pic;
    private String reserveName;
    private String subTitle;
    /**
     * Paid amount in cents, so 9900 is shown as 99.00 of the main unit.
     */
    private int payMoney;
    /**
     * Date and time of the reservation are kept as the received strings, not parsed.
     */
    private String durationDate;
    private String durationTime;
    private long expireDate;
    private String contactName;
    private String phone;
    private int reserveType;
    private String range;
    private String remark;
    private String remarkSub;
    private String storeName;
    private int status;
    private String orderId;

    public String getPic() {
        return pic;
    }

    public String getReserveName() {
        return reserveName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public String getDurationDate() {
        return durationDate;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhone() {
        return phone;
    }

    public int getReserveType() {
        return reserveType;
    }

    public String getRange() {
        return range;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarkSub() {
        return remarkSub;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }
}
