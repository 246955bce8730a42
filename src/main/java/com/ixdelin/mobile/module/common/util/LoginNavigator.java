/*
 * Builds the sign-in intent from the app_id string and starts it, either plainly or for a result.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

/**
 * Opens the sign-in screen through its route {@code <app_id>://module.account.login}.
 */
public class LoginNavigator {

    private static Intent loginIntent(Context context) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.login")));
        return intent;
    }

    public static void startLogin(Context context) {
        Intent intent = loginIntent(context);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLoginForResult(Activity activity, int requestCode) {
        // The outcome reaches the activity's onActivityResult under requestCode.
        activity.startActivityForResult(loginIntent(activity), requestCode);
    }
}
