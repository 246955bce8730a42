// Stand-in for the MaxLeap social SDK (com.maxleap.social): the QQ provider (see ShareProvider).
package com.maxleap.social.thirdparty.share;

import android.app.Activity;

import com.maxleap.social.thirdparty.platform.Platform;

public class QQShareProvider extends ShareProvider {
    public QQShareProvider(Activity activity, Platform platform) {
        super(activity, platform);
    }
}
