/*
 * Drives one Audience Network interstitial for Unity. load destroys any earlier ad, builds a new
 * InterstitialAd from FacebookCfg's context and maps its listener onto the Unity callback, with
 * dismissal reported as OnAdClosed. show reports a show failure itself, and destroy releases the
 * ad and clears the field.
 */
package com.unity3d.ads.plugins.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.utils.L;

class FacebookInterstitialClient implements IAdClient {
    private final UnityInterstitialCallback2 unityCallback;
    private InterstitialAd interstitialAd;

    FacebookInterstitialClient(UnityInterstitialCallback2 unityCallback) {
        this.unityCallback = unityCallback;
    }

    @Override
    public void load(String placementId) {
        destroy();
        interstitialAd = new InterstitialAd(FacebookCfg.getDefault().getContext(), placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                L.d("Facebook interstitial onError, placementId = " + ad.getPlacementId() + ", code = " + adError.getErrorCode());
                // Load errors carry the network's own code and message, built by
                // FacebookCfg.toErrorClient.
                unityCallback.OnAdFailedToLoad(FacebookCfg.toErrorClient(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                L.d("Facebook interstitial onAdLoaded, placementId = " + ad.getPlacementId());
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

            @Override
            public void onInterstitialDismissed(Ad ad) {
                unityCallback.OnAdClosed();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        // show answers false when nothing is loaded, including before any load.
        if (interstitialAd == null || !interstitialAd.show()) {
            // This failure uses code -1, mediated code 0 and no mediated message or latency,
            // unlike load errors, which repeat the network's code.
            unityCallback.OnAdFailedToShow(ErrorClient.create(-1, "Facebook interstitial is not loaded", 0, null, null));
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Clearing the field makes a show after destroy report a failure instead of calling
            // the destroyed ad, and makes a second destroy do nothing.
            interstitialAd = null;
        }
    }
}
