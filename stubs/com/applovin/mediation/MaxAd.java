/* Stand-in for the AppLovin MAX SDK (not served here): an ad loaded by MAX, made by MAX (or tests). */
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getPlacement();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();

    String getDspId();

    String getDspName();

    // Revenue of one impression, in USD.
    double getRevenue();
}
