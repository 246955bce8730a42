package com.ixdelin.mobile.module.common.pay;

import android.app.Activity;
import android.content.Context;

import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.stubbilling.Billing;
import com.maxleap.exception.MLException;

/**
 * Hands orders to the payment service (here the billing stand-in in stubs/java).
 */
public class PayManager {

    /**
     * WeChat payments need the app registered with WeChat; the stand-in needs nothing, so this only
     * logs.
     */
    public static void registerWechatApp(Context context, String appId) {
        Logger.log("PayManager: WeChat app " + appId + " registered");
    }

    public static void pay(Activity activity, PayOrder order, final PayCallback callback) {
        Logger.log("PayManager: pay " + order.getOrderId() + " " + order.getAmount() + " with "
                + order.getPayType() + " " + order.getExtras());
        Billing.pay(String.valueOf(order.getPayType()), order.getOrderId(), order.getSubject(), order.getAmount(),
                new Billing.Listener() {
                    @Override
                    public void onDone(String result, MLException e) {
                        callback.onResult(result, e);
                    }
                });
    }
}
