package org.prebid.mobile;

/** Stand-in for the header-bidding SDK (skeleton). */
public enum ResultCode {
    NO_BIDS
}
