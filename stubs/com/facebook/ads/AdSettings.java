/* Stand-in for the Facebook Audience Network SDK (not served here): keeps and logs the data
 * processing options it is given. */
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public final class AdSettings {
    private static String[] sDataProcessingOptions;
    private static int sDataProcessingCountry;
    private static int sDataProcessingState;

    private AdSettings() {
    }

    /**
     * Options without a location; country and state are kept as 0.
     */
    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        sDataProcessingOptions = options;
        sDataProcessingCountry = country;
        sDataProcessingState = state;
        Log.d("AudienceNetwork", "setDataProcessingOptions " + Arrays.toString(options)
                + ", country = " + country + ", state = " + state);
    }

    /**
     * The options last passed, or null when none were set.
     */
    public static String[] getDataProcessingOptions() {
        return sDataProcessingOptions;
    }

    public static int getDataProcessingCountry() {
        return sDataProcessingCountry;
    }

    public static int getDataProcessingState() {
        return sDataProcessingState;
    }
}
