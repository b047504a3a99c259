/* Stand-in for the Facebook Audience Network SDK (not served here): a load error. */
package com.facebook.ads;

public class AdError {
    /**
     * Answered to a load whose placement id is empty.
     */
    public static final int INVALID_PLACEMENT_ERROR_CODE = 1002;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
