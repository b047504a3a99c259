/* Stand-in for the Facebook Audience Network SDK (not served here): interstitial events. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDismissed(Ad ad);
}
