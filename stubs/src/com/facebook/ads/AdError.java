// Stands in for Facebook Audience Network's AdError (ads are not rebuilt).
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    /**
     * The error code is dropped here; the real AdError keeps it for getErrorCode.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
