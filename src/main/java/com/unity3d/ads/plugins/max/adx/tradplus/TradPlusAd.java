package com.unity3d.ads.plugins.max.adx.tradplus;

import com.tradplus.ads.base.bean.TPAdInfo;

import java.util.UUID;

/**
 * A cached TradPlus ad of one request unit id. Each subclass wraps the SDK's ad of its format and
 * reports the SDK's load results through onSdkLoaded / onSdkLoadFailed.
 */
public abstract class TradPlusAd {
    public enum Status {
        LOADING, LOADED, FAILED
    }

    // 缓存有效期：加载成功一小时后视为过期
    private static final long CACHE_LIFETIME_MS = 60 * 60 * 1000L;

    private final int adFormat;
    private final String requestUnitId;
    private String realUnitId;
    private double ecpm;
    private String requestId;
    private long loadedTime;
    private Status status;
    // Null while the ad is free; otherwise the MAX request that holds it.
    private String lockMaxRequestId;

    TradPlusAd(int adFormat, String requestUnitId) {
        this.adFormat = adFormat;
        this.requestUnitId = requestUnitId;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public String getAdFormatLabel() {
        switch (adFormat) {
            case 0:
                return "banner";
            case 1:
                return "interstitial";
            default:
                return "rewarded";
        }
    }

    public String getRequestUnitId() {
        return requestUnitId;
    }

    public String getRealUnitId() {
        return realUnitId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public Status getStatus() {
        return status;
    }

    public void lock(String maxRequestId) {
        lockMaxRequestId = maxRequestId;
    }

    public void unlock() {
        lockMaxRequestId = null;
    }

    public boolean isLocked() {
        return lockMaxRequestId != null;
    }

    public String getLockMaxRequestId() {
        return lockMaxRequestId;
    }

    public boolean cacheTimeout() {
        return System.currentTimeMillis() - loadedTime > CACHE_LIFETIME_MS;
    }

    // Each load gets a new request id; the status stays LOADING until the SDK answers.
    public void load() {
        requestId = UUID.randomUUID().toString();
        status = Status.LOADING;
        loadAd();
    }

    public abstract boolean isReady();

    public abstract void destroy();

    protected abstract void loadAd();

    protected void onSdkLoaded(TPAdInfo info) {
        realUnitId = info.getUnitId();
        ecpm = info.getEcpm();
        loadedTime = System.currentTimeMillis();
        status = Status.LOADED;
        TradPlusCfg.log("Loaded " + TradPlusCfg.baseLog(this));
    }

    protected void onSdkLoadFailed() {
        status = Status.FAILED;
        TradPlusCfg.log("Load failed " + TradPlusCfg.baseLog(this));
    }
}
