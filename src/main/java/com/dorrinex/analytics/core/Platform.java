/*
 * The analytics backends; AnalyticsService.CreateCondition selects services by these values.
 */
package com.dorrinex.analytics.core;

public enum Platform {
    Firebase,
    ThinkingData
}
