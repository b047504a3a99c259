/*
 * Stand-in for the TradPlus SDK (not served here): the banner view. A load answers at once,
 * filled or not (see TradPlusSdk.setFill); showAd reports the impression of the loaded ad.
 */
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private TPAdInfo adInfo;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId) {
        adInfo = TradPlusSdk.fill(unitId);
        if (adInfo != null) {
            listener.onAdLoaded(adInfo);
        } else {
            listener.onAdLoadFailed(new TPAdError(TPAdError.NO_FILL, "No fill for " + unitId));
        }
    }

    public void showAd() {
        if (adInfo != null) {
            listener.onAdImpression(adInfo);
        } else {
            listener.onAdShowFailed(new TPAdError(TPAdError.NOT_READY, "No ad to show"), null);
        }
    }

    public void onDestroy() {
        adInfo = null;
    }
}
