// Stand-in for the MaxLeap social SDK (com.maxleap.social): what is shared.
package com.maxleap.social.thirdparty.param;

import android.graphics.Bitmap;

public class ShareItem {
    public Bitmap bitmap;
    public boolean isTimeLine;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ShareItem item = new ShareItem();

        public Builder text(String text) {
            return this;
        }

        public Builder description(String description) {
            return this;
        }

        public Builder actionUrl(String actionUrl) {
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            return this;
        }

        public Builder bitmap(Bitmap bitmap) {
            item.bitmap = bitmap;
            return this;
        }

        public ShareItem createShareItem() {
            return item;
        }
    }
}
