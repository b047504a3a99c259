/*
 * Checks ApplovinCfg's helpers for AppLovin MAX: choosing a banner format from width and height,
 * and turning a load failure's waterfall into a JSON list of per-network latency records once
 * latency sampling is on. It also covers reading eCPM, revenue in micros and the placement name,
 * which for the TpAdxCustomAdapter network come from a pipe-separated creative id.
 */
package com.unity3d.ads.plugins.max;

import static com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState.AD_LOADED;
import static com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED;
import static com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD;
import static com.unity3d.ads.plugins.max.adx.tradplus.TpAdxMediationAdapterTest.config;
import static com.unity3d.ads.plugins.max.adx.tradplus.TpAdxMediationAdapterTest.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplovinCfgTest {
    @Test
    public void bannerFormatFollowsTheSize() {
        assertSame(MaxAdFormat.BANNER, ApplovinCfg.getBannerFormat(320, 50));
        assertSame(MaxAdFormat.LEADER, ApplovinCfg.getBannerFormat(728, 90));
        assertSame(MaxAdFormat.MREC, ApplovinCfg.getBannerFormat(300, 250));
        // A size matching none of 320x50, 728x90 or 300x250 falls back to BANNER.
        assertSame(MaxAdFormat.BANNER, ApplovinCfg.getBannerFormat(300, 300));
    }

    /**
     * Gives a waterfall entry with the given load state and credentials, a latency of 7 ms, and a
     * mediated network only when name is not null.
     */
    static MaxNetworkResponseInfo response(MaxNetworkResponseInfo.AdLoadState state, String name, Bundle credentials) {
        return fake(MaxNetworkResponseInfo.class, "getAdLoadState", state, "getLatencyMillis", 7L, "getCredentials",
                credentials, "getMediatedNetwork", name == null ? null : fake(MaxMediatedNetworkInfo.class, "getName", name));
    }

    static MaxAdWaterfallInfo waterfall(List<MaxNetworkResponseInfo> responses) {
        return fake(MaxAdWaterfallInfo.class, "getNetworkResponses", responses);
    }

    @Test
    public void loadFailedErrorsCarryEachNetworksLatencyWhenSampled() {
        Bundle credentials = new Bundle();
        credentials.putString("placement_id", "p1");
        credentials.putString("network_name", "Cred");
        // The waterfall holds a loaded, a not-attempted and a failed response plus a null entry;
        // the second has a blank name, the third neither name nor placement id.
        MaxError error = fake(MaxError.class, "getCode", 204, "getMessage", "No fill", "getMediatedNetworkErrorCode", 0,
                "getWaterfall", waterfall(Arrays.asList(response(AD_LOADED, "Net", credentials),
                        response(AD_LOAD_NOT_ATTEMPTED, "", credentials), response(FAILED_TO_LOAD, null, new Bundle()),
                        null)));
        // Without the sampling flag the latency list is null.
        assertNull(ApplovinCfg.ToErrorClientForAdLoadFailed(error).getAdLoadLatency());
        config(PluginManager.EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_AD_LOAD_LATENCY, "true");
        IErrorClient client = ApplovinCfg.ToErrorClientForAdLoadFailed(error);
        // In the expected list load_status is -2 for loaded, -1 for not attempted and -3 for
        // failed, and the null entry leaves no record.
        assertEquals(204, client.getCode());
        // The mediated name comes first, then the credentials' name; a missing placement id is "".
        assertEquals("[{\"latency\":7,\"network_name\":\"Net\",\"placement_id\":\"p1\",\"load_status\":-2},"
                + "{\"latency\":7,\"network_name\":\"Cred\",\"placement_id\":\"p1\",\"load_status\":-1},"
                + "{\"latency\":7,\"placement_id\":\"\",\"load_status\":-3}]", client.getAdLoadLatency());
        // MaxAdapterError.NO_FILL yields no latency list even with sampling on.
        assertNull(ApplovinCfg.ToErrorClientForAdLoadFailed(MaxAdapterError.NO_FILL).getAdLoadLatency());
        // A waterfall with no response list, or with only a null response, gives null rather than
        // an empty list.
        assertNull(ApplovinCfg.buildAdLoadLatency(waterfall(null)));
        assertNull(ApplovinCfg.buildAdLoadLatency(waterfall(Collections.singletonList(null))));
    }

    @Test
    public void tradPlusAdsTakeEcpmAndPlacementFromTheCreativeId() {
        MaxAd tradPlus = fake(MaxAd.class, "getNetworkName", "TpAdxCustomAdapter", "getCreativeId", "1.5|i1|i2|p",
                "getRevenue", 9.0);
        MaxAd other = fake(MaxAd.class, "getNetworkName", "AppLovin", "getRevenue", 0.002, "getNetworkPlacement", "np");
        // For TpAdxCustomAdapter the eCPM is the first creative id field, 1.5, and getRevenue's
        // 9.0 is ignored; micros are eCPM x 1000, here 1500.
        assertEquals(1.5, ApplovinCfg.getEcpm(tradPlus), 0);
        assertEquals(1500, ApplovinCfg.getRevenueInMicros(tradPlus));
        // Other networks take eCPM as revenue x 1000, so 0.002 gives 2.0 and 2000 micros.
        assertEquals(2.0, ApplovinCfg.getEcpm(other), 0);
        assertEquals(2000, ApplovinCfg.getRevenueInMicros(other));
        // The placement name joins the second and fourth fields, i1 and p, with a slash.
        assertEquals("i1/p", ApplovinCfg.getNetworkPlacementName(tradPlus));
        assertEquals("np", ApplovinCfg.getNetworkPlacementName(other));
        // split drops the empty last field, so a creative id without the placement fails.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ApplovinCfg.getNetworkPlacementName(
                fake(MaxAd.class, "getNetworkName", "TpAdxCustomAdapter", "getCreativeId", "1.5|i1|i2|")));
    }
}
