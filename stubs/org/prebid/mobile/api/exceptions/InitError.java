package org.prebid.mobile.api.exceptions;

/** Stand-in for the header-bidding SDK (skeleton). */
public class InitError {
    public String getError() { return null; }
}
