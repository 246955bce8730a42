package com.ixdelin.mobile.module.account.models;

import java.io.Serializable;
import java.util.List;

/**
 * A voucher held by the member (store class MemberVoucher). The face value is in cents; status 1
 * used, 2 usable, 3 expired; voucherUseType 1 is valid for all products.
 */
public class MemberVoucher implements Serializable {
    private int voucherFaceValue;
    private int status;
    private int voucherUseType;
    private String voucherName;
    private List<VoucherEffectiveTime> voucherEffectiveTimes;

    public int getVoucherFaceValue() {
        return voucherFaceValue;
    }

    public int getStatus() {
        return status;
    }

    public int getVoucherUseType() {
        return voucherUseType;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public List<VoucherEffectiveTime> getVoucherEffectiveTimes() {
        return voucherEffectiveTimes;
    }

    /**
     * One validity period, begin and end in milliseconds.
     */
    public static class VoucherEffectiveTime implements Serializable {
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
