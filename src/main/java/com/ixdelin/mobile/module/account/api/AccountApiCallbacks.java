package com.ixdelin.mobile.module.account.api;

/** The callback types of {@link AccountApi}. */
public final class AccountApiCallbacks {

    private AccountApiCallbacks() {
    }

    /** Gets the answer or the failure of one call, on the main thread. */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFail(Throwable e);
    }
}
