/*
 * Reads and writes three boolean flags, one each for im, support and voucher, in a single
 * preference file through PreferenceUtils. Each setter and getter pair shares one key. A getter
 * returns false until its setter has stored a value.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

public class MessageTimestamps {
    /**
     * Name of the preference file that holds all three keys.
     */
    private final static String PREF_NAME = "im_message_ts_file";

    public static void setImRecentTs(Context context, boolean set) {
        PreferenceUtils.putBoolean(context, PREF_NAME, "im_recent_ts", set);
    }

    public static boolean getImRecentTs(Context context) {
        return PreferenceUtils.getBoolean(context, PREF_NAME, "im_recent_ts", false);
    }


    public static void setSupportRecentTs(Context context, boolean set) {
        PreferenceUtils.putBoolean(context, PREF_NAME, "support_recent_ts", set);
    }

    public static boolean getSupportRecentTs(Context context) {
        return PreferenceUtils.getBoolean(context, PREF_NAME, "support_recent_ts", false);
    }

    public static void setVoucherRecentTs(Context context, boolean set) {
        PreferenceUtils.putBoolean(context, PREF_NAME, "voucher_recent_ts", set);
    }

    public static boolean getVoucherRecentTs(Context context) {
        return PreferenceUtils.getBoolean(context, PREF_NAME, "voucher_recent_ts", false);
    }
}
