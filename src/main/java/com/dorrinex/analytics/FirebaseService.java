/*
 * Adapter that maps BaseAnalyticsService hooks onto Firebase Analytics, and also passes the user
 * ID to Crashlytics. The user ID, user property and event hooks return false until
 * initializeInternal has created the analytics instance. Pseudo ID, ad ID, first-touch time and
 * event properties are not supported and always return false.
 */
package com.dorrinex.analytics;

import android.content.Context;
import android.os.Bundle;

import com.dorrinex.analytics.core.BaseAnalyticsService;
import com.dorrinex.analytics.core.Platform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseService extends BaseAnalyticsService {
    /**
     * Null until initializeInternal runs; the null checks make earlier calls return false instead
     * of throwing.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseService() {
        super(Platform.Firebase);
    }

    @Override
    public boolean initializeInternal(Context context) {
        // The default Firebase app is set up before the analytics instance is fetched for the same
        // context.
        FirebaseApp.initializeApp(context);

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        return true;
    }

    @Override
    public boolean setUserIdInternal(String value) {
        if (firebaseAnalytics == null) return false;

        firebaseAnalytics.setUserId(value);

        // Crashlytics failures, including a missing class, are swallowed so the analytics user ID
        // still counts as set.
        try {
            FirebaseCrashlytics.getInstance().setUserId(value);
        } catch (Throwable e) {
            // ignored
        }

        return true;
    }

    @Override
    protected boolean setUserPseudoIdInternal(String value){
        return false;
    }

    @Override
    protected boolean setAdIdInternal(String value){
        return false;
    }

    @Override
    protected boolean setFirstTouchTimestampInternal(long value){
        return false;
    }

    @Override
    public boolean setUserPropertyInternal(String name, String value) {
        if (firebaseAnalytics == null) return false;

        firebaseAnalytics.setUserProperty(name, value);

        return true;
    }

    @Override
    protected boolean setEventPropertyInternal(String name, String value) {
        return false;
    }

    @Override
    public boolean sendEventInternal(String name, Bundle parameters) {
        if (firebaseAnalytics == null) return false;

        firebaseAnalytics.logEvent(name, parameters);

        return true;
    }

    /**
     * Properties are sent as they are set, so there is no batch to flush.
     */
    @Override
    public void flushBatchPropertiesTrack() {
    }
}
