/*
 * Collects build and display facts and stores them as one JSON string under the device-info key of
 * the device-info extra-parameter group. update does nothing until PluginManager has an app
 * context, and each call builds the whole object anew.
 */
package com.unity3d.ads.plugins;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Mirrors a few device facts into the device-info extra parameters.
 */
final class AndroidDeviceMirror {
    private AndroidDeviceMirror() {
    }

    static void update() {
        Context context = PluginManager.getAppContext();
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        try {
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("screen_width", metrics.widthPixels);
            info.put("screen_height", metrics.heightPixels);
            info.put("density", metrics.density);
            // Locale.toString gives forms such as en_US.
            info.put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked before anything is stored.
            throw new RuntimeException(e);
        }
        PluginManager.setExtraParameter(PluginManager.EXTRA_PARAMETER_GROUP_ID_DEVICE_INFO,
                PluginManager.EXTRA_PARAMETER_KEY_DEVICE_INFO, info.toString());
    }
}
