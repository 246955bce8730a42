/*
 * Connects a page's file input to the system picker. onShowFileChooser stores the page's callback
 * and starts the picker. The host activity must pass its onActivityResult to handleActivityResult,
 * which answers the page once and clears the stored callback.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a web page pick a file: opens the system picker and hands the chosen file back to the page.
 */
public class CustomChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 301;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public CustomChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A request still waiting is answered with null, which cancels it, before the new one
        // replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // A cancelled pick or missing data yields null, which the page reads as no file; at most
        // one file is returned.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
