package com.unity3d.ads.plugins.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.banner.AdSize;

public final class Utils {
    // Leaves strings as they are: no HTML escaping of '<', '>', '=' or '&'.
    public static final Gson rawGson = new GsonBuilder().disableHtmlEscaping().create();

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * As wide as the screen in dp, 50 dp high, or 90 dp on screens at least 728 dp wide; null when
     * adaptive banners are off or there is no context.
     */
    public static AdSize getAdaptiveAdSize(Context context) {
        if (!PluginManager.adaptiveBanner() || context == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }
}
