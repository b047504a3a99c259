/*
 * Base class for one analytics backend: a subclass passes its Platform to the constructor and
 * implements each call. The package-private platform field is what
 * AnalyticsService.CreateCondition filters on, and AnalyticsService calls the protected methods
 * from the same package and ignores the booleans they return.
 */
package com.dorrinex.analytics.core;

import android.content.Context;
import android.os.Bundle;

/**
 * One analytics backend. Each method answers whether the backend took the call.
 */
public abstract class BaseAnalyticsService {
    final Platform platform;

    protected BaseAnalyticsService(Platform platform) {
        this.platform = platform;
    }

    protected abstract boolean initializeInternal(Context context);

    protected abstract boolean setUserIdInternal(String value);

    protected abstract boolean setUserPseudoIdInternal(String value);

    protected abstract boolean setAdIdInternal(String value);

    protected abstract boolean setFirstTouchTimestampInternal(long value);

    protected abstract boolean setUserPropertyInternal(String name, String value);

    protected abstract boolean setEventPropertyInternal(String name, String value);

    protected abstract boolean sendEventInternal(String name, Bundle parameters);

    public abstract void flushBatchPropertiesTrack();
}
