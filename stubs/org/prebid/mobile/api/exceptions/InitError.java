package org.prebid.mobile.api.exceptions;

/** Stand-in for the Prebid SDK's InitError: why initialization failed. */
public class InitError {
    private final String error;

    public InitError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
