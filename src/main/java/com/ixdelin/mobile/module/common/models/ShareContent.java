/*
 * Bundles what one share sends; the constructor fixes the four core fields, only the link can be
 * replaced later, and Serializable lets the whole object travel in an Intent or Bundle.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * What a share sends: title, description, link and picture; optionally copyable and postable to the
 * circle.
 */
public class ShareContent implements Serializable {
    private String title;
    private String desc;
    /**
     * The only core field with a setter, so a link built on a default base can be swapped for
     * another before sharing.
     */
    private String shareUrl;
    private String picUrl;
    private boolean copyToShare;
    /**
     * Nothing in this class sets the circle flag, type or id, so a new object reports false and
     * two nulls.
     */
    private boolean circleShare;
    private String circleShareType;
    private String circleShareId;

    public ShareContent(String title, String desc, String shareUrl, String picUrl) {
        this.title = title;
        this.desc = desc;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isCopyToShare() {
        return copyToShare;
    }

    public void setCopyToShare(boolean copyToShare) {
        this.copyToShare = copyToShare;
    }

    public boolean isCircleShare() {
        return circleShare;
    }

    public String getCircleShareType() {
        return circleShareType;
    }

    public String getCircleShareId() {
        return circleShareId;
    }
}
