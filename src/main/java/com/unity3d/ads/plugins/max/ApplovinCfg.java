/*
 * Static helpers that turn AppLovin MAX objects into the plugin's own values: a MAX banner format
 * from a pixel size, extra parameters and error clients for callbacks, a JSON list of per-network
 * waterfall latencies, and revenue figures. Ads served through the TradPlus adapter carry their
 * data packed in the creative id, so their placement name and eCPM are taken from TradPlusCfg
 * instead of from the MAX ad.
 */
package com.unity3d.ads.plugins.max;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.base.ExtraParams;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.max.adx.tradplus.TradPlusCfg;
import com.unity3d.ads.plugins.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ApplovinCfg {
    public static final String KEY_MAX_REQUEST_ID = "key_max_request_id";
    public static final Platform sPlatform = new Platform(50027, "Applovin_Max");

    private ApplovinCfg() {
        throw new UnsupportedOperationException();
    }

    public static void showDebug(Context context) {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    /**
     * Only the exact 320x50 size maps to BANNER; after that, height alone decides: 728x90 gives
     * LEADER, 300x250 gives MREC and anything taller than 250 falls back to BANNER. A short size
     * such as 300x60 therefore also becomes LEADER.
     */
    public static MaxAdFormat getBannerFormat(int width, int height) {
        if (width == 320 && height == 50) {
            return MaxAdFormat.BANNER;
        }
        if (height <= 100) {
            return MaxAdFormat.LEADER;
        }
        if (height <= 250) {
            return MaxAdFormat.MREC;
        }
        return MaxAdFormat.BANNER;
    }

    // 判断 max 返回的网络名称是否属于 facebook
    public static boolean isFacebookNetwork(String networkName) {
        // Exact, case-sensitive match against two names; null gives false.
        return Arrays.asList("Facebook", "Facebook Native").contains(networkName);
    }

    public static ExtraParams buildExtraParams(MaxAd maxAd) {
        ExtraParams ret = new ExtraParams();
        ret.put("placement_name", maxAd.getPlacement());
        ret.put("network_name", maxAd.getNetworkName());
        ret.put("network_placement", getNetworkPlacementName(maxAd));
        // Creative and DSP fields are added only in test mode.
        if (PluginManager.isTestMode()) {
            ret.put("creative_id", maxAd.getCreativeId());
            ret.put("dspId", maxAd.getDspId());
            ret.put("dspName", maxAd.getDspName());
        }
        return ret;
    }

    // [{"placement_id":"","network_name":"","latency":0,"load_status":-2}, ...]
    static String buildAdLoadLatency(MaxAdWaterfallInfo waterfallInfo) {
        if (waterfallInfo == null) {
            return null;
        }
        if (!PluginManager.isSendLoadLatency()) {
            return null;
        }
        List<MaxNetworkResponseInfo> responseInfos = waterfallInfo.getNetworkResponses();
        if (responseInfos == null) {
            return null;
        }
        List<Map<String, Object>> latencyList = new ArrayList<>();
        for (MaxNetworkResponseInfo info : responseInfos) {
            if (info == null) {
                continue;
            }
            int loadStatus;
            switch (info.getAdLoadState()) {
                case AD_LOADED:
                    loadStatus = -2;
                    break;
                case AD_LOAD_NOT_ATTEMPTED:
                    loadStatus = -1;
                    break;
                case FAILED_TO_LOAD:
                    loadStatus = -3;
                    break;
                default:
                    loadStatus = 0;
                    break;
            }
            long latency = info.getLatencyMillis();
            Map<String, Object> params = new HashMap<>();
            MaxMediatedNetworkInfo networkInfo = info.getMediatedNetwork(); // 可能为 null
            String networkName = networkInfo != null ? networkInfo.getName() : null;
            // The mediated network's name wins, and the credentials' network_name is used only
            // when it is empty; placement_id is left out entirely when there are no credentials.
            Bundle bundle = info.getCredentials();
            if (bundle != null) {
                params.put("placement_id", bundle.getString("placement_id", ""));
                if (TextUtils.isEmpty(networkName)) {
                    networkName = bundle.getString("network_name");
                }
            }
            params.put("network_name", networkName);
            params.put("latency", latency);
            params.put("load_status", loadStatus);
            latencyList.add(params);
        }
        if (latencyList.isEmpty()) {
            return null;
        }
        return Utils.rawGson.toJson(latencyList);
    }

    public static IErrorClient ToErrorClient(MaxError maxError) {
        return ErrorClient.create(maxError.getCode(), maxError.getMessage(),
                maxError.getMediatedNetworkErrorCode(), maxError.getMediatedNetworkErrorMessage(),
                null);
    }

    /**
     * Same as ToErrorClient, except that the waterfall latency JSON, possibly null, is attached.
     */
    public static IErrorClient ToErrorClientForAdLoadFailed(MaxError maxError) {
        return ErrorClient.create(maxError.getCode(), maxError.getMessage(),
                maxError.getMediatedNetworkErrorCode(), maxError.getMediatedNetworkErrorMessage(),
                buildAdLoadLatency(maxError.getWaterfall()));
    }

    //<editor-fold desc="收益分析">

    static String getNetworkPlacementName(MaxAd maxAd) {
        // For TradPlus ads this is realUnitId/placementId from the creative id; for other ads it
        // is MAX's own network placement.
        if (TradPlusCfg.isTradPlusNetwork(maxAd)) {
            return TradPlusCfg.getPlacementNameForMax(maxAd);
        }
        return maxAd.getNetworkPlacement();
    }

    public static long getRevenueInMicros(MaxAd maxAd) {
        double ecpm = getEcpm(maxAd);
        // Multiplying eCPM by 1000 gives micros per impression: a MAX revenue of 0.002 gives eCPM
        // 2.0 and 2000 micros. The cast drops any fraction.
        return (long) (ecpm * 1e3);
    }

    public static double getEcpm(MaxAd maxAd) {
        if (TradPlusCfg.isTradPlusNetwork(maxAd)) {
            return TradPlusCfg.getTradPlusAdEcpm(maxAd);
        }
        return maxAd.getRevenue() * 1000;
    }
    //</editor-fold>
}
