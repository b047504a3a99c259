/*
 * Drives one Audience Network banner for Unity through a single adView field. load drops any
 * earlier banner, builds a new AdView with the context from FacebookCfg, so FacebookCfg.config
 * must run first, and maps the listener's events onto the Unity callback. show adds the loaded
 * view to the current activity on its UI thread, while destroy clears the field at once and
 * removes and destroys the old view on the main thread. Nothing synchronizes access to the field.
 */
package com.unity3d.ads.plugins.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.utils.L;

class FacebookBannerClient implements IAdClient {
    private final UnityBannerCallback2 unityCallback;
    private AdView adView;

    FacebookBannerClient(UnityBannerCallback2 unityCallback) {
        this.unityCallback = unityCallback;
    }

    @Override
    public void load(String placementId) {
        // A previous banner is dropped first, so only one is ever on screen.
        destroy();
        adView = new AdView(FacebookCfg.getDefault().getContext(), placementId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                L.d("Facebook banner onError, placementId = " + ad.getPlacementId() + ", code = " + adError.getErrorCode());
                unityCallback.OnAdFailedToLoad(FacebookCfg.toErrorClient(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                L.d("Facebook banner onAdLoaded, placementId = " + ad.getPlacementId());
                unityCallback.OnAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                unityCallback.OnAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                unityCallback.OnAdImpression();
            }
        });
        adView.loadAd();
    }

    /**
     * Puts the banner at the bottom centre of the current activity's content. Without a
     * banner view or an activity nothing is shown.
     */
    @Override
    public void show() {
        // Local copies: the lambda runs later on the UI thread and uses this view even if a later
        // load or destroy replaces the field.
        final AdView view = adView;
        final Activity activity = PluginManager.getCurrentActivity();
        if (view == null || activity == null) {
            L.d("Facebook banner show skipped, adView = " + view + ", activity = " + activity);
            return;
        }
        activity.runOnUiThread(() -> {
            // A view that already has a parent is left as is, so a second show does nothing
            // instead of addView throwing IllegalStateException.
            if (view.getParent() != null) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            content.addView(view, params);
        });
    }

    @Override
    public void destroy() {
        // The field is cleared before the removal is posted, so a load right after destroy builds
        // a fresh view while the old one is torn down later.
        final AdView view = adView;
        if (view == null) {
            return;
        }
        adView = null;
        runOnUiThread(() -> {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            view.destroy();
        });
    }

    // Runs at once on the main thread, otherwise posts to it.
    private static void runOnUiThread(Runnable runnable) {
        // Compares loopers to tell whether this is the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
