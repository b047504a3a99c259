/*
 * Checks under Robolectric that, when the Android id is in secure settings before the app context
 * starts, the device id derived from it is returned by both getDeviceId overloads, stored under
 * device_id in the _lib_tools_devices preferences and logged once as the Firebase Analytics user
 * id.
 */
package com.dorrinex.analysis.appusage;

import static com.dorrinex.analysis.appusage.AppStartTest.count;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceIdTest.AndroidIdApp.class)
public class DeviceIdTest {
    /** The app on a device whose Android id is set (there is no ad id on this host). */
    public static class AndroidIdApp extends UnityAppContext {
        @Override
        public void onCreate() {
            // Written before super.onCreate() so the Android id is already in place while
            // UnityAppContext starts up.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
            super.onCreate();
        }
    }

    @Test
    public void deviceIdComesFromTheAndroidIdAndIsKept() {
        Context app = RuntimeEnvironment.getApplication();
        String expected = "Z" + "e78692a5a4c2e30601da26f2fcac4c9f" + "11";
        assertEquals(expected, DeviceId.getDeviceId());
        assertEquals(expected, DeviceId.getDeviceId(app));
        assertEquals("android-id-1", DeviceId.getDeviceAndroidID(app));
        assertEquals(expected, app.getSharedPreferences("_lib_tools_devices", 0).getString("device_id", null));
        // Three reads of the id but one setUserId line, so the id is reported once.
        assertEquals(1, count("FirebaseAnalytics", "setUserId " + expected));
    }
}
