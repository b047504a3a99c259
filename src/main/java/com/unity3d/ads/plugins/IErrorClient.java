package com.unity3d.ads.plugins;

/**
 * What Unity reads of an ad error.
 */
public interface IErrorClient {
    int getCode();

    String getMessage();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();

    /**
     * The load-latency JSON of the waterfall, or null.
     */
    String getAdLoadLatency();
}
