/*
 * Checks that SetCustomSignals turns a JSON object into Firebase Remote Config custom signals,
 * keeping strings and numbers (integers as Long) and dropping booleans, while malformed JSON sets
 * nothing.
 */
package com.google.firebase;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigExtensionTest {
    @Test
    public void stringsAndNumbersBecomeSignalsAndBadJsonSetsNone() {
        // The map is fetched before either call and still shows their effect.
        Map<String, Object> signals = FirebaseRemoteConfig.getInstance().getCustomSignals();
        RemoteConfigExtension.SetCustomSignals("{\"a\":\"x\",");
        assertEquals(Map.of(), signals);
        RemoteConfigExtension.SetCustomSignals("{\"a\":\"x\",\"b\":2,\"c\":1.5,\"d\":true}");
        assertEquals(Map.of("a", "x", "b", 2L, "c", 1.5), signals);
    }
}
