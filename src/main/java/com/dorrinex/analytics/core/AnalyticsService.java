/*
 * Forwards each analytics call, in list order, to a fixed set of backend services: one
 * FirebaseService and one ThinkingDataService, built once when the class loads. Default forwards
 * to both, while CreateCondition returns a new instance over just the services whose platform
 * matches, sharing the same service objects, so state set through one instance is in the services
 * every instance reaches. The booleans the services return are dropped, and nothing here checks
 * that initialize ran before the other calls.
 */
package com.dorrinex.analytics.core;

import android.content.Context;
import android.os.Bundle;

import com.dorrinex.analytics.FirebaseService;
import com.dorrinex.analytics.ThinkingDataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hands each call to every service it reaches. Default reaches all of the program's services;
 * CreateCondition reaches those of one platform.
 */
public class AnalyticsService {
    /**
     * Arrays.asList gives a fixed-size list, so the set of services is settled at class load.
     */
    private static final List<BaseAnalyticsService> sServices =
            Arrays.asList(new FirebaseService(), new ThinkingDataService());

    public static final AnalyticsService Default = new AnalyticsService(sServices);

    private final List<BaseAnalyticsService> services;

    private AnalyticsService(List<BaseAnalyticsService> services) {
        this.services = services;
    }

    /**
     * Selects by each service's platform field; for a platform no service carries, the list is
     * empty and every call on the result does nothing. Each call builds a new instance.
     */
    public static AnalyticsService CreateCondition(Platform platform) {
        List<BaseAnalyticsService> selected = new ArrayList<>();
        for (BaseAnalyticsService service : sServices) {
            if (service.platform == platform) {
                selected.add(service);
            }
        }
        return new AnalyticsService(selected);
    }

    public void initialize(Context context) {
        for (BaseAnalyticsService service : services) {
            service.initializeInternal(context);
        }
    }

    public void setUserId(String value) {
        for (BaseAnalyticsService service : services) {
            service.setUserIdInternal(value);
        }
    }

    public void setUserPseudoId(String value) {
        for (BaseAnalyticsService service : services) {
            service.setUserPseudoIdInternal(value);
        }
    }

    public void setAdId(String value) {
        for (BaseAnalyticsService service : services) {
            service.setAdIdInternal(value);
        }
    }

    public void setFirstTouchTimestamp(long value) {
        for (BaseAnalyticsService service : services) {
            service.setFirstTouchTimestampInternal(value);
        }
    }

    public void setUserProperty(String name, String value) {
        for (BaseAnalyticsService service : services) {
            service.setUserPropertyInternal(name, value);
        }
    }

    public void setEventProperty(String name, String value) {
        for (BaseAnalyticsService service : services) {
            service.setEventPropertyInternal(name, value);
        }
    }

    public void sendEvent(String name, Bundle parameters) {
        for (BaseAnalyticsService service : services) {
            service.sendEventInternal(name, parameters);
        }
    }

    public void flushBatchPropertiesTrack() {
        for (BaseAnalyticsService service : services) {
            service.flushBatchPropertiesTrack();
        }
    }
}
