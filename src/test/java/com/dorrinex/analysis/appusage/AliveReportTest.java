package com.dorrinex.analysis.appusage;

import static com.dorrinex.analysis.appusage.AppStartTest.count;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AliveReportTest {
    private static void timeChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aliveIsSentOnceADayAgainAfterMidnightAndWhenTheClockGoesBack() {
        assertEquals(1, count("FirebaseAnalytics", "logEvent universal_alive"));
        timeChanged();
        assertEquals(1, count("FirebaseAnalytics", "logEvent universal_alive"));

        // The next day has come when the timer fires.
        PreferenceDataStore.saveSendActiveTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.DAYS);
        assertEquals(2, count("FirebaseAnalytics", "logEvent universal_alive"));
        assertEquals(2, count("TDAnalytics", "\"#event_name\":\"universal_alive\""));

        // A last send later than now means the clock was set back.
        PreferenceDataStore.saveSendActiveTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
        timeChanged();
        assertEquals(3, count("FirebaseAnalytics", "logEvent universal_alive"));

        // East of UTC, a UTC midnight can fall within the local day of the last send: no new day.
        long now = System.currentTimeMillis(), day = TimeUnit.DAYS.toMillis(1), offset = (day - now % day) / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "East"));
        PreferenceDataStore.saveSendActiveTime(now - now % day - offset / 2);
        timeChanged();
        assertEquals(3, count("FirebaseAnalytics", "logEvent universal_alive"));
    }
}
