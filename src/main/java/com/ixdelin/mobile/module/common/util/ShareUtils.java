/*
 * Rewrites share links with a server-supplied domain and hands them to the app's share screen or
 * to the system text share. Each share asks ApiClient for the domain first; a non-empty cName
 * replaces the default prefix, shareBaseUrl plus app_id, and is saved in the url_file preferences,
 * while an empty answer clears that entry. When the request fails, the last saved domain, or the
 * default prefix, is used instead. The share itself runs inside the callback, so it happens after
 * the request completes.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.ShareActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.ShareContent;

public class ShareUtils {

    /**
     * Refreshes only the stored domain, without sharing; a failed request leaves the stored value
     * as it was.
     */
    public static void refreshShareUrl(final Context context) {
        ApiClient.getInstance().getDomain(new ApiClient.Callback<Domain>() {
            @Override
            public void onSuccess(Domain response) {
                if (response == null || TextUtils.isEmpty(response.getcName())) {
                    clearShareUrl(context);
                } else {
                    saveShareDomain(context, response.getcName());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public static void share(Context context, ShareContent shareContent) {
        shareContentWithDomain(context, shareContent, true);
    }

    public static void shareContentWithDomain(final Context context, final ShareContent shareContent, final boolean dispatchByApp) {
        ApiClient.getInstance().getDomain(new ApiClient.Callback<Domain>() {
            @Override
            public void onSuccess(Domain response) {
                if (response == null || TextUtils.isEmpty(response.getcName())) {
                    clearShareUrl(context);
                    // After clearShareUrl, getShareUrl returns the default prefix, so this replace
                    // leaves the URL unchanged.
                    String shareUrl = shareContent.getShareUrl()
                            .replace(AppConstants.shareBaseUrl.concat(context.getString(R.string.app_id)), getShareUrl(context));
                    shareContent.setShareUrl(shareUrl);
                    dispatchShare(context, shareContent, dispatchByApp);
                } else {
                    saveShareDomain(context, response.getcName());
                    // Every occurrence of the prefix P is replaced, so P/item/5 becomes D/item/5
                    // for cName D.
                    String shareUrl = shareContent.getShareUrl()
                            .replace(AppConstants.shareBaseUrl.concat(context.getString(R.string.app_id)), response.getcName());
                    shareContent.setShareUrl(shareUrl);
                    dispatchShare(context, shareContent, dispatchByApp);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the domain saved by an earlier success is used, or the default prefix
                // when none was saved.
                String shareUrl = shareContent.getShareUrl()
                        .replace(AppConstants.shareBaseUrl.concat(context.getString(R.string.app_id)), getShareUrl(context));
                shareContent.setShareUrl(shareUrl);
                dispatchShare(context, shareContent, dispatchByApp);
            }
        });
    }

    /**
     * An empty domain stores the default prefix rather than removing the entry.
     */
    public static void saveShareDomain(Context context, String domain) {
        if (TextUtils.isEmpty(domain)) {
            PreferenceUtils.putString(context, "url_file", "share_url",
                    AppConstants.shareBaseUrl.concat(context.getString(R.string.app_id)));
        } else {
            PreferenceUtils.putString(context, "url_file", "share_url",
                    domain);
        }
    }

    private static void sendShareText(Context context, String title, String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(title)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            // A non-empty title goes on its own line above the text.
            shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text);
        }
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    public static String getShareUrl(Context context) {
        String shareUrl = PreferenceUtils.getString(context, "url_file", "share_url",
                AppConstants.shareBaseUrl.concat(context.getString(R.string.app_id)));
        // The stored value may be an empty string; it is replaced by the default prefix too.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = AppConstants.shareBaseUrl.concat(context.getString(R.string.app_id));
        }
        return shareUrl;
    }

    public static void clearShareUrl(Context context) {
        PreferenceUtils.remove(context, "url_file", "share_url");
    }

    private static void openShareActivity(Context context, ShareContent shareContent) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("ACTION_SHARE_CONTENT", shareContent);
        // The cast below requires an Activity context; zero animations make the share screen
        // appear without a transition.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * dispatchByApp picks the in-app ShareActivity; otherwise only the title and share URL are
     * sent as plain text.
     */
    public static void dispatchShare(Context context, ShareContent shareContent, boolean dispatchByApp) {
        if (dispatchByApp) {
            openShareActivity(context, shareContent);
        } else {
            sendShareText(context, shareContent.getTitle(), shareContent.getShareUrl());
        }
    }
}
