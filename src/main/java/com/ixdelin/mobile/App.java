package com.ixdelin.mobile;

import android.app.Application;

import com.ixdelin.mobile.module.common.api.ApiClient;

/**
 * The application: hands its context to the back-end client.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.init(this);
    }
}
