/* Stand-in for the AppLovin MAX SDK (not served here): the parameters MAX passes to an adapter's load and show calls. */
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

import java.util.Map;

public interface MaxAdapterResponseParameters {
    // Server-side custom parameters configured for the network.
    Bundle getCustomParameters();

    String getThirdPartyAdPlacementId();

    String getAdUnitId();

    // Extras the app set on the MAX ad object.
    Map<String, Object> getLocalExtraParameters();
}
