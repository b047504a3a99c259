/* Stand-in for the TradPlus SDK (not served here): what a filled ad tells about itself. */
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    private final String unitId;
    private final double ecpm;

    public TPAdInfo(String unitId, double ecpm) {
        this.unitId = unitId;
        this.ecpm = ecpm;
    }

    public String getUnitId() {
        return unitId;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "TPAdInfo{unitId=" + unitId + ", ecpm=" + ecpm + "}";
    }
}
