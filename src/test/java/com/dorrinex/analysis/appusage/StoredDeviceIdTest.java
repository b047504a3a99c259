/*
 * Simulates a later launch by writing a device id and the DeviceId.INVALIDATE_AD_ID marker into
 * the id preferences before the app context starts. It then checks that the stored id is reused
 * and sent once as the Firebase Analytics user id, while the ad id reads as null and its
 * preference key is removed.
 */
package com.dorrinex.analysis.appusage;

import static com.dorrinex.analysis.appusage.AppStartTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredDeviceIdTest.StoredIdApp.class)
public class StoredDeviceIdTest {
    /** The app on a later launch: ids were stored, the ad id as all zeros. */
    public static class StoredIdApp extends UnityAppContext {
        @Override
        public void onCreate() {
            // commit() writes synchronously, so both values are in place before super.onCreate()
            // runs.
            getSharedPreferences("_lib_tools_devices", MODE_PRIVATE).edit()
                    .putString("device_id", "Zstored")
                    .putString("device_id_adId", DeviceId.INVALIDATE_AD_ID)
                    .commit();
            super.onCreate();
        }
    }

    @Test
    public void storedIdComesBackAndAZeroAdIdIsDropped() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("_lib_tools_devices", 0);
        assertEquals("Zstored", DeviceId.getDeviceId());
        assertEquals(1, count("FirebaseAnalytics", "setUserId Zstored"));
        assertNull(DeviceId.getDeviceAdID());
        assertFalse(prefs.contains("device_id_adId"));
        // Dropping the ad id key leaves the device id entry untouched.
        assertEquals("Zstored", prefs.getString("device_id", null));
    }
}
