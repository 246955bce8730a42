/*
 * Static helpers that write debug lines under one tag and show short toasts.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug log and short toasts.
 */
public class Logger {
    private static final String TAG = "ixdelin";

    public static void log(String message) {
        // String.valueOf turns a null message into the text null instead of passing null on.
        Log.d(TAG, String.valueOf(message));
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
