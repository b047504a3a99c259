/*
 * Drives Manager.getReferrer the way Unity does, through UnityPlayer.currentActivity, against a
 * Robolectric package manager that may hold a Play Store package whose install-referrer service
 * binds to an in-process IGetInstallReferrerService stub. lookup collects every callback answer
 * and pumps the main looper until one arrives. The same flow covers the missing store, a referrer
 * handed back as-is, and an empty referrer reported as an error.
 */
package com.game.util.firebase.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    /** A Play Store stand-in whose referrer service answers with the given referrer. */
    private static void installPlayStore(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(info.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // Registering the component with the bind action's intent filter lets a bind by that
        // action resolve to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // As on a device, unbinding does not report a disconnection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Binding to the component hands back this stub, whose c method answers any request with a
        // bundle holding only install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", referrer);
                        return answer;
                    }
                });
    }

    /** Runs the lookup as Unity calls it and tells which callbacks answered. */
    private static String lookup() throws InterruptedException {
        // getReferrer takes no context, so one is made available through
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        List<String> answers = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        Manager.getReferrer(new Callback() {
            @Override
            public void onSuccess(String referrer) {
                answers.add("onSuccess " + referrer);
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                answers.add("onError " + code + " " + message);
                done.countDown();
            }
        });
        // At most 200 waits of 20 ms, about 4 s, idling the main looper between them so callbacks
        // posted there can run.
        for (int i = 0; i < 200 && !done.await(20, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets a callback posted after the first answer run, so a second answer
        // would show in the joined string.
        ShadowLooper.idleMainLooper();
        return String.join("; ", answers);
    }

    @Test
    public void eachLookupAnswersWhatThePlayStoreGives() throws InterruptedException {
        // With no Play Store package installed, the first lookup ends in FEATURE_NOT_SUPPORTED.
        assertEquals("onError " + Manager.InstallReferrerResponse.FEATURE_NOT_SUPPORTED + " FEATURE_NOT_SUPPORTED", lookup());
        // The application context is kept once Unity has an activity.
        UnityPlayer.currentActivity = null;
        // ContextUtil still returns the application after currentActivity is cleared.
        assertSame(RuntimeEnvironment.getApplication(), ContextUtil.getContext());

        // Later lookups run too.
        installPlayStore("utm_source=ads&utm_campaign=spring");
        assertEquals("onSuccess utm_source=ads&utm_campaign=spring", lookup());
        installPlayStore("");
        // An empty referrer is an EMPTY_REFERRER error, not a success.
        assertEquals("onError " + Manager.InstallReferrerResponse.EMPTY_REFERRER + " Referrer is null or empty", lookup());
    }
}
