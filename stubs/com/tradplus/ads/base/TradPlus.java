/* Stand-in for the TradPlus SDK (not served here): its version. */
package com.tradplus.ads.base;

public final class TradPlus {
    private TradPlus() {
    }

    public static String getTradPlusVersion() {
        return "1.0.0";
    }
}
