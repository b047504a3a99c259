/*
 * Checks, in one test, that a failed TradPlus start is not retried. The first initialize fails
 * while TPX is disabled. A later adapter's initialize still reports failure after TPX is enabled
 * and configured, and loads then fail in a fixed order of checks. It shares the calls log and the
 * fakes of TpAdxMediationAdapterTest.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import static com.unity3d.ads.plugins.max.adx.tradplus.TpAdxMediationAdapterTest.calls;
import static com.unity3d.ads.plugins.max.adx.tradplus.TpAdxMediationAdapterTest.config;
import static com.unity3d.ads.plugins.max.adx.tradplus.TpAdxMediationAdapterTest.fake;
import static com.unity3d.ads.plugins.max.adx.tradplus.TpAdxMediationAdapterTest.inter;
import static com.unity3d.ads.plugins.max.adx.tradplus.TpAdxMediationAdapterTest.params;
import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.tradplus.ads.open.TradPlusSdk;
import com.unity3d.ads.plugins.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TpAdxNotInitializedTest {
    @Test
    public void tradPlusStartsOnceAndAfterAFailureLoadsAnswerNotInitialized() {
        TpAdxMediationAdapter adapter = new TpAdxMediationAdapter(null);
        // TPX is off, so TradPlus fails; enabling it later does not start TradPlus again.
        adapter.initialize(null, null, (status, message) -> calls.add(status.name()));
        config(PluginManager.EXTRA_PARAMETER_KEY_TPX_ENABLED, "true");
        config(PluginManager.EXTRA_PARAMETER_KEY_TRADPLUS_CONFIG, "{\"app_id\":\"a\",\"unit_ids\":{\"1\":[\"i1\"]}}");
        TradPlusSdk.setFill("i1", 1.0);
        new TpAdxMediationAdapter(null).initialize(null, null, (status, message) -> calls.add(status.name()));
        // The price window is checked first, then the init state, then the format.
        adapter.loadInterstitialAd(params(2.0, 2.0, "m1"), null, inter());
        // With a valid window, the uninitialized state gives code 2.
        adapter.loadInterstitialAd(params(0.5, 2.0, "m1"), null, inter());
        // MREC also gets code 2 here, whereas an initialized adapter answers it with code 1; so
        // the init state is checked before the format.
        adapter.loadAdViewAd(params(0.5, 2.0, "m1"), MaxAdFormat.MREC, null, fake(MaxAdViewAdapterListener.class));
        assertEquals(List.of("INITIALIZED_FAILURE", "INITIALIZED_FAILURE", "onInterstitialAdLoadFailed 1",
                "onInterstitialAdLoadFailed 2", "onAdViewAdLoadFailed 2"), calls);
    }
}
