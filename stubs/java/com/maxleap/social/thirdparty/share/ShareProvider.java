// Stand-in for the MaxLeap social SDK (com.maxleap.social): shares through a platform's app. The
// platform apps are not on the device, so shareItem reports onError.
package com.maxleap.social.thirdparty.share;

import android.app.Activity;
import android.content.Intent;

import com.maxleap.social.EventListener;
import com.maxleap.social.HermsException;
import com.maxleap.social.thirdparty.param.ShareItem;
import com.maxleap.social.thirdparty.platform.Platform;

public abstract class ShareProvider {
    protected final Platform platform;

    protected ShareProvider(Activity activity, Platform platform) {
        this.platform = platform;
    }

    public void shareItem(ShareItem item, EventListener listener) {
        listener.onError(new HermsException(platform.getType() + " app is not installed"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void dispose() {
    }
}
