package com.unity3d.ads.plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.ads.plugins.PluginManager;

/**
 * The plug-in's own preferences.
 */
public final class APrefs {
    private static final String FILE_NAME = "_lib_ad_plugins";
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";

    private APrefs() {
    }

    /**
     * Keeps the time of the first call; later calls leave it as it is.
     */
    public static void saveFirstOpenTime() {
        SharedPreferences sp = PluginManager.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_FIRST_OPEN_TIME)) {
            sp.edit().putLong(KEY_FIRST_OPEN_TIME, System.currentTimeMillis()).apply();
        }
    }
}
