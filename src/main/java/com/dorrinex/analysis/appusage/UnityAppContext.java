/*
 * Application subclass that pins font scale and, in the app's main process only, sets up
 * preferences, the ad plugin, analytics identities and the daily alive reporter. onCreate hands
 * off to a static method. That method calls the framework onCreate, stores the instance for
 * getAppContext, then checks the process name, taken from the first of several lookups that
 * returns one. Analytics setup pushes device identities and flushes buffered properties; on the
 * first-open path it also records and sends a first-open event. onTerminate stops the clock-change
 * receiver that onCreate started.
 */
package com.dorrinex.analysis.appusage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrinex.analytics.core.AnalyticsService;
import com.dorrinex.analytics.core.Platform;
import com.dorrinex.bi.FirebaseUtil;
import com.dorrinex.bi.MD5Util;
import com.framework.services.NetUtil;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.ads.plugins.core.AutoInitializer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class UnityAppContext extends Application {
    /**
     * Set in onCreate and returned by getAppContext; it is null before then, and Reporter's timer
     * depends on it.
     */
    private static UnityAppContext sContext;

    private static final String AmazonPrefix = "amazon.";

    public static void safedk_UnityAppContext_onCreate_0d27740d5010a58c394e4a40390b6d9d(UnityAppContext app) {
        // The framework onCreate runs before any setup below.
        app.super$onCreate();

        sContext = app;

        // Other processes only get sContext. Preferences are set up first because AnalyticsDefault
        // and Reporter.init both read or write PreferenceDataStore.
        if (app.isMainProcess()) {
            PreferenceDataStore.initialized(app);
            AutoInitializer.init(app);

            app.AnalyticsDefault();

            // Analytics is set up before Reporter.init, so the first alive event goes to an
            // initialized service. The receiver is registered after init, so its checks are not
            // rejected by the init guard.
            Reporter.init(app);
            Reporter.startObserveTimeChanged(app);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Pins font scale to 1.0 so the system font-size setting does not resize text; the update
        // runs only when the scale differs.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            //noinspection deprecation
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    private boolean isMainProcess() {
        try {
            String name = getProcessNameCompat(this);

            // A null or empty name falls through to true.
            if (!TextUtils.isEmpty(name)) return TextUtils.equals(name, getPackageName());
        } catch (Exception e) {
            // an unknown process name counts as the main process
        }
        return true;
    }

    private static String getProcessNameByReflect() {
        try {
            // Reads the name through ActivityThread.currentProcessName; any failure, including a
            // missing method, yields null so the next lookup is tried.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String getProcessNameCompat(Context context) {
        // From API 28 the public call is used and no other lookup is tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        String processName = getProcessNameByReflect();
        if (processName != null && !TextUtils.isEmpty(processName)) return processName;

        processName = getProcessNameByLinux();
        if (processName != null && !TextUtils.isEmpty(processName)) return processName;

        return getProcessNameByAM(context);
    }

    private static String getProcessNameByLinux() {
        try {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
                // trim strips characters up to U+0020 at both ends, which removes the NUL bytes
                // that end the name in this file.
                return reader.readLine().trim();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static String getProcessNameByAM(Context context) {
        final int pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (am == null) return null;

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) return null;

        // Returns the name of the entry whose pid matches this process; null entries are skipped,
        // and no match gives null.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process == null) continue;

            if (process.pid == pid)
                return process.processName;
        }

        return null;
    }

    @Override
    public void onTerminate() {
        // If onCreate never registered the receiver, as in a non-main process, the registered flag
        // makes this call do nothing.
        Reporter.stopObserveTimeChanged(this);

        super.onTerminate();
    }

    public static UnityAppContext getAppContext() {
        return sContext;
    }

    private void AnalyticsDefault() {
        AnalyticsService.Default.initialize(this);

        // Each identity is passed on only when present, so an empty value is never set.
        String value = DeviceId.getDeviceId();
        if (!TextUtils.isEmpty(value)) {
            AnalyticsService.Default.setUserId(value);
        }

        value = DeviceId.getUserPseudoId();
        if (!TextUtils.isEmpty(value)) {
            AnalyticsService.Default.setUserPseudoId(value);
        }

        value = DeviceId.getDeviceAdID();
        if (!TextUtils.isEmpty(value)) {
            AnalyticsService.Default.setAdId(value);
        }

        // A timestamp of zero or less means none is known, and nothing is set.
        long ts = FirebaseUtil.getFirebaseUserFirstTouchTimestamp(this);
        if (ts > 0) {
            AnalyticsService.Default.setFirstTouchTimestamp(ts);
        }

        String packageName = getPackageName();
        // Only packages whose name starts with amazon. get this property. It holds the MD5 of the
        // Amazon ad ID, or the fixed fallback ID when that ID is empty or hashing throws.
        if (packageName != null && packageName.startsWith(AmazonPrefix)) {
            String amazonAdId = DeviceId.getAmazonAdId(this);

            String obfuscatedId = "00000000-0000-0000-0000-000000000000";
            if (!TextUtils.isEmpty(amazonAdId)) {
                try {
                    obfuscatedId = MD5Util.MD5(amazonAdId);
                } catch (Exception e) {
                    // keep the zero id
                }
            }

            AnalyticsService.Default.setUserProperty("lib_md5_userid", obfuscatedId);
        }

        // 判断是否安装
        boolean is_init = AppVersion.initialized(this);

        // This branch saves the time and sets it as a ThinkingData event property before the
        // flush, so it goes out in the batch. The event below reuses the same timestamp.
        if (is_init) {
            long now = System.currentTimeMillis();
            PreferenceDataStore.saveLibFirstOpenTimestamp(now);

            AnalyticsService.CreateCondition(Platform.ThinkingData)
                    .setEventProperty("lib_first_touch_timestamp", String.valueOf(now));

            // track before send event
            AnalyticsService.Default.flushBatchPropertiesTrack();

            Bundle parameters = new Bundle();
            parameters.putString("lib_net_status", NetUtil.getNetTypeName(this));
            parameters.putLong("lib_event_timestamp", now);
            parameters.putString("lib_event_id", UUID.randomUUID().toString());

            AnalyticsService
                    .Default
                    .sendEvent("lib_app_first_open", parameters);
        } else {
            // Both branches flush, so identities set above are sent even when no first-open event
            // is. A service such as ThinkingDataService holds them until this call.
            AnalyticsService.Default.flushBatchPropertiesTrack();
        }
    }

    @Override
    public void onCreate() {
        // Logs, runs the DexBridge hook, then delegates; the startup work is in the static method
        // above.
        Logger.d("SafeDK|SafeDK: App> Lcom/dorrinex/analysis/appusage/UnityAppContext;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_UnityAppContext_onCreate_0d27740d5010a58c394e4a40390b6d9d(this);
    }

    /**
     * Gives the static method a way to reach the framework onCreate, which it cannot call through
     * super.
     */
    private void super$onCreate() {
        super.onCreate();
    }
}
