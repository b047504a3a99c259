/*
 * A banner-format TradPlus ad (format 0) that owns one TPBanner view. The listener installed in
 * the constructor records load success or failure on the shared TradPlusAd state, then relays that
 * event and every other banner event to an optional delegate. Events that arrive while no delegate
 * is set are dropped. The base class's load reaches the SDK through loadAd, and destroy sets a
 * flag so that isReady reports false afterwards.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

public class TradPlusBannerClient extends TradPlusAd {
    /**
     * Public so callers can place the view in a layout; it is created with the activity passed to
     * the constructor.
     */
    public final TPBanner tpBanner;
    /**
     * May be set or replaced at any time; each event reads the current value.
     */
    private BannerAdListener listenerDelegate;
    private boolean destroyed;

    public TradPlusBannerClient(Activity activity, String requestUnitId) {
        super(0, requestUnitId);
        tpBanner = new TPBanner(activity);
        tpBanner.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                // The base state is updated first, so a delegate that reads isReady or getEcpm
                // inside its onAdLoaded already sees LOADED and the new price.
                onSdkLoaded(tpAdInfo);
                if (listenerDelegate != null) {
                    listenerDelegate.onAdLoaded(tpAdInfo);
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                // Only the status changes to FAILED; ecpm, real unit id and loaded time keep the
                // values from any earlier successful load.
                onSdkLoadFailed();
                if (listenerDelegate != null) {
                    listenerDelegate.onAdLoadFailed(tpAdError);
                }
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                if (listenerDelegate != null) {
                    listenerDelegate.onAdImpression(tpAdInfo);
                }
            }

            @Override
            public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                if (listenerDelegate != null) {
                    listenerDelegate.onAdShowFailed(tpAdError, tpAdInfo);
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
            public void onBannerRefreshed() {
                if (listenerDelegate != null) {
                    listenerDelegate.onBannerRefreshed();
                }
            }
        });
    }

    public void setListenerDelegate(BannerAdListener listenerDelegate) {
        this.listenerDelegate = listenerDelegate;
    }

    @Override
    protected void loadAd() {
        // The unit id is given at load time here, whereas the interstitial and rewarded clients
        // bind it when their SDK object is built.
        tpBanner.loadAd(getRequestUnitId());
    }

    // The banner view has no readiness of its own: a loaded banner stays ready until destroyed.
    @Override
    public boolean isReady() {
        return getStatus() == Status.LOADED && !destroyed;
    }

    @Override
    public void destroy() {
        // The flag is set before the SDK teardown, and getStatus keeps its last value, so isReady
        // is the check that tells a destroyed banner apart.
        destroyed = true;
        tpBanner.onDestroy();
    }
}
