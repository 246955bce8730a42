package com.ixdelin.mobile.module.common.pay;

import com.maxleap.exception.MLException;

/**
 * The answer of a payment: {@code e} is null when the order is paid. Called on the main thread.
 */
public interface PayCallback {
    void onResult(String result, MLException e);
}
