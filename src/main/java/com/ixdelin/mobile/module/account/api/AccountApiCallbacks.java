package com.ixdelin.mobile.module.account.api;

import com.ixdelin.mobile.module.common.api.ApiClient;

/**
 * The callback types of {@link AccountApi}.
 */
public final class AccountApiCallbacks {

    private AccountApiCallbacks() {
    }

    /**
     * Gets the answer or the failure of one call, on the main thread: ApiClient's onFail callback.
     */
    public interface Callback<T> extends ApiClient.FailCallback<T> {
    }
}
