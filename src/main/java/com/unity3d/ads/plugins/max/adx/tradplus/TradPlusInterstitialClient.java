/*
 * An interstitial-format TradPlus ad (format 1) around one TPInterstitial, which is bound to the
 * request unit id when it is built. The listener set in the constructor updates the shared
 * TradPlusAd state when a load succeeds or fails, then relays the event. It passes every other SDK
 * event straight to the delegate, if one is set. A caller sets the delegate and scene, calls load
 * from the base class, and calls show with an activity once isReady is true. Readiness comes from
 * the SDK rather than from the base status.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class TradPlusInterstitialClient extends TradPlusAd {
    private final TPInterstitial tpInterstitial;
    private InterstitialAdListener listenerDelegate;
    /**
     * Read when show runs and null until setScene is called, so it has to be set before show to
     * reach showAd.
     */
    private String scene;

    public TradPlusInterstitialClient(Activity activity, String requestUnitId) {
        super(1, requestUnitId);
        tpInterstitial = new TPInterstitial(activity, requestUnitId);
        tpInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                // Base state first, then the delegate, so a delegate reading getStatus or getEcpm
                // in this callback sees LOADED and the new price.
                onSdkLoaded(tpAdInfo);
                if (listenerDelegate != null) {
                    listenerDelegate.onAdLoaded(tpAdInfo);
                }
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                // Marks FAILED only; ecpm, real unit id and loaded time keep their values from any
                // earlier successful load.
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

    public void setListenerDelegate(InterstitialAdListener listenerDelegate) {
        this.listenerDelegate = listenerDelegate;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void show(Activity activity) {
        // The activity given here hosts the ad and may differ from the one used at construction.
        tpInterstitial.showAd(activity, scene);
    }

    @Override
    protected void loadAd() {
        tpInterstitial.loadAd();
    }

    @Override
    public boolean isReady() {
        // This comes from the SDK, so it can differ from getStatus; nothing here moves the status
        // off LOADED after a show.
        return tpInterstitial.isReady();
    }

    @Override
    public void destroy() {
        // Releases the SDK ad; the base status and the delegate are left as they were.
        tpInterstitial.onDestroy();
    }
}
