/* Stand-in for the AppLovin MAX SDK (not served here): the outcome of one network in a waterfall. */
package com.applovin.mediation;

import android.os.Bundle;

public interface MaxNetworkResponseInfo {
    enum AdLoadState {
        AD_LOAD_NOT_ATTEMPTED,
        AD_LOADED,
        FAILED_TO_LOAD
    }

    AdLoadState getAdLoadState();

    long getLatencyMillis();

    // May be null.
    MaxMediatedNetworkInfo getMediatedNetwork();

    // Network credentials such as placement_id and network_name; may be null.
    Bundle getCredentials();
}
