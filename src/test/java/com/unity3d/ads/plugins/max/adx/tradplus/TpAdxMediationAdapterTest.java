/*
 * Drives TpAdxMediationAdapter and TradPlusAdCache under Robolectric, using dynamic-proxy fakes of
 * the MAX interfaces. Every void call on a fake is appended to the shared calls list, so
 * assertions compare the exact order of callbacks the adapter sends to MAX. The first test
 * configures PluginManager with TradPlus units per format and sets a fill for each unit. It then
 * walks through a show, load failures, locking, a rewarded ad and a banner, and checks the events
 * sent to Unity once the main looper idles. The second test checks the cache's choices directly.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.tradplus.ads.open.TradPlusSdk;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TpAdxMediationAdapterTest {
    /**
     * Static, and imported by TpAdxNotInitializedTest. The whole-list assertions assume it holds
     * only the current scenario's calls, which is why it is cleared between scenarios.
     */
    public static final List<String> calls = new ArrayList<>();

    /** A MAX object: getters answer from the name/value pairs; void calls are recorded with any error code or creative id. */
    public static <T> T fake(Class<T> type, Object... answers) {
        Map<Object, Object> map = new HashMap<>();
        // Arguments alternate method name and answer, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < answers.length; i += 2) map.put(answers[i], answers[i + 1]);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getReturnType() == void.class) {
                String call = m.getName();
                // A proxy passes null args to a method that takes none.
                for (Object a : args == null ? new Object[0] : args) {
                    // For example, NO_FILL gives "onInterstitialAdLoadFailed 4", and a loaded
                    // Bundle whose creative_id is "1.0|i1|i1|p" gives "onInterstitialAdLoaded
                    // 1.0|i1|i1|p".
                    if (a instanceof MaxError) call += " " + ((MaxError) a).getCode();
                    if (a instanceof Bundle) call += " " + ((Bundle) a).getString("creative_id");
                }
                calls.add(call);
            }
            // Answers are looked up by method name alone. An unlisted method gets null, which
            // throws NullPointerException if its return type is primitive.
            return map.get(m.getName());
        }));
    }

    public static MaxAdapterResponseParameters params(double floor, double max, String maxRequestId) {
        Bundle prices = new Bundle();
        prices.putDouble("floor_price", floor);
        prices.putDouble("max_price", max);
        // The placement id "p" reappears as the last field of the creative ids asserted below.
        // Map.of rejects null values, so an empty string stands for "no request id".
        return fake(MaxAdapterResponseParameters.class, "getCustomParameters", prices, "getAdUnitId", "u",
                "getThirdPartyAdPlacementId", "p", "getLocalExtraParameters",
                Map.of("key_max_request_id", maxRequestId, "show_scene", "s1"));
    }

    public static void config(String key, String value) {
        PluginManager.setExtraParameter(PluginManager.EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, key, value);
    }

    public static MaxInterstitialAdapterListener inter() {
        return fake(MaxInterstitialAdapterListener.class);
    }

    @Test
    public void servesTheBestCachedAdInThePriceWindowAndReportsToMaxAndUnity() {
        List<String> unity = new ArrayList<>();
        PluginManager.initialize(false, false, c -> {
            // Messages to Unity arrive URI-encoded; decoding them lets the checks match JSON
            // fragments such as "ecpm":1.0.
            unity.add(Uri.decode(c));
            return "";
        }, ok -> {});
        Activity act = Robolectric.buildActivity(Activity.class).get();
        UnityPlayer.currentActivity = act;
        config(PluginManager.EXTRA_PARAMETER_KEY_TPX_ENABLED, "true");
        config(PluginManager.EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_TP_ADX_EVENT, "true");
        // Judging by the ads served below, key 0 holds banner units, key 1 interstitial units and
        // key 2 rewarded units.
        config(PluginManager.EXTRA_PARAMETER_KEY_TRADPLUS_CONFIG,
                "{\"app_id\":\"a\",\"unit_ids\":{\"0\":[\"b1\"],\"1\":[\"i1\",\"i2\"],\"2\":[\"r1\"]}}");
        TradPlusSdk.setFill("i1", 1.0);
        TradPlusSdk.setFill("i2", 3.0);
        TradPlusSdk.setFill("r1", 2.0);
        TradPlusSdk.setFill("b1", 4.0);

        TpAdxMediationAdapter adapter = new TpAdxMediationAdapter(null);
        adapter.initialize(null, act, (status, message) -> calls.add(status.name()));
        adapter.loadInterstitialAd(params(0.5, 2.0, "m1"), act, inter());
        adapter.showInterstitialAd(params(0.5, 2.0, "m1"), act, inter());
        // The window 0.5–2.0 serves i1 at 1.0, because i2's fill of 3.0 lies above the max. The
        // creative id reads ecpm|unit|unit|placement.
        assertEquals(List.of("INITIALIZED_SUCCESS", "onInterstitialAdLoaded 1.0|i1|i1|p",
                "onInterstitialAdDisplayed", "onInterstitialAdHidden"), calls);
        // Unity messages are delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // There is one tpx_request per configured unit (b1, i1, i2, r1), then one event each for
        // the MAX request, the fill, the impression and the close.
        assertEquals(List.of("tpx_request", "tpx_request", "tpx_request", "tpx_request", "tpx_max_request", "tpx_max_fill", "tpx_imp",
                "tpx_close"), unity.stream().map(c -> c.replaceAll(".*\"name\":\"(\\w+)\".*", "$1")).toList());
        // Index 5 is tpx_max_fill and index 6 is tpx_imp; the impression carries the request id
        // and the show_scene extra.
        assertTrue(unity.get(5).contains("\"ecpm\":1.0") && unity.get(5).contains("\"real_unit_id\":\"i1\""));
        assertTrue(unity.get(6).contains("\"max_request_id\":\"m1\"") && unity.get(6).contains("\"scene\":\"s1\""));

        // The first failing check names the error: the format before the request id; mock bidding fails i2.
        calls.clear();
        // MREC fails with code 1 even though the request id is also empty, so the format is
        // checked first; the empty id alone gives code 3 on the next line.
        new TpAdxMediationAdapter(null).loadAdViewAd(params(0.5, 2.0, ""), MaxAdFormat.MREC, act,
                fake(MaxAdViewAdapterListener.class));
        new TpAdxMediationAdapter(null).loadInterstitialAd(params(0.5, 2.0, ""), act, inter());
        config(PluginManager.EXTRA_PARAMETER_KEY_MAX_ADX_MOCK_CONFIG, "[\"i2\"]");
        // Only i2 (3.0) fits the window 2.0–5.0, and the mock config makes its bid fail, so the
        // load fails with -1.
        new TpAdxMediationAdapter(null).loadInterstitialAd(params(2.0, 5.0, "m2"), act, inter());
        assertEquals(List.of("onAdViewAdLoadFailed 1", "onInterstitialAdLoadFailed 3", "onInterstitialAdLoadFailed -1"),
                calls);

        // MAX's loaded ad refreshes the shown i1; an unshown ad stays locked (no fill for m4) until destroyed.
        calls.clear();
        TradPlusCfg.onMaxAdLoaded(fake(MaxAd.class, "getNetworkName", "TpAdxCustomAdapter",
                "getFormat", MaxAdFormat.INTERSTITIAL, "getCreativeId", "1.0|i1|i1|p"));
        TpAdxMediationAdapter unshown = new TpAdxMediationAdapter(null);
        // The m3 load takes i1 and locks it. m4 then gets no fill (code 4), since i2 is above 2.0.
        // Destroying the unshown adapter frees i1 for m5.
        unshown.loadInterstitialAd(params(0.5, 2.0, "m3"), act, inter());
        new TpAdxMediationAdapter(null).loadInterstitialAd(params(0.5, 2.0, "m4"), act, inter());
        unshown.onDestroy();
        new TpAdxMediationAdapter(null).loadInterstitialAd(params(0.5, 2.0, "m5"), act, inter());
        assertEquals(List.of("onInterstitialAdLoaded 1.0|i1|i1|p", "onInterstitialAdLoadFailed 4",
                "onInterstitialAdLoaded 1.0|i1|i1|p"), calls);

        // The rewarded ad grants its reward when it closes after onAdReward.
        calls.clear();
        MaxRewardedAdapterListener listener = fake(MaxRewardedAdapterListener.class);
        adapter = new TpAdxMediationAdapter(null);
        // r1 at 2.0 is the only rewarded unit and fits the window 0.5–5.0.
        adapter.loadRewardedAd(params(0.5, 5.0, "m6"), act, listener);
        adapter.showRewardedAd(params(0.5, 5.0, "m6"), act, listener);
        assertEquals(List.of("onRewardedAdLoaded 2.0|r1|r1|p", "onRewardedAdDisplayed", "onUserRewarded",
                "onRewardedAdHidden"), calls);

        // A banner shows when MAX's load of it refreshes its unit.
        calls.clear();
        // The loaded callback for b1 is not recorded here; it appears only after MAX's own load
        // event on the next line.
        new TpAdxMediationAdapter(null).loadAdViewAd(params(0.5, 5.0, "m7"), MaxAdFormat.BANNER, act,
                fake(MaxAdViewAdapterListener.class));
        TradPlusCfg.onMaxAdLoaded(fake(MaxAd.class, "getNetworkName", "TpAdxCustomAdapter",
                "getFormat", MaxAdFormat.BANNER, "getCreativeId", "4.0|b1|b1|p"));
        assertEquals(List.of("onAdViewAdLoaded 4.0|b1|b1|p", "onAdViewAdDisplayed"), calls);
    }

    @Test
    public void cacheSkipsLockedAdsAndReplacesStaleOnesInPlace() {
        TradPlusSdk.setFill("c1", 1.0);
        TradPlusSdk.setFill("c2", 3.0);
        // The fill for c2 (3.0) is the higher of the two.
        TradPlusAdCache cache = new TradPlusAdCache(1, List.of("c1", "c2"));
        // c1 comes back for 1.0–3.0 even though c2's 3.0 sits on the window's upper edge; the
        // wider window on the next line does return c2.
        assertEquals("c1", cache.getAd(1.0, 3.0).getRequestUnitId());
        TradPlusAd best = cache.getAd(0, 5);
        assertEquals("c2", best.getRequestUnitId());
        best.destroy();
        // The stale c2 is replaced by a fresh load, which waits for the next lookup.
        assertEquals("c1", cache.getAd(0, 5).getRequestUnitId());
        TradPlusAd fresh = cache.getAd(0, 5);
        // A new object sits in c2's place, with the same fill of 3.0.
        assertNotSame(best, fresh);
        assertEquals(3.0, fresh.getEcpm(), 0);
        fresh.lock("m1");
        // A locked ad is skipped, so c1 is served again.
        assertEquals("c1", cache.getAd(0, 5).getRequestUnitId());
    }
}
