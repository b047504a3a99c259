/*
 * Stand-in for Firebase Remote Config (not served here): keeps and logs the custom signals.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();

    private final Map<String, Object> customSignals = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    /**
     * Returns no Task, unlike Firebase, and keeps null values, which Firebase removes.
     */
    public void setCustomSignals(CustomSignals signals) {
        customSignals.putAll(signals.values);
        Log.d("FirebaseRemoteConfig", "setCustomSignals " + signals.values);
    }

    public Map<String, Object> getCustomSignals() {
        return customSignals;
    }
}
