// Stand-in for the MaxLeap social SDK (com.maxleap.social): a sharing platform (WeChat, Weibo, QQ).
package com.maxleap.social.thirdparty.platform;

public class Platform {
    public enum Type { WECHAT, WEIBO, QQ }

    private final Type type;

    public Platform(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
