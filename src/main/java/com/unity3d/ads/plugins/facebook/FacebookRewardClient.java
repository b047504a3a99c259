/*
 * Wraps one Facebook rewarded video ad behind the plug-in's IAdClient interface and turns the
 * SDK's listener events into calls on the Unity rewarded callback. load releases any earlier ad,
 * then builds a new one for the placement, attaches the listener and starts the request. show and
 * destroy act on whichever ad the last load made, so the single rewardedVideoAd field is the only
 * state they share.
 */
package com.unity3d.ads.plugins.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;
import com.unity3d.ads.plugins.utils.L;

class FacebookRewardClient implements IAdClient {
    /**
     * Every forwarded event goes to this callback, which is fixed at construction.
     */
    private final UnityRewardCallback2 unityCallback;
    private RewardedVideoAd rewardedVideoAd;

    FacebookRewardClient(UnityRewardCallback2 unityCallback) {
        this.unityCallback = unityCallback;
    }

    @Override
    public void load(String placementId) {
        // Releasing the previous ad first means its listener cannot report into the callback once
        // a new request has started.
        destroy();
        rewardedVideoAd = new RewardedVideoAd(FacebookCfg.getDefault().getContext(), placementId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                L.d("Facebook rewarded onError, placementId = " + ad.getPlacementId() + ", code = " + adError.getErrorCode());
                // Any SDK error on this ad is reported to Unity as a failed load, with the
                // Facebook error converted to the plug-in's error type.
                unityCallback.OnAdFailedToLoad(FacebookCfg.toErrorClient(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                L.d("Facebook rewarded onAdLoaded, placementId = " + ad.getPlacementId());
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
            public void onRewardedVideoCompleted() {
                // The reward is granted on video completion; closing is reported separately
                // through OnAdClosed.
                unityCallback.OnUserRewarded();
            }

            @Override
            public void onRewardedVideoClosed() {
                unityCallback.OnAdClosed();
            }
        });
        rewardedVideoAd.loadAd();
    }

    @Override
    public void show() {
        // show answers false when nothing is loaded, including before any load.
        if (rewardedVideoAd == null || !rewardedVideoAd.show()) {
            // Code -1 with this fixed message marks a show attempt with no ready ad; the remaining
            // arguments are 0 and null.
            unityCallback.OnAdFailedToShow(ErrorClient.create(-1, "Facebook rewarded ad is not loaded", 0, null, null));
        }
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            // Clearing the field makes a later show report "not loaded" instead of calling into a
            // released ad.
            rewardedVideoAd = null;
        }
    }
}
