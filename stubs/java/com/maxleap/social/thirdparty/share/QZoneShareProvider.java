// Stand-in for the MaxLeap social SDK (com.maxleap.social): the QZone provider (see ShareProvider).
package com.maxleap.social.thirdparty.share;

import android.app.Activity;

import com.maxleap.social.thirdparty.platform.Platform;

public class QZoneShareProvider extends ShareProvider {
    public QZoneShareProvider(Activity activity, Platform platform) {
        super(activity, platform);
    }
}
