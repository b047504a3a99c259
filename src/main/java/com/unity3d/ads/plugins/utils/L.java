/*
 * Thin logging helpers that write debug and info lines to Android's log under the plug-in's shared
 * PluginManager.TAG.
 */
package com.unity3d.ads.plugins.utils;

import android.util.Log;

import com.unity3d.ads.plugins.PluginManager;

public final class L {
    private L() {
    }

    public static void d(String message) {
        Log.d(PluginManager.TAG, message);
    }

    public static void i(String message) {
        Log.i(PluginManager.TAG, message);
    }
}
