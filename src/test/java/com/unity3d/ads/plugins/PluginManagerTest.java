/*
 * Runs three ordered tests against PluginManager's once-per-JVM Unity bridge, sharing the static
 * lists between them. Messages sent before initialize are queued and delivered in order once the
 * main looper runs, with an analysis event encoded as a send_analysis_events URL. Later sends go
 * straight through, debugger messages take the queued reliable path, and sendMessageToAndroid
 * answers only loopback.
 */
package com.unity3d.ads.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import com.unity3d.ads.plugins.bridge.DebuggerMessageProtocolImpl;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bridge binds once per JVM, so the methods run in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PluginManagerTest {
    /**
     * Static because the tests share them: a leaves five commands in sent (four queued plus now),
     * which b checks before its own message is delivered.
     */
    static final List<String> sent = new ArrayList<>(), results = new ArrayList<>();
    static final List<Boolean> inited = new ArrayList<>();

    @Test
    public void a_commandsSentBeforeInitializeReachUnityInOrderWithTheirCallbacks() {
        // With no bridge yet a direct send returns null and, unlike the reliable sends, is never
        // queued.
        assertNull(PluginManager.sendMessageToUnity("early"));
        PluginManager.sendMessageToUnityReliable("one", results::add);
        PluginManager.sendAnalysisEvent(new AnalysisEvent("ev").put("k", 1));
        PluginManager.sendMessageToUnityReliable("two", results::add);

        // No activity yet: false at once, while the queue waits for the Unity thread.
        PluginManager.initialize(false, false, cmd -> { sent.add(cmd); return "r:" + cmd; }, inited::add);
        PluginManager.sendMessageToUnityReliable("three", results::add);
        assertEquals(Arrays.asList(false), inited);
        assertEquals(0, sent.size());

        // Idling the main looper drains the queue; results get only the reliable sends' replies,
        // not the event's.
        ShadowLooper.idleMainLooper();
        String event = "um://cmd/send_analysis_events?events=" + Uri.encode("[{\"name\":\"ev\",\"params\":{\"k\":1}}]");
        assertEquals(Arrays.asList("one", event, "two", "three"), sent);
        assertEquals(Arrays.asList("r:one", "r:two", "r:three"), results);
        assertEquals("r:now", PluginManager.sendMessageToUnity("now"));
    }

    @Test
    public void b_debuggerMessagesReachUnityThroughTheReliablePath() {
        new DebuggerMessageProtocolImpl().SendMessage("dbg", results::add);
        assertEquals(5, sent.size());
        ShadowLooper.idleMainLooper();
        assertEquals("dbg", sent.get(sent.size() - 1));
        assertEquals("r:dbg", results.get(results.size() - 1));
    }

    @Test
    public void c_onlyLoopbackIsAnsweredAndAnEmptyEventListThrows() {
        assertEquals("loopback", PluginManager.sendMessageToAndroid("loopback"));
        assertNull(PluginManager.sendMessageToAndroid("um://cmd/other"));
        assertThrows(IllegalArgumentException.class, PluginManager::sendAnalysisEvent);
    }
}
