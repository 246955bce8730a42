package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;

/**
 * Modules that a custom build adds after the forum module; this build configures none.
 */
public class CustomModuleProvider {

    public static ArrayList<Module> loadModules(Context context) {
        return new ArrayList<>();
    }
}
