// Stand-in for the MaxLeap social SDK (com.maxleap.social): the Wechat provider (see
// ShareProvider).
package com.maxleap.social.thirdparty.share;

import android.app.Activity;

import com.maxleap.social.thirdparty.platform.Platform;

public class WechatShareProvider extends ShareProvider {
    public WechatShareProvider(Activity activity, Platform platform) {
        super(activity, platform);
    }
}
