/*
 * Reads module versions from the app manifest's meta-data and keeps a process-wide map from module
 * name to its SDK and plug-in version.
 */
package com.unity3d.ads.plugins;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.ads.plugins.utils.L;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the SDK and plug-in version of each module.
 */
public final class VersionsCollector {
    /**
     * A ConcurrentHashMap, so saves from different threads can run together; it rejects a null
     * name with NullPointerException, and a second save under one name replaces the first.
     */
    private static final Map<String, String[]> sVersions = new ConcurrentHashMap<>();

    private VersionsCollector() {
    }

    /**
     * The manifest meta-data under the key, as a string; null where it is absent.
     */
    public static String getPluginModuleVersion(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Meta-data values may be numbers, so toString is used: an Integer 3 gives "3".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void saveVersionFromSdk(String name, String sdkVersion, String pluginVersion) {
        sVersions.put(name, new String[]{sdkVersion, pluginVersion});
        L.d(String.format("Versions => %s, sdk = %s, plugin = %s", name, sdkVersion, pluginVersion));
    }
}
