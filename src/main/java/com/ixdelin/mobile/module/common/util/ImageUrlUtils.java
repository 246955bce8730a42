package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class ImageUrlUtils {

    /**
     * Filled once from the first Activity passed in and reused after that. It stays null until an
     * Activity is given; until then the widths come from the context's resources.
     */
    public static DisplayMetrics displayMetrics;

    public static String appendWidthParam(Context context, String url) {
        // Only an Activity context can fill the metrics; before that the width read below comes
        // from the context's resources.
        if (displayMetrics == null && context instanceof Activity) {
            displayMetrics = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);
        }

        // A null or empty url returns null, but only after the metrics have been set up.
        if (TextUtils.isEmpty(url)) return null;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url  = "http://" + url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Asks for an image scaled to the screen width in px, for example "?imageView2/0/w/1080".
        url = sb.append("?imageView2/0/w/")
                .append((displayMetrics != null ? displayMetrics : context.getResources().getDisplayMetrics()).widthPixels)
                .toString();
        return url;
    }

    /**
     * width is in dp: -1 means the full screen width, and other negatives are taken
     * off the screen width.
     */
    public static String getThumbnailUrl(Context context, String url, int width, int height) {
        if (displayMetrics == null && context instanceof Activity) {
            displayMetrics = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);
        }

        float scale = context.getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = displayMetrics != null ? displayMetrics : context.getResources().getDisplayMetrics();

        if (TextUtils.isEmpty(url)) return null;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url  = "http://" + url;
        }
        // -1 means full screen width, other negative values are taken off the screen width
        int widthPx;
        if (width == -1) {
            widthPx = metrics.widthPixels;
        } else if (width < 0) {
            // Example: a 1080 px screen at density 3 with -20 gives 1080 + (int)(-59.5), which is
            // 1021. The cast truncates toward zero.
            widthPx = metrics.widthPixels + (int) (width * scale + 0.5f);
        } else {
            // 100 at density 3 gives 300 px. The added 0.5 rounds positive values.
            widthPx = (int) (width * scale + 0.5f);
        }
        int heightPx = (int) (height * scale + 0.5f);
        StringBuilder sb = new StringBuilder(url);
        url = sb.append("?imageView2/1/w/")
                .append(widthPx)
                .toString();
        // A height of 0 leaves out "/h/", so only the width is constrained.
        if (height != 0) {
            url = new StringBuilder(url)
                    .append("/h/")
                    .append(heightPx)
                    .toString();
        }
        return url;
    }

    public static String ensureHttpPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * The checks are case-sensitive, and any query after ".apk" makes the result false.
     */
    public static boolean isApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        if (!url.endsWith(".apk")) {
            return false;
        }
        return true;
    }
}
