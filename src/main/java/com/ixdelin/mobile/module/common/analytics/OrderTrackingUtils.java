package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;

import com.ixdelin.mobile.module.common.util.Logger;

import java.util.Arrays;
import java.util.Map;

/**
 * Stands in front of the analytics service (not rebuilt here): each order event is logged with its
 * fields. Amounts are in cents.
 */
public class OrderTrackingUtils {

    private static void log(String event, Object... fields) {
        Logger.log("track " + event + " " + Arrays.toString(fields));
    }

    public static void trackEvent(Context context, String event, Map<String, Object> properties) {
        log(event, properties);
    }

    /**
     * An order paid from its detail screen.
     */
    public static void trackOrderPayment(Context context, String orderId, long total, String express, long discount,
                                         String coupon, long realPrice, int payMethod) {
        log("OrderPayment", orderId, total, express, discount, coupon, realPrice, payMethod);
    }

    /**
     * An order paid from the order list.
     */
    public static void trackPaidOrder(Context context, String orderId, long total, String express, long discount,
                                      String coupon, long realPrice, int payMethod) {
        log("PaidOrder", orderId, total, express, discount, coupon, realPrice, payMethod);
    }

    /**
     * One category of a line of an order paid from its detail screen.
     */
    public static void addOrderProduct(Context context, String orderId, int productId, String title, String category,
                                       long price, int count, long lineTotal, long discount, String coupon,
                                       long paidPrice, int payMethod) {
        log("OrderProductCategory", orderId, productId, title, category, price, count, lineTotal, discount, coupon,
                paidPrice, payMethod);
    }

    /**
     * A line of an order paid from its detail screen.
     */
    public static void updateOrderProduct(Context context, String orderId, int productId, String title, String category,
                                          long price, int count, long lineTotal, long discount, String coupon,
                                          long paidPrice, int payMethod) {
        log("OrderProduct", orderId, productId, title, category, price, count, lineTotal, discount, coupon,
                paidPrice, payMethod);
    }

    /**
     * One category of a line of an order paid from the order list.
     */
    public static void trackPaidItemCategory(Context context, String orderId, int productId, String title,
                                             String category, long price, int count, long lineTotal, long discount,
                                             String coupon, long paidPrice, int payMethod) {
        log("PaidItemCategory", orderId, productId, title, category, price, count, lineTotal, discount, coupon,
                paidPrice, payMethod);
    }

    /**
     * A line of an order paid from the order list.
     */
    public static void trackPaidItem(Context context, String orderId, int productId, String title, String category,
                                     long price, int count, long lineTotal, long discount, String coupon,
                                     long paidPrice, int payMethod) {
        log("PaidItem", orderId, productId, title, category, price, count, lineTotal, discount, coupon, paidPrice,
                payMethod);
    }

    /**
     * A cancelled order.
     */
    public static void trackOrder(Context context, String orderId, long total, String express, long discount,
                                  long realPrice, int payMethod, String coupon, String remark) {
        log("CancelOrder", orderId, total, express, discount, realPrice, payMethod, coupon, remark);
    }

    /**
     * A line of a cancelled order.
     */
    public static void trackOrderItem(Context context, String orderId, int productId, String title, String category,
                                      long price, int count, long orderTotal, long discount, long realPrice,
                                      int payMethod, String coupon, String remark) {
        log("CancelOrderItem", orderId, productId, title, category, price, count, orderTotal, discount, realPrice,
                payMethod, coupon, remark);
    }
}
