/*
 * Caches the application Context taken from Unity's current activity and uses it to reach a
 * private SharedPreferences file through helpers that return defaults when no Context exists yet.
 */
package com.game.util.firebase.referrer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

public class ContextUtil {

    private static final String DB_NAME = "db_referrer_config";

    /**
     * Stays null until a getContext call finds a live Unity activity; after that it is reused and
     * never refreshed.
     */
    private static Context sApplicationContext;

    /**
     * 获取应用第一次获取到的Context
     */
    public static Context getContext() {
        if (sApplicationContext != null)
            return sApplicationContext;
        // With no activity yet this returns null, and the next call tries again.
        if (UnityPlayer.currentActivity != null) {
            sApplicationContext = UnityPlayer.currentActivity.getApplicationContext();
        }
        return sApplicationContext;
    }

    /**
     * 获取当前Activity
     */
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    private static SharedPreferences getSp() {
        Context context = getContext();
        // A null Context makes every helper below fall back: getValue returns its default,
        // setValue writes nothing, hadValue returns false.
        if (context == null)
            return null;
        return context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
    }

    private static String getValue(String key, String defaultValue) {
        SharedPreferences sp = getSp();
        if (sp == null)
            return defaultValue;
        return sp.getString(key, defaultValue);
    }

    private static void setValue(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp == null)
            return;
        // apply() queues the write to disk in the background.
        sp.edit().putString(key, value).apply();
    }
    /**
     * A false result cannot tell a missing key from a missing Context.
     */
    public static boolean hadValue(String key) {
        SharedPreferences sp = getSp();
        if (sp == null)
            return false;
        return sp.contains(key);
    }
}
