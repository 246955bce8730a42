package com.ixdelin.mobile.module.common;

/** The common module's resources under the names its files use; each aliases the generated R field. */
public final class CommonResources {

    private CommonResources() {
    }

    public static final class StringRes {
        public static final int api_base_url = R.string.api_base_url;
    }
}
