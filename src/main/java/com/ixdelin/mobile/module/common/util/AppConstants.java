package com.ixdelin.mobile.module.common.util;

public class AppConstants {
    /**
     * Default base of share links; the app id follows it, a custom domain from the back end
     * replaces both.
     */
    public static String shareBaseUrl = "http://share.app-site.example/";
}
