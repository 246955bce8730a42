// Stand-in for the payment service (the MaxLeap pay SDK in front of Alipay, WeChat Pay, UnionPay
// and PayPal), which is not on the device: PayManager hands it the order, and it answers on the
// main thread "not paid" with an MLException, unless a test's own call to setPaid(true) made it
// answer "paid".
package com.ixdelin.stubbilling;

import android.os.Handler;
import android.os.Looper;

import com.maxleap.exception.MLException;

public class Billing {

    public interface Listener {
        void onDone(String result, MLException e);
    }

    private static boolean paid;

    public static void setPaid(boolean paid) {
        Billing.paid = paid;
    }

    public static void pay(final String channel, final String orderId, String subject, long amountCents,
                           final Listener listener) {
        final boolean done = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    listener.onDone("paid " + orderId, null);
                } else {
                    listener.onDone(null, new MLException("The " + channel + " payment app is not available"));
                }
            }
        });
    }
}
