package com.ixdelin.mobile.module.common.stats;

import android.content.Context;

import com.ixdelin.mobile.module.common.util.Logger;

/**
 * Stands in front of the analytics service (not rebuilt here): each event is logged with its
 * fields.
 */
public class CategoryStats {

    public static void onCategoryClick(Context context, String categoryId, String title, boolean recommend,
                                       boolean banner, int level) {
        Logger.log("CategoryStats onCategoryClick id=" + categoryId + " title=" + title + " recommend=" + recommend
                + " banner=" + banner + " level=" + level);
    }
}
