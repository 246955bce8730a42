// Stand-in for the MaxLeap social SDK (com.maxleap.social): the Weibo provider (see ShareProvider).
package com.maxleap.social.thirdparty.share;

import android.app.Activity;

import com.maxleap.social.thirdparty.platform.Platform;

public class WeiboShareProvider extends ShareProvider {
    public WeiboShareProvider(Activity activity, Platform platform) {
        super(activity, platform);
    }
}
