/*
 * Keeps one TradPlusAd per requested unit id for a single ad format; each ad is loaded as soon as
 * it is created and is reported with a tpx request event tagged init, bidding or expire. getAd
 * picks the best usable cached ad inside an eCPM window, and refresh replaces ads after one has
 * been served. A replacement reuses the list slot and the request unit id, so the list size and
 * order stay as built.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import com.unity3d.ads.plugins.PluginManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class TradPlusAdCache {
    private final List<TradPlusAd> cacheList = new ArrayList<>();
    private final int adFormat;

    TradPlusAdCache(int adFormat, Collection<String> uaUnitIds) {
        this.adFormat = adFormat;
        for (String uaUnitId : uaUnitIds) {
            TradPlusAd tradPlusAd = createTradPlusAd(adFormat, uaUnitId);
            tradPlusAd.load();
            TradPlusEventHandler.sendTpxRequest(tradPlusAd.getRequestId(), tradPlusAd.getAdFormat(), tradPlusAd.getRequestUnitId(), "init");
            cacheList.add(tradPlusAd);
        }
    }

    /**
     * Codes 0, 1 and 2 give banner, interstitial and rewarded clients bound to the current
     * Activity; any other code throws IllegalArgumentException.
     */
    private static TradPlusAd createTradPlusAd(int adFormat, String requestUnitId) {
        switch (adFormat) {
            case 0:
                return new TradPlusBannerClient(PluginManager.getCurrentActivity(), requestUnitId);
            case 1:
                return new TradPlusInterstitialClient(PluginManager.getCurrentActivity(), requestUnitId);
            case 2:
                return new TradPlusRewardClient(PluginManager.getCurrentActivity(), requestUnitId);
        }
        throw new IllegalArgumentException("广告格式不正确：" + adFormat);
    }

    // 获取 ecpm 在 [ecpmFloor, ecpmCeil) 内最高的那个
    TradPlusAd getAd(double ecpmFloor, double ecpmCeil) {
        // With ready ads at eCPM 2.0, 5.0 and 8.0, a floor of 3.0 and a ceiling of 8.0 return the
        // 5.0 ad, since the ceiling is exclusive. On equal eCPMs the earlier slot wins, and null
        // means nothing fits.
        double maxEcpm = -1.0;
        TradPlusAd fit = null;
        for (int i = 0; i < cacheList.size(); i++) {
            TradPlusAd adSource = cacheList.get(i);
            if (adSource.getStatus() != TradPlusAd.Status.LOADED) {
                continue;
            }
            if (adSource.isLocked()) {
                continue;
            }
            // A loaded, unlocked ad that has timed out or is not ready is replaced in its slot and
            // skipped for this call; slots that are not LOADED, or are locked, are left as they
            // are.
            if (adSource.cacheTimeout() || !adSource.isReady()) {
                // 过期就顺便刷新
                refreshForExpire(i);
                continue;
            }
            double ecpm = adSource.getEcpm();
            if (ecpm > maxEcpm && ecpm >= ecpmFloor && ecpm < ecpmCeil) {
                maxEcpm = ecpm;
                fit = adSource;
            }
        }
        return fit;
    }

    // 刷新与 uaUnitId 相同的广告，其余未就绪的按过期刷新
    void refresh(String uaUnitId) {
        for (int i = 0; i < cacheList.size(); i++) {
            TradPlusAd adSource = cacheList.get(i);
            // The previous ad in a matching slot is not destroyed here; other slots are replaced
            // only when they are not ready.
            if (uaUnitId.equals(adSource.getRequestUnitId())) {
                refreshForLoaded(i);
                continue;
            }
            if (!adSource.isReady()) {
                refreshForExpire(i);
            }
        }
    }

    private void refreshForLoaded(int index) {
        TradPlusAd preAd = cacheList.get(index);
        TradPlusCfg.log("Refresh for loaded" + TradPlusCfg.baseLog(preAd));
        TradPlusAd ad = refresh(index);
        if (preAd instanceof TradPlusBannerClient) {
            ((TradPlusBannerClient) preAd).tpBanner.showAd();
        }
        TradPlusEventHandler.sendTpxRequest(ad.getRequestId(), ad.getAdFormat(), ad.getRequestUnitId(), "bidding");
    }

    private void refreshForExpire(int index) {
        TradPlusAd preAd = cacheList.get(index);
        TradPlusCfg.log("Refresh for expire" + TradPlusCfg.baseLog(preAd));
        preAd.destroy();
        TradPlusAd ad = refresh(index);
        TradPlusEventHandler.sendTpxRequest(ad.getRequestId(), ad.getAdFormat(), ad.getRequestUnitId(), "expire");
    }

    // 以相同的 requestUnitId 创建新广告并加载，替换原位置的对象
    private TradPlusAd refresh(int index) {
        TradPlusAd preAd = cacheList.get(index);
        String requestUnitId = preAd.getRequestUnitId();
        TradPlusAd newAd = createTradPlusAd(adFormat, requestUnitId);
        newAd.load();
        cacheList.set(index, newAd);
        return newAd;
    }
}
