/*
 * Process-wide holder of the TradPlus setup. It reads the TPX configuration, starts the TradPlus
 * SDK and keeps one ad cache per ad format for the MAX bidding path to draw from. Calls run in
 * order: initialize parses the configuration-group JSON and starts the SDK, then initCache builds
 * caches from the parsed unit ids. After that, getCacheAd and refreshCache look up a cache by
 * format number. All of this state lives on the single INSTANCE.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAdFormat;
import com.google.gson.annotations.SerializedName;
import com.tradplus.ads.open.TradPlusSdk;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TradPlusManager {
    /**
     * Created eagerly when the class loads, so instance() needs no synchronisation to return it.
     */
    private static final TradPlusManager INSTANCE = new TradPlusManager();

    // 按广告格式（0 banner, 1 interstitial, 2 rewarded）分组的缓存
    private final Map<Integer, TradPlusAdCache> caches = new HashMap<>();
    /**
     * Assigned only after a successful parse; initCache reads it, so it relies on initialize
     * having parsed a config first.
     */
    private Config config;
    /**
     * Holds the SDK's own answer; it stays false when TPX is off or the config is unreadable,
     * because those paths return before the SDK call.
     */
    private boolean initialized;

    private TradPlusManager() {
    }

    public static TradPlusManager instance() {
        return INSTANCE;
    }

    public interface InitListener {
        void success();

        void failed();
    }

    public interface CacheAdCallback {
        // ad is null when no cached ad fits.
        void onCacheAd(TradPlusAd ad);
    }

    // The configuration-group value: {"app_id": "...", "unit_ids": {"0": [...], "1": [...], "2": [...]}}
    private static final class Config {
        @SerializedName("app_id")
        String appId;
        @SerializedName("unit_ids")
        Map<Integer, List<String>> unitIds;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(Activity activity, InitListener listener) {
        if (!PluginManager.isTpxEnabled()) {
            TradPlusCfg.log("TPX is not enabled");
            // Failure paths call the listener synchronously on the calling thread, whereas the
            // result of a started SDK init arrives through the SDK's callback.
            listener.failed();
            return;
        }
        String json = PluginManager.getExtraParameter(PluginManager.EXTRA_PARAMETER_GROUP_ID_CONFIGURATION,
                PluginManager.EXTRA_PARAMETER_KEY_TRADPLUS_CONFIG);
        Config parsed = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                parsed = Utils.rawGson.fromJson(json, Config.class);
            } catch (Exception e) {
                TradPlusCfg.log("Unreadable TradPlus config: " + json);
            }
        }
        // Covers an empty parameter, an unparsable one and a JSON null; each fails without
        // replacing a config from an earlier call.
        if (parsed == null) {
            listener.failed();
            return;
        }
        config = parsed;
        TradPlusSdk.initSdk(activity, config.appId, success -> {
            initialized = success;
            if (success) {
                listener.success();
            } else {
                listener.failed();
            }
        });
    }

    // Builds one cache per format that has unit ids; each cache starts loading its ads at once.
    public void initCache() {
        // Clearing first means a repeated call rebuilds the caches from the current config instead
        // of adding to them.
        caches.clear();
        if (config.unitIds == null) {
            return;
        }
        // Only keys 0 to 2 are read, so other formats in the config are ignored. A format whose
        // list is missing or empty gets no cache, and getCacheAd answers null for it.
        for (int format = 0; format <= 2; format++) {
            List<String> unitIds = config.unitIds.get(format);
            if (unitIds != null && !unitIds.isEmpty()) {
                caches.put(format, new TradPlusAdCache(format, unitIds));
            }
        }
    }

    // 取该格式缓存中 ecpm 在 [floor, max) 内最高的广告，没有时回调 null
    public void getCacheAd(int format, double floor, double max, CacheAdCallback callback) {
        TradPlusAdCache cache = caches.get(format);
        // The callback runs on the calling thread before this method returns; a format with no
        // cache yields null without asking any cache.
        callback.onCacheAd(cache == null ? null : cache.getAd(floor, max));
    }

    public void refreshCache(MaxAdFormat format, String uaUnitId) {
        // The MAX format is mapped to the same 0-to-2 number that keys the caches; a format with
        // no cache is ignored silently.
        TradPlusAdCache cache = caches.get(TradPlusCfg.transferFormat(format));
        if (cache != null) {
            cache.refresh(uaUnitId);
        }
    }
}
