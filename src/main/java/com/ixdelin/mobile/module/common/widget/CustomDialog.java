package com.ixdelin.mobile.module.common.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in a theme of the caller's; the theme decides its window (TagFilterDialog's fills the
 * screen, CustomizeDialog's floats in the middle).
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
