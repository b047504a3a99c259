/*
 * Checks how string parameters set from Unity into PluginManager's groups drive its helpers on an
 * 800x480 dp xhdpi screen. Covered are the sampling flags, the adaptive banner height, placement
 * ids per ad style read from a JSON map, the provider registry, and the consent and do-not-sell
 * answers derived from the configuration group.
 */
package com.unity3d.ads.plugins;

import static com.unity3d.ads.plugins.PluginManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.plugins.core.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-xhdpi")
public class PluginParametersTest {
    /**
     * Every flag in these tests goes into the configuration group.
     */
    private static void config(String key, String value) {
        setExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, key, value);
    }

    @Test
    public void unityParametersDriveTheFlagsBannerHeightAndPlacements() {
        // The first parameter call mirrors the device info.
        assertTrue(getExtraParameter(EXTRA_PARAMETER_GROUP_ID_DEVICE_INFO, EXTRA_PARAMETER_KEY_DEVICE_INFO)
                .contains("\"sdk_int\":35"));
        setExtraParameter("g", "k", "v");
        assertEquals("v", getExtraParameter("g", "k"));
        assertNull(getExtraParameter("g", "other"));

        config(EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_AD_LOAD_LATENCY, "true");
        // Flags compare without regard to case, so "TRUE" counts as true.
        config(EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_TP_ADX_EVENT, "TRUE");
        assertTrue(isSendLoadLatency());
        assertTrue(shouldSendTpxEvent());
        // Sampling the TP ADX event does not by itself enable it.
        assertFalse(isTpxEnabled());

        // 50 dp, then 90 dp adaptive on an 800 dp wide screen, at density 2.
        assertEquals(100, GetAdaptiveBannerHeightInPx());
        config(EXTRA_PARAMETER_KEY_ADAPTIVE_BANNER, "true");
        assertTrue(adaptiveBanner());
        assertEquals(180, GetAdaptiveBannerHeightInPx());

        config(EXTRA_PARAMETER_KEY_PREFIX_PLACEMENT_IDS + 3, "{\"1\":[\"a\",\"b\"],\"2\":[\"c\"]}");
        Map<Integer, List<String>> ids = parseAllPlacementIds(new Platform(3, "p"));
        // Styles are taken in the order asked, 2 then 5 then 1; style 5 has no ids and adds none.
        assertEquals(Arrays.asList("c", "a", "b"), getPlacementIdsByAdStyle(ids, new Integer[]{2, 5, 1}));
        // An empty style list returns all three ids.
        assertEquals(3, getPlacementIdsByAdStyle(ids, new Integer[0]).size());

        Runnable provider = () -> { };
        registerProvider(Runnable.class, provider);
        assertSame(provider, retrieveProvider(Runnable.class));
        assertNull(retrieveProvider(Thread.class));
    }

    @Test
    public void consentFlagsAndMalformedPlacements() {
        // With no consent status set, consent is unknown: null.
        assertNull(hasUserConsent());
        config(EXTRA_PARAMETER_KEY_UMP_CONSENT_STATUS, "1");
        assertEquals(1, getUmpConsentStatus());
        // Status 1 means consent, until privacy is refused below.
        assertEquals(true, hasUserConsent());
        config(EXTRA_PARAMETER_KEY_DO_NOT_SELL_REGION, "true");
        // Do-not-sell needs both the region flag and the refusal flag.
        assertFalse(isDoNotSell());
        config(EXTRA_PARAMETER_KEY_PRIVACY_REFUSED, "true");
        assertTrue(isDoNotSell());
        // The refusal overrides the consent that status 1 gave.
        assertEquals(false, hasUserConsent());
        config(EXTRA_PARAMETER_KEY_DO_NOT_SELL_REGION, "yes");
        // Only a true value counts, so "yes" turns do-not-sell off again.
        assertFalse(isDoNotSell());
        for (String status : new String[]{"2", "3"}) {
            config(EXTRA_PARAMETER_KEY_UMP_CONSENT_STATUS, status);
            assertEquals(Integer.parseInt(status), getUmpConsentStatus());
            assertNull(hasUserConsent());
        }
        config(EXTRA_PARAMETER_KEY_UMP_CONSENT_STATUS, "4");
        // An out-of-range status 4 reads back as 0.
        assertEquals(0, getUmpConsentStatus());

        config(EXTRA_PARAMETER_KEY_PREFIX_PLACEMENT_IDS + 4, "{\"1\":[");
        // A truncated JSON map yields an empty map rather than an error.
        assertEquals(Collections.emptyMap(), parseAllPlacementIds(new Platform(4, "p")));
    }
}
