/*
 * Checks that AutoInitializer follows the application's activity lifecycles and reports app state
 * to Unity through PluginManager. Stopping one of two started activities sends only the
 * app_resumed command queued from the first start. Stopping the last one sends app_paused.
 */
package com.unity3d.ads.plugins.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** One method: AutoInitializer watches only the Application of the first test in the JVM. */
@RunWith(RobolectricTestRunner.class)
public class AutoInitializerTest {
    @Test
    public void firstStartedActivitySendsAppResumedAndTheLastStoppedAppPaused() {
        List<String> sent = new ArrayList<>();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // getActivity follows the most recently set up activity, while getCurrentActivity follows
        // Unity's currentActivity.
        assertSame(second.get(), AutoInitializer.getActivity());
        UnityPlayer.currentActivity = first.get();
        assertSame(first.get(), PluginManager.getCurrentActivity());

        PluginManager.initialize(false, false, cmd -> { sent.add(cmd); return null; }, ok -> { });
        second.pause().stop();
        ShadowLooper.idleMainLooper();
        // Stopping one of two activities sends nothing new, so the single command is the
        // app_resumed from the first start, delivered once the looper runs.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("um://cmd/app_resumed?time="));

        first.pause().stop();
        ShadowLooper.idleMainLooper();
        assertEquals("um://cmd/app_paused", sent.get(1));
        assertEquals(2, sent.size());
    }
}
