/*
 * Checks what the app reports on its first launch and after a version upgrade. It does this by
 * reading the messages the analytics code logs under the FirebaseAnalytics and TDAnalytics tags,
 * through Robolectric's log capture. logs and count are shared helpers, also used by
 * AliveReportTest.
 */
package com.dorrinex.analysis.appusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The app as the manifest starts it: Robolectric runs UnityAppContext.onCreate before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * ShadowLog keeps messages per tag until cleared, so these see everything logged since the
     * test began or since the last ShadowLog.clear.
     */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static long count(String tag, String part) {
        // Counts messages containing the fragment, so one message matching twice still counts
        // once.
        return logs(tag).stream().filter(msg -> msg.contains(part)).count();
    }

    @Test
    public void firstLaunchSendsIdsAndFirstOpenThenAnUpgradeSendsVersionUpdate() {
        String deviceId = DeviceId.getDeviceId();
        assertTrue(deviceId.startsWith("Z"));
        assertEquals(1, count("FirebaseAnalytics", "setUserId " + deviceId));
        assertEquals(1, count("FirebaseAnalytics", "setUserProperty first_open_version=1"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent lib_app_first_open"));
        // ThinkingData gets the id, the version name and the first-touch time in one batch.
        assertEquals(1, count("TDAnalytics", "\"#type\":\"user_set\""));
        // The substring also fixes key order: idfv must come immediately before fo_version in the
        // logged JSON.
        assertEquals(1, count("TDAnalytics", "\"idfv\":\"" + deviceId + "\",\"fo_version\":\"1.0\""));
        assertEquals(1, count("TDAnalytics", "setSuperProperties {\"idfv\":\"" + deviceId + "\",\"lib_first_touch_timestamp\""));
        assertEquals(1, count("TDAnalytics", "\"#event_name\":\"lib_app_first_open\""));

        // After this clear, the counts below see only what the upgrade path logs.
        ShadowLog.clear();
        // Storing 0 as the install version while the app's code is 1 makes the next check treat
        // the launch as an upgrade: one version_update, no first_open, and a stored last version
        // of 1.
        PreferenceDataStore.saveInstallVersionCode(0);
        assertFalse(AppVersion.initialized(RuntimeEnvironment.getApplication()));
        assertEquals(1, count("FirebaseAnalytics", "logEvent version_update {"));
        assertEquals(0, count("FirebaseAnalytics", "first_open"));
        assertEquals(1, PreferenceDataStore.getLastInstallVersionCode());
        assertEquals(1, AppVersion.getAppVersionCode());
    }
}
