package com.dorrinex.analysis.appusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Before UnityAppContext exists (another application runs here), then after the one ad id fetch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdWithoutAppTest {
    @Test
    public void idsAreEmptyWithoutTheAppContextAndEveryAdIdCallerIsAnswered() throws InterruptedException {
        assertNull(DeviceId.getDeviceAdID());
        assertNull(DeviceId.getUserPseudoId());

        List<String> answers = new CopyOnWriteArrayList<>();
        CountDownLatch fetched = new CountDownLatch(1);
        DeviceId.getDeviceAdIdAsync(adid -> {
            answers.add("waiting " + adid);
            fetched.countDown();
        });
        DeviceId.getDeviceId(RuntimeEnvironment.getApplication());
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        // The fetch found no ad id and does not run again, so a later caller is answered at once.
        DeviceId.getDeviceAdIdAsync(adid -> answers.add("later " + adid));
        assertEquals(List.of("waiting null", "later null"), answers);
    }
}
