// Stand-in for the MaxLeap social SDK (com.maxleap.social): the registry of sharing platforms.
package com.maxleap.social;

import com.maxleap.social.thirdparty.platform.Platform;

public class MLHermes {
    public static Platform getPlatform(Platform.Type type) {
        return new Platform(type);
    }
}
