package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A voucher a user can claim (back-end class Voucher). useType 1 applies to every product, any
 * other value to the products in productIds. faceValue is in cents.
 */
public class Voucher {

    private String objectId;
    private String name;
    private long faceValue;
    private int useType;
    private List<String> productIds;
    private List<EffectiveTime> effectiveTimes;
    /**
     * Whether the signed-in user has claimed it; set by ProductApi.
     */
    private transient boolean get;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public long getFaceValue() {
        return faceValue;
    }

    public int getUseType() {
        return useType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public List<EffectiveTime> getEffectiveTimes() {
        return effectiveTimes;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    /**
     * One validity period, epoch milliseconds.
     */
    public static class EffectiveTime {
        private long begin;
        private long end;

        public long getBegin() {
            return begin;
        }

        public long getEnd() {
            return end;
        }
    }
}
