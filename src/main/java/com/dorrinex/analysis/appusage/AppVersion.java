package com.dorrinex.analysis.appusage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorrinex.analytics.core.AnalyticsService;
import com.dorrinex.analytics.core.Platform;
import com.framework.services.NetUtil;

import java.util.UUID;

/**
 * Tracks the installed version code across launches to tell a first open from an upgrade.
 */
public class AppVersion {
    private static final String TAG = "AppVersion";

    /**
     * get app version code
     * @return the version code, or -1 if it is unavailable
     */
    public static int getAppVersionCode() {
        Context context = UnityAppContext.getAppContext();
        // Returns -1 when no app context exists yet, the same value as a failed package lookup.
        if (context == null) {
            return -1;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * initialize new or updated version
     *
     * @return true if no version had been recorded before
     */
    static boolean initialized(Context context) {
        // Requires PreferenceDataStore.initialized to have run, because the stored version code is
        // read from its preferences. A failed package lookup returns false and records nothing.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "get app version code failed!");
            return false;
        }

        // version code
        int curr = packageInfo.versionCode;
        if (curr < 0){
            throw new IllegalArgumentException("The version number cannot be less than 0");
        }
        String currVersionName = packageInfo.versionName;
        int lastRecordVersionCode = PreferenceDataStore.getLastInstallVersionCode();
        // Nothing stored yields -1, so any negative value means no version was ever recorded; the
        // check above keeps a real code from being negative.
        boolean isNewVersion = lastRecordVersionCode < 0;

        // the current version is first start
        if (isNewVersion) {
            // Record new version
            AnalyticsService.Default.setUserProperty("first_open_version", String.valueOf(curr));

            // Record new version in Thinking Data
            if (!TextUtils.isEmpty(currVersionName)) {
                AnalyticsService.CreateCondition(Platform.ThinkingData)
                        .setUserProperty("fo_version", currVersionName);
            }
        }

        // compare version code to decide whether new install or upgrade
        if (lastRecordVersionCode != curr) {
            // record event on update
            if (lastRecordVersionCode >= 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("version", curr);
                bundle.putString("lib_net_status", NetUtil.getNetTypeName(context));
                bundle.putString("lib_event_id", UUID.randomUUID().toString());
                bundle.putLong("lib_event_timestamp", System.currentTimeMillis());
                AnalyticsService.Default.sendEvent("version_update", bundle);
            }
            // record the latest version
            PreferenceDataStore.saveInstallVersionCode(curr);
        }

        return isNewVersion;
    }
}
