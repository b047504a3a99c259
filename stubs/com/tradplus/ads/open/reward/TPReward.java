/*
 * Stand-in for the TradPlus SDK (not served here): a rewarded ad of one unit. A load answers at
 * once, filled or not (see TradPlusSdk.setFill); showing reports impression, then reward, then
 * close, and uses the ad up.
 */
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPReward {
    private final String unitId;
    private RewardAdListener listener;
    private TPAdInfo adInfo;
    private boolean ready;

    public TPReward(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adInfo = TradPlusSdk.fill(unitId);
        ready = adInfo != null;
        if (ready) {
            listener.onAdLoaded(adInfo);
        } else {
            listener.onAdFailed(new TPAdError(TPAdError.NO_FILL, "No fill for " + unitId));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity, String sceneId) {
        if (!ready) {
            TPAdInfo info = adInfo != null ? adInfo : new TPAdInfo(unitId, 0);
            listener.onAdVideoError(info, new TPAdError(TPAdError.NOT_READY, "No ad to show"));
            return;
        }
        ready = false;
        listener.onAdImpression(adInfo);
        listener.onAdReward(adInfo);
        listener.onAdClosed(adInfo);
    }

    public void onDestroy() {
        ready = false;
    }
}
