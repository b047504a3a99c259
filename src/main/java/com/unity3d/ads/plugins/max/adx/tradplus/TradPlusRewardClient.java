/*
 * A rewarded-format TradPlus ad (format 2) built around one TPReward, which is bound to its
 * request unit id at construction. The SDK listener set in the constructor records load success or
 * failure on the shared TradPlusAd state before relaying. It forwards every other event, including
 * the reward itself, to the current delegate and drops the event when none is set. The order of
 * use is: set the delegate and scene, call load from the base class, check isReady, then show with
 * an activity.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class TradPlusRewardClient extends TradPlusAd {
    private final TPReward tpReward;
    private RewardAdListener listenerDelegate;
    /**
     * Passed to showAd when show runs; null unless setScene came first.
     */
    private String scene;

    public TradPlusRewardClient(Activity activity, String requestUnitId) {
        super(2, requestUnitId);
        tpReward = new TPReward(activity, requestUnitId);
        tpReward.setAdListener(new RewardAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                // The base state is set before the delegate hears of the load, so the delegate can
                // read the new ecpm and real unit id at once.
                onSdkLoaded(tpAdInfo);
                if (listenerDelegate != null) {
                    listenerDelegate.onAdLoaded(tpAdInfo);
                }
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                // Only the status becomes FAILED; fields from an earlier successful load stay as
                // they were.
                onSdkLoadFailed();
                if (listenerDelegate != null) {
                    listenerDelegate.onAdFailed(tpAdError);
                }
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                if (listenerDelegate != null) {
                    listenerDelegate.onAdImpression(tpAdInfo);
                }
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                if (listenerDelegate != null) {
                    listenerDelegate.onAdClicked(tpAdInfo);
                }
            }

            @Override
            public void onAdReward(TPAdInfo tpAdInfo) {
                // The reward arrives as its own event, apart from close and video end; this client
                // keeps no record of whether it came.
                if (listenerDelegate != null) {
                    listenerDelegate.onAdReward(tpAdInfo);
                }
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                if (listenerDelegate != null) {
                    listenerDelegate.onAdClosed(tpAdInfo);
                }
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
                if (listenerDelegate != null) {
                    listenerDelegate.onAdVideoStart(tpAdInfo);
                }
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                if (listenerDelegate != null) {
                    listenerDelegate.onAdVideoEnd(tpAdInfo);
                }
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                if (listenerDelegate != null) {
                    listenerDelegate.onAdVideoError(tpAdInfo, tpAdError);
                }
            }
        });
    }

    public void setListenerDelegate(RewardAdListener listenerDelegate) {
        this.listenerDelegate = listenerDelegate;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void show(Activity activity) {
        // The scene is read at this moment, so a setScene call after show does not affect the ad
        // already being shown.
        tpReward.showAd(activity, scene);
    }

    @Override
    protected void loadAd() {
        tpReward.loadAd();
    }

    @Override
    public boolean isReady() {
        // Asked of the SDK each time, so it can disagree with getStatus, which still reads LOADED
        // after the ad is shown.
        return tpReward.isReady();
    }

    @Override
    public void destroy() {
        // Releases the SDK ad without touching the base status or the delegate.
        tpReward.onDestroy();
    }
}
