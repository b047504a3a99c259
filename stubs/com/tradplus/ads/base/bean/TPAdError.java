/* Stand-in for the TradPlus SDK (not served here): a load or show error. */
package com.tradplus.ads.base.bean;

public class TPAdError {
    public static final int NO_FILL = 1;
    public static final int NOT_READY = 2;

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
