/*
 * Stand-in for the TradPlus SDK (not served here): starting the SDK, and which unit ids fill.
 * A unit id fills at the eCPM given to setFill; every other unit id gets no fill.
 */
package com.tradplus.ads.open;

import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TradPlusSdk {
    private static final Map<String, Double> fills = new ConcurrentHashMap<>();

    private TradPlusSdk() {
    }

    public interface TradPlusInitListener {
        void onInitResult(boolean success);
    }

    // Answers at once: success for a non-empty app id.
    public static void initSdk(Context context, String appId, TradPlusInitListener listener) {
        listener.onInitResult(!TextUtils.isEmpty(appId));
    }

    // Every later load of unitId fills at this eCPM.
    public static void setFill(String unitId, double ecpm) {
        fills.put(unitId, ecpm);
    }

    // The info of the ad a load of unitId gets, or null for no fill.
    public static TPAdInfo fill(String unitId) {
        Double ecpm = unitId == null ? null : fills.get(unitId);
        return ecpm == null ? null : new TPAdInfo(unitId, ecpm);
    }
}
