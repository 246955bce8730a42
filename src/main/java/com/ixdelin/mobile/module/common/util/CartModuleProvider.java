package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;

/**
 * Modules that a custom build adds before the cart and category modules; this build configures
 * none.
 */
public class CartModuleProvider {

    public static ArrayList<Module> loadModules(Context context) {
        return new ArrayList<>();
    }
}
