/*
 * Holds an immutable ad error for Unity: the error code and message, the mediated network's code
 * and message, and the load-latency JSON. The constructor is private, so create is the only way
 * in, and it returns the IErrorClient interface. Values are stored as given, nulls included;
 * FacebookCfg.toErrorClient passes the same code and message twice with no latency, while the
 * Facebook interstitial's show failure passes -1, 0 and null.
 */
package com.unity3d.ads.plugins.base;

import com.unity3d.ads.plugins.IErrorClient;

public final class ErrorClient implements IErrorClient {
    private final int code;
    private final String message;
    private final int mediatedCode;
    private final String mediatedMessage;
    private final String adLoadLatency;

    private ErrorClient(int code, String message, int mediatedCode, String mediatedMessage, String adLoadLatency) {
        this.code = code;
        this.message = message;
        this.mediatedCode = mediatedCode;
        this.mediatedMessage = mediatedMessage;
        this.adLoadLatency = adLoadLatency;
    }

    public static IErrorClient create(int code, String message, int mediatedCode, String mediatedMessage, String adLoadLatency) {
        return new ErrorClient(code, message, mediatedCode, mediatedMessage, adLoadLatency);
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getMediatedNetworkErrorCode() {
        return mediatedCode;
    }

    @Override
    public String getMediatedNetworkErrorMessage() {
        return mediatedMessage;
    }

    @Override
    public String getAdLoadLatency() {
        return adLoadLatency;
    }
}
