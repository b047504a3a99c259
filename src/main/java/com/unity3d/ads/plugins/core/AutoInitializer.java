/*
 * Holds process-wide references for the plugin: the application context and Application, captured
 * once by init, and the latest Activity seen by lifecycle callbacks. init also counts started
 * activities, so Unity gets an app-resumed command, with the current time as a query parameter,
 * when the count rises from zero, and an app-paused command when it falls back to zero. After
 * registering the callbacks it initializes DeviceId, stores the first-open time and records the
 * core module version. getActivity and getAppContext read this state, each with a fallback when
 * the first source is null.
 */
package com.unity3d.ads.plugins.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dorrinex.analysis.appusage.DeviceId;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.VersionsCollector;
import com.unity3d.ads.plugins.utils.APrefs;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class AutoInitializer {
    private static Context sApplicationContext;
    private static Application sApplication;
    private static WeakReference<Activity> sActivityWeakReference;

    private AutoInitializer() {
        throw new UnsupportedOperationException();
    }

    private static boolean isInit;
    private static int startedActivityCount;//大于0，即在前台；等于0，即在后台
    /**
     * Only the first call does any work; later calls return at once, even with a different
     * context. isInit is set before the other steps, so an exception further down still stops a
     * second attempt.
     */
    public static synchronized void init(Context context) {
        if (isInit) {
            return;
        }
        isInit = true;
        sApplicationContext = context.getApplicationContext();
        sApplication = (Application) sApplicationContext;
        sApplication.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivityWeakReference = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sActivityWeakReference = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sActivityWeakReference = new WeakReference<>(activity);
                if (startedActivityCount == 0) {
                    PluginManager.sendMessageToUnityReliable(Uri.parse(PluginManager.CMD_SEND_APP_RESUMED).buildUpon()
                            .appendQueryParameter("time", String.valueOf(System.currentTimeMillis()))
                            .build()
                            .toString(), null);
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    PluginManager.sendMessageToUnityReliable(PluginManager.CMD_SEND_APP_PAUSED, null);
                }
            }
        });
        DeviceId.init(sApplicationContext);
        APrefs.saveFirstOpenTime();
        VersionsCollector.saveVersionFromSdk("Core", null, VersionsCollector.getPluginModuleVersion(context, "LIB_AD_CORE_VERSION"));
    }

    /**
     * If init never set the context, takes it from the current Activity and keeps it for later
     * calls; returns null when neither is available.
     */
    public static Context getAppContext() {
        if (sApplicationContext == null) {
            // 如果上面初始化失败，那么尝试下面的去获取
            Activity activity = getActivity();
            if (activity != null) {
                sApplicationContext = activity.getApplicationContext();
            }
        }
        return sApplicationContext;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Activity getActivity() {
        Activity ret = null;
        // 优先使用 UnityPlayer.currentActivity，取不到时用生命周期回调记录的 Activity
        try {
            // Catching Throwable also covers errors raised just by touching UnityPlayer, so the
            // Activity recorded by the lifecycle callbacks is still tried.
            ret = UnityPlayer.currentActivity;
        } catch (Throwable ignored) {
        }
        if (ret != null) {
            return ret;
        }

        if (sActivityWeakReference != null) {
            ret = sActivityWeakReference.get();
        }

        return ret;
    }
}
