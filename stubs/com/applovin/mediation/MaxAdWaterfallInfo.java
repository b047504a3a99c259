/* Stand-in for the AppLovin MAX SDK (not served here): the networks tried for one ad load. */
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    List<MaxNetworkResponseInfo> getNetworkResponses();
}
