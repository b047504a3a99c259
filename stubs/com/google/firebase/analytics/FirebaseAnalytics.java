/*
 * Stand-in for Firebase Analytics (not served here): logs each call under the tag
 * "FirebaseAnalytics" with its values; the app instance id is a random UUID made once per install
 * and kept in the app's SharedPreferences.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Calls only write to Logcat, while Firebase Analytics records events, user ids and properties and
 * uploads them.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("logEvent " + name + " {");
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(key).append('=').append(params.get(key)).append(", ");
            }
        }
        Log.d(TAG, sb.append('}').toString());
    }

    /**
     * The Task here is already complete, while the real call's Task may finish later.
     */
    public Task<String> getAppInstanceId() {
        SharedPreferences sp = context.getSharedPreferences("firebase_analytics_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
