/*
 * Exercises ThinkingDataService against the captured TDAnalytics log. User and event properties
 * set after initialization are held until flushBatchPropertiesTrack, which sends them as one
 * user_set record and one setSuperProperties call, each carrying the user id as idfv and the ad id
 * as ad_id. After that flush each property goes out on its own at once. A second test checks that
 * a Platform condition confines a user property to ThinkingData, while AnalyticsService.Default
 * reaches both ThinkingData and Firebase.
 */
package com.dorrinex.analytics;

import static com.dorrinex.analysis.appusage.AppStartTest.count;
import static com.dorrinex.analysis.appusage.AppStartTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrinex.analytics.core.AnalyticsService;
import com.dorrinex.analytics.core.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThinkingDataServiceTest {
    @Test
    public void idsAndPropertiesWaitForTheFlushThenGoAtOnce() {
        ThinkingDataService service = new ThinkingDataService();
        // Before initializeInternal a property is refused and false comes back.
        assertFalse(service.setUserPropertyInternal("early", "1"));
        assertTrue(service.initializeInternal(RuntimeEnvironment.getApplication()));
        // Clearing the log keeps the entries from initialization out of the counts below.
        ShadowLog.clear();

        service.setUserIdInternal("u1");
        service.setAdIdInternal("ad1");
        service.setUserPropertyInternal("a", "1");
        assertTrue(service.setEventPropertyInternal("e", "2"));
        // An empty value is rejected with false, while "2" for e was accepted.
        assertFalse(service.setEventPropertyInternal("blank", ""));
        assertEquals(0, count("TDAnalytics", "\"#type\":\"user_set\""));

        service.flushBatchPropertiesTrack();
        assertEquals(1, count("TDAnalytics", "\"#type\":\"user_set\""));
        assertEquals(1, logs("TDAnalytics").stream().filter(m -> m.contains("user_set")
                && m.contains("\"idfv\":\"u1\"") && m.contains("\"ad_id\":\"ad1\"") && m.contains("\"a\":\"1\"")).count());
        assertEquals(1, logs("TDAnalytics").stream().filter(m -> m.startsWith("setSuperProperties")
                && m.contains("\"idfv\":\"u1\"") && m.contains("\"ad_id\":\"ad1\"") && m.contains("\"e\":\"2\"")).count());

        service.setUserPropertyInternal("b", "3");
        service.setEventPropertyInternal("f", "4");
        // After the flush the new property is sent alone, with no idfv or ad_id beside it.
        assertEquals(1, count("TDAnalytics", "\"properties\":{\"b\":\"3\"}"));
        assertEquals(1, count("TDAnalytics", "setSuperProperties {\"f\":\"4\"}"));
    }

    @Test
    public void conditionReachesOnlyThatPlatform() {
        ShadowLog.clear();
        AnalyticsService.CreateCondition(Platform.ThinkingData).setUserProperty("level", "3");
        assertEquals(1, count("TDAnalytics", "\"properties\":{\"level\":\"3\"}"));
        // Firebase logged nothing mentioning level.
        assertEquals(0, count("FirebaseAnalytics", "level"));

        AnalyticsService.Default.setUserProperty("vip", "1");
        assertEquals(1, count("TDAnalytics", "\"properties\":{\"vip\":\"1\"}"));
        assertEquals(1, count("FirebaseAnalytics", "setUserProperty vip=1"));
    }
}
