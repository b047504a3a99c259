/*
 * Stand-in for Firebase Crashlytics (not served here): logs the user id.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setUserId(String id) {
        Log.d("FirebaseCrashlytics", "setUserId " + id);
    }
}
