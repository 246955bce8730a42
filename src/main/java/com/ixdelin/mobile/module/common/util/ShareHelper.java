/*
 * Opens the circle send page with the given share text through an ixdelin.action.goto intent, then
 * finishes the calling activity. For type-4 accounts, a confirm dialog comes first. The data URI
 * uses the app_id string as its scheme, as the URIs in ModuleRegistry do.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

public class ShareHelper {

    /**
     * For type-4 accounts, a dialog asks first. Cancel only closes the dialog. In both paths, the
     * current activity is finished once the circle send page has been started with shareData.
     */
    public static void shareToCircle(final Activity activity, final String shareData) {
        if(AccountCache.getInstance().isType4Account(activity)){
            new android.support.v7.app.AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.mcommon_share_need_to_login))
                    .setPositiveButton(activity.getString(R.string.mcommon_share_login_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, the send page is started first and the login page second
                            // with request code 10, and only then does this activity finish.
                            Intent intent = new Intent();
                            Uri data = Uri.parse(activity.getString(R.string.app_id).concat("://module.circle.send"));
                            intent.setData(data);
                            intent.setAction("ixdelin.action.goto");
                            intent.putExtra("intent_key_send_share_date", shareData);
                            activity.startActivity(intent);
                            LoginNavigator.startLoginForResult(activity, 10);
                            activity.finish();
                        }
                    }).setNegativeButton(activity.getString(R.string.mcommon_share_login_cancel), null).create().show();
        } else {
            // All other accounts skip the dialog and login and go straight to the send page.
            Intent intent = new Intent();
            Uri data = Uri.parse(activity.getString(R.string.app_id).concat("://module.circle.send"));
            intent.setData(data);
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("intent_key_send_share_date", shareData);
            activity.startActivity(intent);
            activity.finish();
        }

    }
}
