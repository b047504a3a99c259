/*
 * Keeps three values in one private preferences file: the last recorded install version code, the
 * time of the last active send and a first-open timestamp. Reads return a fixed default when a key
 * is absent. Writes use apply, so they reach memory at once and disk later.
 */
package com.dorrinex.analysis.appusage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple {@link SharedPreferences} wrapper
 */
public final class PreferenceDataStore {
    private final static String FILE_NAME = "db_app_usage_config";

    private final static String KEY_LAST_INSTALL_CODE = "last_install_code";
    private final static String KEY_LAST_ACTIVE_SEND_TIME = "last_send_active_time";
    private final static String KEY_LIB_AFO_TIMESTAMP = "lib_app_fo_timestamp";


    private static SharedPreferences sSharedPreferences;

    /**
     * Must run before any other method here, since all of them read sSharedPreferences.
     */
    static void initialized(Context c) {
        sSharedPreferences = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences getPrefs() {
        return sSharedPreferences;
    }

    static long getLastSendActiveTime() {
        return sSharedPreferences.getLong(KEY_LAST_ACTIVE_SEND_TIME, 1);
    }

    static void saveSendActiveTime(long time) {
        sSharedPreferences.edit().putLong(KEY_LAST_ACTIVE_SEND_TIME, time).apply();
    }

    static int getLastInstallVersionCode() {
        // -1 means no version has been recorded yet; real version codes are checked to be
        // non-negative, so this default cannot clash with one.
        return sSharedPreferences.getInt(KEY_LAST_INSTALL_CODE, -1);
    }

    static void saveInstallVersionCode(int version) {
        sSharedPreferences.edit().putInt(KEY_LAST_INSTALL_CODE, version).apply();
    }

    static void saveLibFirstOpenTimestamp(long timestamp) {
        sSharedPreferences.edit().putLong(KEY_LIB_AFO_TIMESTAMP, timestamp).apply();
    }

    static long getLibFirstOpenTimestamp() {
        // Returns 0 when no first-open timestamp has been saved.
        return sSharedPreferences.getLong(KEY_LIB_AFO_TIMESTAMP, 0);
    }
}
