/* Stand-in for the AppLovin MAX SDK (not served here): an ad error reported by MAX. */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();

    // May be null when no waterfall was run.
    MaxAdWaterfallInfo getWaterfall();
}
