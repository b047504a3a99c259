/* Stand-in for the AppLovin MAX SDK (not served here): an error an adapter reports to MAX. */
package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

public class MaxAdapterError implements MaxError {
    public static final MaxAdapterError INVALID_CONFIGURATION =
            new MaxAdapterError(1, "Invalid configuration");
    public static final MaxAdapterError NOT_INITIALIZED = new MaxAdapterError(2, "Not initialized");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(3, "Internal error");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(4, "No fill");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(5, "Ad not ready");

    private final int code;
    private final String message;

    public MaxAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    // The adapter speaks for the mediated network, so its own code and message are the network's.
    @Override
    public int getMediatedNetworkErrorCode() {
        return code;
    }

    @Override
    public String getMediatedNetworkErrorMessage() {
        return message;
    }

    // A single adapter error has no waterfall.
    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }
}
