/*
 * Decides whether a bidding failure is simulated for an ad unit. It reads a JSON array of unit ids
 * from the plug-in's configuration parameters and checks whether the given id is in it.
 */
package com.unity3d.ads.plugins.max.adx;

import android.text.TextUtils;

import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.utils.Utils;

import java.util.Arrays;

public final class AdxUtils {

    private AdxUtils() {
        throw new UnsupportedOperationException();
    }

    // 模拟竞价失败的 unitId 列表，配置为 JSON 数组，例如 ["unit_a", "unit_b"]
    public static boolean getIsMockBiddingFail(String unitId) {
        String json = PluginManager.getExtraParameter(PluginManager.EXTRA_PARAMETER_GROUP_ID_CONFIGURATION,
                PluginManager.EXTRA_PARAMETER_KEY_MAX_ADX_MOCK_CONFIG);
        // A missing or empty parameter turns mocking off for every unit.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            String[] unitIds = Utils.rawGson.fromJson(json, String[].class);
            // Matching uses String.equals, so it is exact and case-sensitive; a JSON null parses
            // to null and mocks nothing.
            return unitIds != null && Arrays.asList(unitIds).contains(unitId);
        } catch (Exception e) {
            // An unreadable config mocks nothing.
            return false;
        }
    }
}
