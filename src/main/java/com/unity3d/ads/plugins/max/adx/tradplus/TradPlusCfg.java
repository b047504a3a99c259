/*
 * Shared helpers for ads served through the TradPlus adapter inside MAX. Such an ad's creative id
 * is built by getCreateCreativeId and read back by field index to get the eCPM, the placement name
 * and the request unit id. onMaxAdLoaded passes that request unit id to TradPlusManager's cache
 * refresh.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.unity3d.ads.plugins.utils.L;

import java.util.Arrays;
import java.util.Objects;

public final class TradPlusCfg {

    private TradPlusCfg() {
        throw new UnsupportedOperationException();
    }

    static void log(String s) {
        L.d("TpxLog => " + s);
    }

    static String baseLog(TradPlusAd tradPlusAd) {
        return "adObject=" + tradPlusAd.hashCode() +
                ", adFormat=" + tradPlusAd.getAdFormatLabel() +
                ", requestUnitId=" + tradPlusAd.getRequestUnitId() +
                ", realUnitId=" + tradPlusAd.getRealUnitId() +
                ", ecpm=" + tradPlusAd.getEcpm() +
                ", requestId=" + tradPlusAd.getRequestId() +
                ", maxRequestId=" + tradPlusAd.getLockMaxRequestId();
    }

    // ecpm | realUnitId | requestUnitId | placementId
    static String getCreateCreativeId(double ecpm, String realUnitId, String requestUnitId, String placementId) {
        // Null unit ids become empty fields, so there are always four pipe-separated parts: 1.5,
        // "a", null, "r" gives "1.5|a||r". A null placementId is written as the text null.
        return ecpm + "|" + ((realUnitId == null) ? "" : realUnitId) + "|" + ((requestUnitId == null) ? "" : requestUnitId) + "|" + placementId;
    }

    /**
     * Does nothing until TradPlusManager is initialized and the loaded ad came from the TradPlus
     * adapter.
     */
    public static void onMaxAdLoaded(MaxAd ad) {
        if (TradPlusManager.instance().isInitialized()) {
            if (isTradPlusNetwork(ad)) {
                String uaUnitId = getTradPlusAdRequestUnitId(ad);
                TradPlusManager.instance().refreshCache(ad.getFormat(), uaUnitId);
            }
        }
    }

    public static boolean isTradPlusNetwork(MaxAd ad) {
        return TpAdxMediationAdapter.NETWORK_NAME.equals(ad.getNetworkName());
    }

    public static double getTradPlusAdEcpm(MaxAd ad) {
        // 带回的 creativeId，是 ecpm|realUnitId|requestUnitId|placementId，此 0 指获取的第一个即 ecpm
        String raw = Arrays.asList(Objects.requireNonNull(ad.getCreativeId()).split("\\|")).get(0);
        double ret;
        try {
            ret = Double.parseDouble(raw);
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
            ret = 0D;
        }
        return ret;
    }

    public static String getPlacementNameForMax(MaxAd maxAd) {
        String[] cid = Objects.requireNonNull(maxAd.getCreativeId()).split("\\|");
        // split drops only trailing empty fields, so "1.5|a||r" gives "a/r" and an empty
        // realUnitId, as in "1.5||x|r", gives "/r".
        return cid[1] + "/" + cid[3];//手动分割
    }

    private static String getTradPlusAdRequestUnitId(MaxAd ad) {
        // ecpm|realUnitId|requestUnitId|placementId，此 2 指获取的第三个字段
        return Arrays.asList(Objects.requireNonNull(ad.getCreativeId()).split("\\|")).get(2);
    }

    public static int transferFormat(MaxAdFormat format) {
        // The codes match the 0, 1 and 2 format codes used by createTradPlusAd; any other MAX
        // format returns -1.
        if (format == MaxAdFormat.BANNER) return 0;
        if (format == MaxAdFormat.INTERSTITIAL) return 1;
        if (format == MaxAdFormat.REWARDED) return 2;
        return -1;
    }
}
