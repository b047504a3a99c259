/* Stand-in for the Facebook Audience Network SDK (not served here): how every ad answers a load.
 * A placement id fills at once; an empty one answers an error. */
package com.facebook.ads;

import android.text.TextUtils;

final class AdLoads {
    private AdLoads() {
    }

    // Reports the result to the listener, where there is one, and returns whether the ad filled.
    static boolean answer(Ad ad, AdListener listener) {
        if (TextUtils.isEmpty(ad.getPlacementId())) {
            if (listener != null) {
                listener.onError(ad, new AdError(AdError.INVALID_PLACEMENT_ERROR_CODE, "Placement id is empty"));
            }
            return false;
        }
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
        return true;
    }
}
