/* Stand-in for the Facebook Audience Network SDK (not served here): what every ad object is. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
